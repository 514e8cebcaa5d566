/* Stand-in for a Helpshift SDK task (an AAR, not served) that app.util.HelpshiftUtils posts: the
   user's unread count, from the server (app.concurrent.DispatchTask kind 9) or from the SDK's
   store, goes out as the event receivedUnreadMessageCount. */
package app.util;

import java.util.HashMap;

import app.concurrent.DispatchTask;
import core.SdkCore;
import unread.UnreadCountHandler;

public class UnreadCountTask implements Runnable
{
	private final boolean fromServer;
	private final SdkCore core;

	public UnreadCountTask(Boolean fromServer, SdkCore core)
	{
		this.fromServer = fromServer;
		this.core = core;
	}

	@Override
	public void run()
	{
		if (core.unreadCountHandler == null)
			core.unreadCountHandler = new UnreadCountHandler(core.userManager, core.eventBridge);
		if (fromServer)
		{
			new DispatchTask(9, core.userManager.getUserInfo().toString(), core.unreadCountHandler).run();
			return;
		}
		HashMap data = new HashMap();
		data.put("count", core.userManager.getUnreadCount());
		data.put("fromCache", true);
		core.eventBridge.emit("receivedUnreadMessageCount", data);
	}
}
