/* Helpshift's request client (an AAR, not served), which app.concurrent.DispatchTask's kind 9 asks
   for the unread count; unread.UnreadCountHandler's client is the one that runs. */
package misc;

public interface RequestClient
{
	int request(String route, String key);
}
