/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): makes the one asset pack
   manager of the application. */
package x2;

import android.content.Context;

public final class b_2
{
	private static com.google.android.play.core.assetpacks.a_2 manager;

	public static synchronized a_2 d(Context context)
	{
		if (manager == null || manager.c.a != context)
			manager = new com.google.android.play.core.assetpacks.a_2(context);
		return manager;
	}
}
