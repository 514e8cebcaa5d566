/*
 * Wraps Firebase Crashlytics for the app. InitializeCrashlytics turns on collection and sets a
 * static flag. The logging, custom-key and user-ID methods do nothing until that flag is set. The
 * flag is static and never cleared, so one initialization covers every instance for the rest of
 * the process.
 */
package com.dorralio.cat22.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CDFirebaseCrashlyticsGlue
{
	private final String TAG = "CDFirebaseCrashlyticsGlue";
	private static final boolean DEBUG = false;

	private static Activity mActivity;
	private static boolean IsCrashlyticsInitialized = false;

	public void onCreate(Activity activity, Bundle bundle)
	{
		mActivity = activity;
    }
	public void InitializeCrashlytics()
	{
		// Enable Firebase Crashlytics
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		// Set only after collection is enabled, so the calls below reach Crashlytics only once
		// collection is on.
		IsCrashlyticsInitialized = true;
	}

	public void AddToLogBuffer(String function)
	{
		// Messages sent before InitializeCrashlytics are dropped rather than buffered.
		if (IsCrashlyticsInitialized)
		{
			// Send FirebaseCrashlytics a function name
			FirebaseCrashlytics.getInstance().log(function);
		}
	}

	public void AddCustomKey(String key, String value)
	{
		if (IsCrashlyticsInitialized)
		{
			// Send FirebaseCrashlytics a custom key
			FirebaseCrashlytics.getInstance().setCustomKey(key, value);
		}
	}

	public void SetCrashlyticsUserIdentifier(String userID)
	{
		if (IsCrashlyticsInitialized)
		{
			// Send FirebaseCrashlytics a user identifier
			FirebaseCrashlytics.getInstance().setUserId(userID);
		}
	}
}
