/* Stand-in for the ironSource LevelPlay SDK (com.ironsource.mediationsdk, an AAR, not served):
   initialises, never has a rewarded video; with automatic loading it reports the video
   unavailable after init, with manual loading each load fails. Listeners run on the main thread
   after the call. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoBaseListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;

public final class IronSource
{
	private static LevelPlayRewardedVideoListener automatic;
	private static LevelPlayRewardedVideoManualListener manual;

	private IronSource()
	{
	}

	private static void post(Runnable r)
	{
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void log(String line)
	{
		System.out.println("ironsource <- " + line);
	}

	public static void onResume(Activity activity)
	{
	}

	public static void onPause(Activity activity)
	{
	}

	public static void setUserId(String userId)
	{
		log("setUserId(" + userId + ")");
	}

	public static void setSegmentListener(SegmentListener listener)
	{
	}

	public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener)
	{
		automatic = listener;
		manual = null;
	}

	public static void setLevelPlayRewardedVideoManualListener(LevelPlayRewardedVideoManualListener listener)
	{
		manual = listener;
		automatic = null;
	}

	public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener)
	{
	}

	public static void init(Activity activity, String appKey)
	{
		log("init(" + appKey + (manual != null ? ", manual load)" : ", automatic load)"));
		final LevelPlayRewardedVideoListener listener = automatic;
		if (listener != null)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onAdUnavailable();
				}
			});
		}
	}

	public static void setConsent(boolean consent)
	{
		log("setConsent(" + consent + ")");
	}

	public static void setMetaData(String key, String value)
	{
		log("setMetaData(" + key + ", " + value + ")");
	}

	public static void setSegment(IronSourceSegment segment)
	{
		log("setSegment(" + segment + ")");
	}

	public static boolean isRewardedVideoAvailable()
	{
		return false;
	}

	public static void showRewardedVideo(String placementName)
	{
		final LevelPlayRewardedVideoBaseListener listener = manual != null ? manual : automatic;
		if (listener != null)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onAdShowFailed(new IronSourceError(509, "No ads to show"), new AdInfo());
				}
			});
		}
	}

	public static boolean isRewardedVideoPlacementCapped(String placementName)
	{
		return false;
	}

	public static void loadRewardedVideo()
	{
		log("loadRewardedVideo()");
		final LevelPlayRewardedVideoManualListener listener = manual;
		if (listener != null)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					listener.onAdLoadFailed(new IronSourceError(509, "No ads to load"));
				}
			});
		}
	}
}
