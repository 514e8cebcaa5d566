/* Stand-in for the Facebook SDK's AppLinkData (facebook-core, an AAR, not served; R8 name
   com.facebook.applinks.b_2): the deferred app link is Facebook's server's answer for this install;
   with no server there is none, unless one is kept in `deferred`. */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public final class b_2
{
	/** The deferred link that the absent server holds for this install; none by default. */
	public static Uri deferred;
	public final Uri b;

	b_2(Uri target)
	{
		b = target;
	}

	public static void a(Context context, final a_2 callback)
	{
		final Uri target = deferred;
		new Thread(() -> callback.onDeferredAppLinkDataFetched(target == null ? null : new b_2(target)), "AppLinkFetch").start();
	}

	public interface a_2
	{
		void onDeferredAppLinkDataFetched(b_2 data);
	}
}
