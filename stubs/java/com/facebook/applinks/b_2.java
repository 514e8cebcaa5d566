/* Stand-in for the Facebook SDK's AppLinkData (facebook-core, an AAR, not served; R8 name
   com.facebook.applinks.b_2): the deferred app link is Facebook's server's answer for this install;
   with no server there is none, unless the system property facebook.deferredAppLink holds one. */
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public final class b_2
{
	public final Uri b;

	b_2(Uri target)
	{
		b = target;
	}

	public static void a(Context context, final a_2 callback)
	{
		final String target = System.getProperty("facebook.deferredAppLink");
		new Thread(() -> callback.onDeferredAppLinkDataFetched(target == null ? null : new b_2(Uri.parse(target))), "AppLinkFetch").start();
	}

	public interface a_2
	{
		void onDeferredAppLinkDataFetched(b_2 data);
	}
}
