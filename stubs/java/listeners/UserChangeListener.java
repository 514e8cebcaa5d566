/* Helpshift's user change listener (an AAR, not served), which app.concurrent.DispatchTask's kind 28
   and user.UserManager.logout call when one is set; nothing here sets one. */
package listeners;

public interface UserChangeListener
{
	void onUserChanged();
}
