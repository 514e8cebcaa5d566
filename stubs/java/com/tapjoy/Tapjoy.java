/* Stand-in for the Tapjoy SDK (com.tapjoy, an AAR, not served): connects at once, holds one
   placement per name; no content ever fills. Listeners run on the main thread after the call. */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class Tapjoy
{
	private static final Map<String, TJPlacement> placements = new HashMap<>();
	private static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();
	private static boolean connected;

	private Tapjoy()
	{
	}

	static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void log(String line)
	{
		System.out.println("tapjoy <- " + line);
	}

	public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener)
	{
		log("connect(" + sdkKey + ", " + flags + ")");
		post(new Runnable()
		{
			@Override
			public void run()
			{
				connected = true;
				listener.onConnectSuccess();
			}
		});
		return true;
	}

	public static boolean isConnected()
	{
		return connected;
	}

	public static TJPlacement getPlacement(String name, TJPlacementListener listener)
	{
		TJPlacement p = placements.get(name);
		if (p == null)
		{
			p = new TJPlacement(name);
			placements.put(name, p);
		}
		p.listener = listener;
		return p;
	}

	public static void onActivityStart(Activity activity)
	{
	}

	public static void onActivityStop(Activity activity)
	{
	}

	public static void setUserID(String userId, final TJSetUserIDListener listener)
	{
		log("setUserID(" + userId + ")");
		post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onSetUserIDSuccess();
			}
		});
	}

	public static TJPrivacyPolicy getPrivacyPolicy()
	{
		return privacyPolicy;
	}
}
