/* Stand-in for Firebase Cloud Messaging's NotificationParams (firebase-messaging, an AAR, under its
   shrunk name): the notification payload's keys in a push's extras ("gcm.n.<key>", formerly
   "gcm.notification.<key>"). */
package z0;

import android.os.Bundle;

public class i_2
{
	private final Bundle extras;

	public i_2(Bundle extras)
	{
		this.extras = extras;
	}

	public String a(String key)
	{
		String value = extras.getString("gcm.n." + key);
		return value != null ? value : extras.getString("gcm.notification." + key);
	}

	public static boolean T(Bundle extras)
	{
		return "1".equals(new i_2(extras).a("e"));
	}
}
