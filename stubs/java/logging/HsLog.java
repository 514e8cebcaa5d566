/* Stand-in for the Helpshift SDK's logger (an AAR, not served): to android.util.Log. */
package logging;

import android.util.Log;

public final class HsLog
{
	public static void debug(String tag, String message, Throwable error)
	{
		Log.d(tag, message, error);
	}

	public static void warn(String tag, String message, Throwable error)
	{
		Log.w(tag, message, error);
	}
}
