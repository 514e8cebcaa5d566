/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the state listeners; e is set
   while there are listeners. */
package x2;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class u_2
{
	public final Logger a = new Logger();
	public final Set<c_2> d = new LinkedHashSet<>();
	public Object e;

	public synchronized void a()
	{
		e = d.isEmpty() ? null : this;
	}

	synchronized void b(B_2 state)
	{
		for (c_2 listener : new ArrayList<>(d))
			listener.onStateUpdate(state);
	}

	public static class Logger
	{
		public void h(String message)
		{
			Log.i("AssetPackListeners", message);
		}
	}
}
