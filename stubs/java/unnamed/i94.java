/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the client of the integrity
   service: its logger and its connection. */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

public class i94
{
	public final Logger a = new Logger();
	public final d74 e = new d74();

	public i94(Context context)
	{
	}

	public static class Logger
	{
		public void b(String format, Object... args)
		{
			Log.i("PlayIntegrity", String.format(Locale.ROOT, format, args));
		}
	}
}
