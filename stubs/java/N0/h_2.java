/* Stand-in for Firebase Cloud Messaging's RemoteMessage.Notification (firebase-messaging, an AAR,
   under its shrunk name): the body of a notification payload. */
package N0;

import z0.i_2;

public class h_2
{
	public final String c;

	public h_2(i_2 params)
	{
		c = params.a("body");
	}
}
