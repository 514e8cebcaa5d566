/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the connection to the integrity
   service, whose calls run on the main thread after the caller returns. */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class d74
{
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Handler a()
	{
		return handler;
	}
}
