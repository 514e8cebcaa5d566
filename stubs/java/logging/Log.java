/* Stand-in for the Helpshift SDK's logger as app.concurrent.DispatchTask names it (an AAR, not served): to android.util.Log. */
package logging;

public final class Log
{
	public static void error(String tag, String message, Throwable error)
	{
		android.util.Log.e(tag, message, error);
	}
}
