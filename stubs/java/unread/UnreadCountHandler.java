/* Stand-in for the Helpshift SDK's unread-count request (an AAR, not served), which
   app.concurrent.DispatchTask's kind 9 runs. There is no Helpshift server here: its answer, the
   replies its agents sent the user, is none unless the system property helpshift.agentReplies
   holds a number. */
package unread;

import java.util.concurrent.ConcurrentHashMap;

import events.EventBus;
import misc.RequestClient;
import user.UserManager;

public class UnreadCountHandler
{
	public final Object inFlight = new ConcurrentHashMap<>();
	public final Object client;
	public final Object userManager;
	public final Object eventBus;

	public UnreadCountHandler(UserManager userManager, EventBus eventBus)
	{
		this.userManager = userManager;
		this.eventBus = eventBus;
		client = (RequestClient) (route, key) -> {
			userManager.setReplies(Integer.getInteger("helpshift.agentReplies", 0));
			return 200;
		};
	}
}
