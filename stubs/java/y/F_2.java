/* Stand-in for androidx.core's NotificationManagerCompat.Api24Impl (an AAR, not served). */
package y;

import android.app.NotificationManager;

public final class F_2
{
	private F_2() {}

	public static boolean a(NotificationManager manager)
	{
		return manager.areNotificationsEnabled();
	}
}
