/* Stand-in for Mixpanel's AnalyticsMessages (mixpanel-android, an AAR, not served; R8 name h5.h_2):
   the worker a takes the library's messages. */
package h5;

import android.os.Message;

public final class h_2
{
	static final h_2 instance = new h_2();
	public final Worker a = new Worker();

	public static final class Worker
	{
		/** what 7, with the project's b_2: drop the people updates kept for that project. */
		public void b(Message message)
		{
			if (message.what == 7)
			{
				n mixpanel = n.get(((b_2) message.obj).a);
				n.print("clearPeopleUpdates(" + ((b_2) message.obj).a + ")");
				if (mixpanel != null)
					synchronized (mixpanel)
					{
						mixpanel.people.clear();
					}
			}
		}
	}
}
