/* Stand-in for androidx.core's NotificationManagerCompat (an AAR, not served): a is the system's
   NotificationManager. */
package y;

import android.app.NotificationManager;
import android.content.Context;

public class G_2
{
	public final NotificationManager a;

	public G_2(Context context)
	{
		a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
