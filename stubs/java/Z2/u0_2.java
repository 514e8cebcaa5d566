/* Stand-in for Mixpanel's log (mixpanel-android, an AAR, not served; R8 name Z2.u0_2). */
package Z2;

import android.util.Log;

public final class u0_2
{
	public static void d(String tag, String message, Throwable error)
	{
		Log.e(tag, message, error);
	}

	public static void x(String tag, String message)
	{
		Log.w(tag, message);
	}
}
