/* Shell for androidx.activity's OnBackPressedDispatcherOwner (an AAR, not served), an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package androidx.activity;

public interface r_2
{
}
