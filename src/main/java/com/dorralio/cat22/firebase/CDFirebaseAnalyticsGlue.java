/*
 * Wraps Firebase Analytics for the app's activity lifecycle and event reporting. onCreate stores
 * the activity and gets the FirebaseAnalytics instance, but only when the activity has an intent.
 * The other lifecycle methods only log. trackEvent and trackPurchase hand events to
 * mFirebaseAnalytics.a.zza, and they silently drop events if onCreate never obtained an instance.
 */
package com.dorralio.cat22.firebase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class CDFirebaseAnalyticsGlue
{
	private static final String TAG = "CDFirebaseAnalyticsGlue";
	private static final boolean DEBUG = true;

	private Activity mActivity;
	private FirebaseAnalytics mFirebaseAnalytics;

	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		if (DEBUG) Log.d(TAG, "onCreate()");

		mActivity = activity;

		// Obtain the FirebaseAnalytics instance.
		if (mActivity.getIntent() != null)
		{
			if (DEBUG) Log.d(TAG, "onCreate() with new intent: " + mActivity.getIntent().toString());

			// Skipped when getIntent() is null, which leaves mFirebaseAnalytics null and makes
			// later tracking calls do nothing.
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
		}
	}

	public void onNewIntent(Activity activity, Intent intent)
	{
        if (DEBUG) Log.d(TAG, "onNewIntent() Intent: " + activity.getIntent().toString());
	}

	public void onPause()
	{
		if (DEBUG) Log.d(TAG, "onPause()");
	}

	public void onResume()
	{
		if (DEBUG) Log.d(TAG, "onResume()");
	}

	public void onStart(Activity activity)
	{
		if (DEBUG) Log.d(TAG, "onStart()");
	}

	public void onStop()
	{
		if (DEBUG) Log.d(TAG, "onStop()");
	}

	//
	// Public Methods
	//

	public void startSession(String sessionName)
	{
		if (DEBUG) Log.d(TAG, "startSession(\"" + sessionName + "\")");
	}

	public void trackEvent(String eventName, Bundle properties)
	{
		if (properties != null)
		{
			if (DEBUG) Log.d(TAG, "trackEvent(" + eventName + ", " + properties.toString() + ")");
		}
		else
		{
			if (DEBUG) Log.d(TAG, "trackEvent(" + eventName + ", null)");
		}

		// Events sent before onCreate, or without an intent, are dropped rather than queued.
		if (mFirebaseAnalytics != null)
		{
			if (properties != null)
			{
				mFirebaseAnalytics.a.zza(eventName, properties);
			}
			else
			{
				mFirebaseAnalytics.a.zza(eventName, null);
			}
		}
	}

	public void trackPurchase(double total, Bundle properties)
	{
		if (properties != null)
		{
			if (DEBUG) Log.d(TAG, "trackPurchase(" + total + ", " + properties.toString() + ")");
		}
		else
		{
			if (DEBUG) Log.d(TAG, "trackPurchase(" + total + ", null)");
		}

		// The copy keeps the caller's bundle unchanged. The currency and value put next overwrite
		// any same-named keys from properties.
		Bundle bundle = properties != null ? new Bundle(properties) : new Bundle();
		bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
		// For a total of 4.99, the event carries value 4.99 and currency "USD". The currency is
		// always USD whatever the input.
		bundle.putDouble(FirebaseAnalytics.Param.VALUE, total);

		if (mFirebaseAnalytics != null)
		{
			mFirebaseAnalytics.a.zza("purchase", bundle);
		}
	}
}
