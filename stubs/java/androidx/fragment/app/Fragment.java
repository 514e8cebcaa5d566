/* Stand-in for androidx.fragment's Fragment (an AAR, not served): the platform's android.app.Fragment. */
package androidx.fragment.app;

@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment
{
}
