/* Stand-in for the Helpshift SDK's logger as app.util.HelpshiftUtils names it (an AAR, not served): to android.util.Log. */
package logging;

import android.util.Log;

public final class AppLog
{
	public static void d(String tag, String message, Throwable error)
	{
		Log.d(tag, message, error);
	}

	public static void e(String tag, String message, Throwable error)
	{
		Log.e(tag, message, error);
	}
}
