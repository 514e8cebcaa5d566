package com.dorralio.cat22;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class CDGoogleCloudMessagingGlue
{
	private Activity mActivity = null;
	private final String TAG = "DorraLio";
	private boolean mSupportsGCM = false;
	private String mGCMRegID = null;

	private String getMetaString(String name)
	{
		String ret = null;

		PackageManager pm;
		try {
			pm = mActivity.getPackageManager();

			ApplicationInfo ai;
			ai = pm.getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);

			if (ai.metaData == null)
			{
				Log.e(TAG, "getMetaString() Unable to get meta data for \"" + name + "\"");
			}
			else
			{
				if (ai.metaData.containsKey(name))
				{
					ret = ai.metaData.getString(name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getMetaString() Error: " + e.toString());
			e.printStackTrace();
		}

		return ret;
	}

	// ============================================================================ Activity Life Cycle Events
	/**
	 * Called when the Activity's onCreate() is called.
	 * 
	 * @param savedInstanceState
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		Log.d(TAG, "CDGoogleCloudMessagingGlue.onCreate()");
		mActivity = activity;

		// Check to see if this device/platform supports GCM
		try {
			GCMRegistrar.checkDevice(mActivity);
			mSupportsGCM = true;
		} catch (UnsupportedOperationException e) {
			mSupportsGCM = false;
		}

		// Check if the manifest changes are required
		try {
			GCMRegistrar.checkManifest(mActivity);
		} catch (IllegalStateException e) {
			Log.e(TAG, "GCM: checkManifest() Error: " + e.toString());
			e.printStackTrace();
		}

		// Check to see if this device has been registered with the GCM service, if not, do so now
		mGCMRegID = GCMRegistrar.getRegistrationId(mActivity);
		if (mGCMRegID.equals(""))
		{
			Log.d(TAG, "GCM: initGlue() Registering for GCM");
			GCMRegistrar.register(mActivity, getMetaString("com.google.android.gms.games.APP_ID"));
		}
		else
		{
			Log.d(TAG, "GCM: initGlue() regId = " + mGCMRegID);

			// Something is registered, so deliver it to native code
			CDAndroidNativeCalls.deliverString(45, mGCMRegID);
		}
	}

	protected void onDestroy()
	{
		GCMRegistrar.onDestroy(mActivity);
	}

	public boolean supportsGCM() {
		return mSupportsGCM;
	}

	public String getGCMRegistrationID()
	{
		return mGCMRegID;
	}

}
