package com.dorralio.cat22.ironsource;

import android.app.Activity;
import android.os.Bundle;

import com.dorralio.cat22.CDAndroidNativeCalls;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.sdk.SegmentListener;

import java.util.ArrayList;
import java.util.List;

public class IronSourceGlue {

	private final static String TAG = IronSourceGlue.class.getSimpleName();
	private String mCustomID;
	private IronSourceSegment mIronSegment;
	private boolean mConfigured = false;
	private static boolean mbRewarded;
	private List<String> mPlacementNames = null;
	private Activity mActivity;
	private boolean mbTestUser = false;
	private boolean mbUserConsent = false;
	private static final boolean DEBUG = false;

	private LevelPlayRewardedVideoListenerImpl mLPRVListener = new LevelPlayRewardedVideoListenerImpl();

	public IronSourceGlue() {
	}

	public void onCreate(Activity activity, Bundle instance) {
		mActivity = activity;
		mPlacementNames = new ArrayList<String>();
	}

	public void onResume() {
		if (mConfigured == true) {
			IronSource.onResume(mActivity);
		}
	}
	public void onPause() {
		if (mConfigured == true) {
			IronSource.onPause(mActivity);
		}
	}

	public void setCustomID(String id) {
		mCustomID = id;
	}

	public static final int ANDROID_IRONSOURCE_REWARDED_AD_AVAILABILITY_CHANGE = 1;
	public static final int ANDROID_IRONSOURCE_PLACEMENT_AVAILABLE = 2;
	public static final int ANDROID_IRONSOURCE_ACTION_STARTED = 3;
	public static final int ANDROID_IRONSOURCE_ACTION_FINISHED = 4;
	public static final int ANDROID_IRONSOURCE_ACTION_REWARD = 5;
	public static final int ANDROID_IRONSOURCE_ACTION_FAILED = 6;

	public void callConfigure(String app_key, String[] placement_name) {
		for (String s: placement_name) {
			mPlacementNames.add(s);
		}

		IronSource.setUserId(mCustomID);

		IronSource.setSegmentListener(new SegmentListener() {
			@Override
			public void onSegmentReceived(String s) {
			}
		});

		if (mbTestUser)
			IronSource.setLevelPlayRewardedVideoManualListener(mLPRVListener);
		else
			IronSource.setLevelPlayRewardedVideoListener(mLPRVListener);

		IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
			/**
			 * Invoked when Interstitial Ad is ready to be shown after load function was called.
			 *
			 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
			 */
			@Override
			public void onAdReady(AdInfo adInfo) {

			}

			/**
			 * Invoked when loadInterstitial function was called and Interstitial has failed to load. <br>
			 * used to get error information. <br>
			 * <p>
			 * Note: IronSource's instances do not retry to load after a load has failed. <br>
			 * You must call the load function again to reload a failed Interstitial ad instance.
			 *
			 * @param ironSourceError - provides information about the occurred Error
			 */
			@Override
			public void onAdLoadFailed(IronSourceError ironSourceError) {

			}

			/**
			 * Invoked when the Interstitial Ad Unit has opened. This is the impression indication. <br>
			 *
			 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
			 */
			@Override
			public void onAdOpened(AdInfo adInfo) {

			}

			/**
			 * Invoked when the ad fails to be shown.
			 *
			 * @param ironSourceError the error the occurred
			 * @param adInfo          - provides information about the configuration from which the Ad Unit was loaded
			 */
			@Override
			public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {

			}

			/**
			 * Invoked when end user clicked on the Ad Unit.
			 *
			 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
			 */
			@Override
			public void onAdClicked(AdInfo adInfo) {

			}

			/**
			 * Invoked when the ad closes and the user goes back to the application screen.
			 *
			 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
			 */
			@Override
			public void onAdClosed(AdInfo adInfo) {

			}

			/**
			 * Invoked right before the Interstitial screen is about to open but isn't currently visible.
			 *
			 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
			 */
			@Override
			public void onAdShowSucceeded(AdInfo adInfo) {

			}
		});

		//The integrationHelper validates the integration, optional
		IntegrationHelper.validateIntegration(mActivity);

		IronSource.init(mActivity, app_key);
		IronSource.setConsent(mbUserConsent);
		IronSource.setMetaData("do_not_sell", String.valueOf(!mbUserConsent));


		mConfigured = true;
	}

	public int showAd(String placement_name) {
		if (IronSource.isRewardedVideoAvailable())
			IronSource.showRewardedVideo(placement_name);
		else {
			android.os.Bundle bd = new Bundle();
			bd.putInt("action", ANDROID_IRONSOURCE_ACTION_FAILED);
			CDAndroidNativeCalls.deliverBundle(68, bd);
		}
		return 1;
	}

	public void getPlacementAvailable(String placement_name) {

		boolean capped = IronSource.isRewardedVideoPlacementCapped(placement_name);
		android.os.Bundle bd = new Bundle();
		bd.putInt("action", ANDROID_IRONSOURCE_PLACEMENT_AVAILABLE);
		bd.putBoolean("available", !capped);
		bd.putString("placement", placement_name);
		CDAndroidNativeCalls.deliverBundle(68, bd);
	}

	public class LevelPlayRewardedVideoListenerImpl implements LevelPlayRewardedVideoListener,LevelPlayRewardedVideoManualListener{

		private LevelPlayRewardedVideoListenerImpl() {
		}

		/**
		 * Invoked when the user completed the video and should be rewarded. <br>
		 * If using server-to-server callbacks you may ignore this events and wait for the callback from the ironSource server.
		 * @param placement Set the value of Placement according to the 'placementName' property in the "getRewardedVideoPlacementInfo"
		 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
		 */
		@Override
		public void onAdRewarded(Placement placement, AdInfo adInfo){
			android.os.Bundle bd = new Bundle();

			if (placement == null) {
				bd.putInt("action", ANDROID_IRONSOURCE_ACTION_FAILED);
				CDAndroidNativeCalls.deliverBundle(68, bd);
			} else{
				mbRewarded = true;
				bd.putInt("action", ANDROID_IRONSOURCE_ACTION_REWARD);
				bd.putBoolean("success", true);
				bd.putString("placementName", placement.getPlacementName());
				bd.putString("rewardName", placement.getRewardName());
				bd.putInt("amount", placement.getRewardAmount());
				CDAndroidNativeCalls.deliverBundle(68, bd);
			}
		}

		/**
		 * Invoked when the ad fails to be shown.
		 * @param ironSourceError the error the occurred
		 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
		 */
		@Override
		public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo){

			android.os.Bundle bd = new Bundle();
			bd.putInt("action", ANDROID_IRONSOURCE_ACTION_FAILED);
			bd.putString("AdInfo", adInfo.toString());

			CDAndroidNativeCalls.deliverBundle(68, bd);

		}

		/**
		 * Invoked when an ad is clicked.
		 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
		 */
		@Override
		public void onAdClicked(Placement placement, AdInfo adInfo){
		}

		/**
		 * Invoked when the RewardedVideo ad view has opened.
		 * Your Activity will lose focus. Please avoid performing heavy
		 * tasks till the video ad will be closed.
		 */
		@Override
		public void onAdOpened(AdInfo adInfo){

			mbRewarded = false;
			android.os.Bundle bd = new Bundle();
			bd.putInt("action", ANDROID_IRONSOURCE_ACTION_STARTED);
			bd.putBoolean("available", true);

			bd.putString("AdPlatform", "Ironsource");
			bd.putString("AdUnit", adInfo.getAdUnit());
			bd.putString("Country", adInfo.getCountry());
			bd.putString("Ab", adInfo.getAb());
			bd.putString("AdNetwork", adInfo.getAdNetwork());
			bd.putString("Revenue", adInfo.getRevenue().toString());
			bd.putString("Precision", adInfo.getPrecision());
			bd.putString("EncryptedCPM", adInfo.getEncryptedCPM());

			CDAndroidNativeCalls.deliverBundle(68, bd);
		}

		/**
		 * Invoked when RewardedVideo ad view is about to be closed.
		 * Your activity will now regain its focus.
		 * @param adInfo - provides information about the configuration from which the Ad Unit was loaded
		 */
		@Override
		public void onAdClosed(AdInfo adInfo){
			if (mbRewarded) {
				android.os.Bundle bd = new Bundle();
				bd.putInt("action", ANDROID_IRONSOURCE_ACTION_FINISHED);

				CDAndroidNativeCalls.deliverBundle(68, bd);
			}
			else {
				android.os.Bundle bd = new Bundle();
				bd.putInt("action", ANDROID_IRONSOURCE_ACTION_FAILED);

				CDAndroidNativeCalls.deliverBundle(68, bd);
			}

			if (mbTestUser) {

				android.os.Bundle bd1 = new Bundle();
				bd1.putInt("action", ANDROID_IRONSOURCE_REWARDED_AD_AVAILABILITY_CHANGE);
				bd1.putBoolean("available", false);

				CDAndroidNativeCalls.deliverBundle(68, bd1);

				for (String placement: mPlacementNames) {
					android.os.Bundle bundle = new Bundle();
					bundle.putInt("action", ANDROID_IRONSOURCE_PLACEMENT_AVAILABLE);
					bundle.putBoolean("available", false);
					bundle.putString("placement", placement);
					CDAndroidNativeCalls.deliverBundle(68, bundle);
				}

				loadVideo();
			}
		}

		/**
		 * This method will be invoked when the RewardedVideo availability changes for an active session.
		 */
		@Override
		public void onAdAvailable(AdInfo adInfo){
			android.os.Bundle bdn = new Bundle();
			bdn.putInt("action", ANDROID_IRONSOURCE_REWARDED_AD_AVAILABILITY_CHANGE);
			bdn.putBoolean("available", true);

			CDAndroidNativeCalls.deliverBundle(68, bdn);

			for (String placement: mPlacementNames) {
				getPlacementAvailable(placement);
			}
		}

		@Override
		public void onAdUnavailable(){
			android.os.Bundle bdn = new Bundle();
			bdn.putInt("action", ANDROID_IRONSOURCE_REWARDED_AD_AVAILABILITY_CHANGE);
			bdn.putBoolean("available", false);

			CDAndroidNativeCalls.deliverBundle(68, bdn);

			for (String placement: mPlacementNames) {
				getPlacementAvailable(placement);
			}
		}

		/**
		 * This method will be invoked when the RewardedVideo is ready to show an ad after calling loadAd(adUnitCallback)
		 */
		@Override
		public void onAdReady(AdInfo adInfo){
			if (mbTestUser) {

				android.os.Bundle bdn = new Bundle();
				bdn.putInt("action", ANDROID_IRONSOURCE_REWARDED_AD_AVAILABILITY_CHANGE);
				bdn.putBoolean("available", true);

				CDAndroidNativeCalls.deliverBundle(68, bdn);

				for (String placement : mPlacementNames) {
					getPlacementAvailable(placement);
				}
			}
		}

		@Override
		public void onAdLoadFailed(IronSourceError error) {
			if (mbTestUser) {

				android.os.Bundle bdn = new Bundle();
				bdn.putInt("action", ANDROID_IRONSOURCE_REWARDED_AD_AVAILABILITY_CHANGE);
				bdn.putBoolean("available", false);

				CDAndroidNativeCalls.deliverBundle(68, bdn);
			}
		}
	}

	public String getAdStatus(String placement_name) {

		if (mConfigured != true)
			return "unknown";
		else {
			if (IronSource.isRewardedVideoAvailable())
				return "active";
			else
				return "loading";
		}
	}

	public void loadVideo() {
		IronSource.loadRewardedVideo();
	}

	public void setTestUser() {
		mbTestUser = true;
	}

	public void setUserConsent(boolean consent) {
		mbUserConsent = consent;
		IronSource.setConsent(mbUserConsent);
	}

	public void setSegmentValue(int converter_value) {
		mIronSegment = new IronSourceSegment();
		mIronSegment.setAge(converter_value - 1);
		IronSource.setSegment(mIronSegment);
	}

	public boolean isConfigured() {
		return mConfigured;
	}
}
