/*
 * Bridges the AdColony SDK to a native layer: the host calls onCreate first to create the activity
 * reference and app options, then callConfigure to configure the SDK and request one interstitial
 * per zone. A map from zone ID to loaded interstitial holds the ad ready for each zone, or null
 * while none is ready. SDK listener callbacks fill and clear that map, and the status, play-count
 * and show methods read it. Each SDK event is packed into a Bundle with an "action" code and sent
 * through CDAndroidNativeCalls.deliverBundle under one delivery type.
 */
package com.dorralio.cat22.adcolony;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.dorralio.cat22.CDAndroidNativeCalls;

import java.util.HashMap;
import java.util.Map;

// Glue between the AdColony SDK and the native layer.

public class AdColonyGlue {

	/**
	 * Action codes stored under the "action" key of every delivered Bundle, so the native side can
	 * tell the event kinds apart.
	 */
	public static final int ANDROID_AD_COLONY_ACTION_FINISHED = 1;
	public static final int ANDROID_AD_COLONY_ACTION_STARTED = 2;
	public static final int ANDROID_AD_COLONY_ACTION_ZONE_CHANGE = 3;
	public static final int ANDROID_AD_COLONY_ACTION_REWARD = 4;
	
	public static final int ANDROID_AD_COLONY_IAP_ENGAGEMENT_UNKNOWN = 0;
	public static final int ANDROID_AD_COLONY_IAP_ENGAGEMENT_NOT_IAP = 1;
	public static final int ANDROID_AD_COLONY_IAP_ENGAGEMENT_NONE = 2;
	public static final int ANDROID_AD_COLONY_IAP_ENGAGEMENT_OVERLAY = 3;
	public static final int ANDROID_AD_COLONY_IAP_ENGAGEMENT_END_CARD = 4;
	public static final int ANDROID_AD_COLONY_IAP_ENGAGEMENT_AUTOMATIC = 5;

	private static final String TAG = AdColonyGlue.class.getSimpleName();
	private static final boolean DEBUG = false;

	// Delivery type used for all AdColony bundles sent to the native side
	private static final int ADCOLONY_DELIVER_TYPE = 60;

	/**
	 * A null value means the zone was configured but has no usable ad (pending, unfilled, closed
	 * or expired); zones never passed to callConfigure have no key at all.
	 */
	private Map<String, AdColonyInterstitial> mZoneIDToAd = new HashMap<String, AdColonyInterstitial>();
	private AdColonyAppOptions mAppOptions;
	/**
	 * Set by callConfigure and never cleared; until then zoneStatus answers "unknown".
	 */
	private boolean mConfigured = false;
	private Activity mActivity;

	public void onCreate(final Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
		mAppOptions = new AdColonyAppOptions();	
	}

	public void onPause() {
		if ( mConfigured ) {
		}
	}

	public void onResume() {
		if ( mConfigured ) {
		}
	}

	/**
	 * Needs onCreate to have run first, since mAppOptions is created there.
	 */
	public void setCustomID( String custom_id ) {
		mAppOptions.setUserID( custom_id );
	}

	public void setDeviceID( String device_id ) {
		// NOOP
	}

	/**
	 * Only keys with a null value are re-requested, so zones never configured are skipped; a zone
	 * whose request is still pending also maps to null and gets another request.
	 */
	public void retryFailures() {
		for ( Map.Entry<String, AdColonyInterstitial> e : mZoneIDToAd.entrySet() ) {
			if ( e.getValue() == null ) {
				requestInterstitial(e.getKey());
			}
		}
	}

	public void callConfigure( final String client_options, final String app_id , final String[] zone_ids ) {
		mConfigured = true;
		// A fresh map drops any ads held from an earlier configure call.
		mZoneIDToAd = new HashMap<String, AdColonyInterstitial>();

		// Requested ad orientation: 0 portrait, 1 landscape, 2 any
		if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mAppOptions.setRequestedAdOrientation(0);
		} else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mAppOptions.setRequestedAdOrientation(1);
		} else {
			mAppOptions.setRequestedAdOrientation(2);
		}

		AdColony.configure(mActivity, mAppOptions, app_id, zone_ids);

		// Each zone maps to null first, so zoneStatus reports "invalid" and retryFailures can
		// re-request it until onRequestFilled stores the ad.
		for ( String zoneId : zone_ids ) {
			mZoneIDToAd.put(zoneId, null);
			requestInterstitial(zoneId);
		}
	}

	// AdColony interstitial/v4vc listener
	private void requestInterstitial ( String zoneId ) {
			// Every request also installs a new reward listener below, replacing the previous one.
			AdColony.requestInterstitial(zoneId, new AdColonyInterstitialListener() {
				@Override
				public void onClosed ( AdColonyInterstitial ad ) {
					onAdColonyAdAttemptFinished(ad);
					// The shown ad is cleared but no new request is made here, so the zone stays
					// empty until retryFailures runs.
					mZoneIDToAd.put(ad.getZoneID(), null);
					onAdColonyAdAvailabilityChange(false, ad.getZoneID());
				}
		
				@Override
				public void onOpened ( AdColonyInterstitial ad ) {
					onAdColonyAdStarted(ad);
				}
		
				@Override
				public void onRequestFilled ( AdColonyInterstitial ad ) {
					mZoneIDToAd.put(ad.getZoneID(), ad);
					onAdColonyAdAvailabilityChange(true, ad.getZoneID());
				}
		
				@Override
				public void onRequestNotFilled ( AdColonyZone zone ) {
					if ( ! zone.isValid() ) {
					}
					// The map entry stays null, so a later retryFailures call requests this zone
					// again.
					onAdColonyAdAvailabilityChange(false, zone.getZoneID());
				}
		
				@Override
				public void onExpiring ( AdColonyInterstitial ad ) {
					onAdColonyAdAvailabilityChange(false, ad.getZoneID());
					mZoneIDToAd.put(ad.getZoneID(), null);
					// Unlike onClosed, an expiring ad is replaced at once by a new request.
					requestInterstitial ( ad.getZoneID() );
				}
			});
			AdColony.setRewardListener(new AdColonyRewardListener () {
				@Override
				public void onReward(AdColonyReward reward) {
						onAdColonyV4VCReward(reward);
				}
			});
	}

	public boolean isConfigured() {
		return mConfigured;
	}

	public String zoneStatus( String zoneID ) {
		if ( ! mConfigured ) {
			// Error to make this call before configuring AdColony
			// this is a bailout return value
			return "unknown";
		}
		if ( mZoneIDToAd.containsKey(zoneID) && mZoneIDToAd.get(zoneID) != null ) {
			return "active";
		} else {
			return "invalid";
		}
	}

	/**
	 * Not a real count: 1 when the map holds a loaded ad for the zone, otherwise -1.
	 */
	public int getAdPlaysRemaining( String zoneID ) {
		int ret = -1;
		if ( mZoneIDToAd.containsKey(zoneID) && mZoneIDToAd.get(zoneID) != null ) {
			ret = 1;
		}
		return ret;
	}

	/**
	 * show runs only for a loaded ad; the result is read before onClosed clears the entry, so a
	 * show call typically returns 1.
	 */
	public int showAd( String zoneID ) {
		if ( mZoneIDToAd.get(zoneID) != null ) {
			mZoneIDToAd.get(zoneID).show();
		}
		return getAdPlaysRemaining(zoneID);
	}

	public int getV4VCAdPlaysRemaining( String zoneID ) {
		return getAdPlaysRemaining(zoneID);
	}

	/**
	 * withResults is unused and confirmation is only logged, so this behaves exactly like showAd.
	 */
	public int showV4VCAd( String zoneID, final boolean withConfirmation, final boolean withResults) {
			if ( withConfirmation ) {
				Log.d(TAG, "showV4VCAd with confirmation is not currently enabled");
			}
			return showAd( zoneID );
	}


	public void onAdColonyAdAttemptFinished ( AdColonyInterstitial ad ) {
		final Bundle dataToSend = new Bundle();
		dataToSend.putInt("action", ANDROID_AD_COLONY_ACTION_FINISHED);
		dataToSend.putString("zoneID", ad.getZoneID());
		CDAndroidNativeCalls.deliverBundle(ADCOLONY_DELIVER_TYPE, dataToSend);
	}

	public void onAdColonyAdStarted ( AdColonyInterstitial ad ) {
		final Bundle dataToSend = new Bundle();
		dataToSend.putInt("action", ANDROID_AD_COLONY_ACTION_STARTED);
		dataToSend.putString("zoneID", ad.getZoneID());
		CDAndroidNativeCalls.deliverBundle(ADCOLONY_DELIVER_TYPE, dataToSend);
	}

	public void onAdColonyAdAvailabilityChange ( boolean available, String zone ) {
		final Bundle dataToSend = new Bundle();
		dataToSend.putInt("action", ANDROID_AD_COLONY_ACTION_ZONE_CHANGE);
		dataToSend.putBoolean("available", available);
		dataToSend.putString("zoneID", zone);
		CDAndroidNativeCalls.deliverBundle(ADCOLONY_DELIVER_TYPE, dataToSend);
	}
	
	/**
	 * Reward bundles carry "success", "name" and "amount" instead of a zone ID.
	 */
	public void onAdColonyV4VCReward(AdColonyReward reward) {
		final Bundle dataToSend = new Bundle();
		dataToSend.putInt("action", ANDROID_AD_COLONY_ACTION_REWARD);
		dataToSend.putBoolean("success", reward.success());
		dataToSend.putString("name", reward.getRewardName());
		dataToSend.putInt("amount", reward.getRewardAmount());
		CDAndroidNativeCalls.deliverBundle(ADCOLONY_DELIVER_TYPE, dataToSend);
	}

}
