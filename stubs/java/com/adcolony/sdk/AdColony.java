/* Stand-in for the AdColony SDK (com.adcolony.sdk, an AAR, not served): configures the zones it
   is given; no request ever fills. Listeners run on the main thread after the call. */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony
{
	private static final Set<String> zones = new HashSet<>();

	private AdColony()
	{
	}

	public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds)
	{
		System.out.println("adcolony <- configure(" + appId + ", " + Arrays.toString(zoneIds) + ", " + options + ")");
		zones.addAll(Arrays.asList(zoneIds));
		return true;
	}

	public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onRequestNotFilled(new AdColonyZone(zoneId, zones.contains(zoneId)));
			}
		});
		return true;
	}

	public static boolean setRewardListener(AdColonyRewardListener listener)
	{
		return true;
	}
}
