/* Stand-in for the Helpshift SDK's support screen type (an AAR, not served), which
   com.helpshift.activities.HSMainActivity is. */
package support;

public interface HostActivity
{
}
