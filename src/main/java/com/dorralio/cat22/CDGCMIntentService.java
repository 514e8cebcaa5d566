package com.dorralio.cat22;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public class CDGCMIntentService extends GCMBaseIntentService
{
	private static final String TAG = "DorraLio";

	@Override
	protected String[] getSenderIds(Context context)
	{
		String ret[] = new String[1];

		String name = "com.google.android.gms.games.APP_ID";

		PackageManager pm;
		try {
			pm = context.getPackageManager();

			ApplicationInfo ai;
			ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (ai.metaData == null)
			{
				Log.e(TAG, "getSenderIds() Unable to get meta data for \"" + name + "\"");
			}
			else
			{
				if (ai.metaData.containsKey(name))
				{
					ret[0] = ai.metaData.getString(name);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getSenderIds() Error: " + e.toString());
			e.printStackTrace();
		}

		return ret;
	}

	// Called when the device has been registered for GCM
	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		Log.i(TAG, "GCM: Device registered: regId = " + registrationId);

		// The native library may not be loaded, which results in a link error here.
		try {
			CDAndroidNativeCalls.deliverString(45, registrationId);
		}
		catch (UnsatisfiedLinkError e) {
		}

		GCMRegistrar.setRegisteredOnServer(context, true);
	}

	// Called when the device has been unregistered from GCM
	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
		Log.i(TAG, "GCM: Device unregistered: " + registrationId);

		// The native library may not be loaded, which results in a link error here.
		try {
			CDAndroidNativeCalls.deliverString(46, registrationId);
		}
		catch (UnsatisfiedLinkError e) {
		}
	}

	// Called when a cloud message has been received for this device
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		if (intent != null)
		{
			Log.i(TAG, "GCM: onMessage(" + intent.toString() + ")");
		}
		else
		{
			Log.i(TAG, "GCM: onMessage(null)");
		}

		CDNotification notification = new CDNotification();
		notification.fromIntent(context, intent);
	}

	// Called when the server reports deleted messages
	@Override
	protected void onDeletedMessages(Context context, int total)
	{
		Log.i(TAG, "GCM: Received deleted messages notification total = " + total);

		try {
			CDAndroidNativeCalls.deliverLong(49, total);
		}
		catch (UnsatisfiedLinkError e) {
		}
	}

	// Called when a cloud error has occurred
	@Override
	public void onError(Context context, String errorId)
	{
		Log.i(TAG, "GCM: Received error: " + errorId);

		try {
			CDAndroidNativeCalls.deliverString(47, errorId);
		}
		catch (UnsatisfiedLinkError e) {
		}
	}

	// Called when a retriable error has occurred
	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		Log.i(TAG, "GCM: Received recoverable error: " + errorId);

		try {
			CDAndroidNativeCalls.deliverString(48, errorId);
		}
		catch (UnsatisfiedLinkError e) {
		}

		return super.onRecoverableError(context, errorId);
	}

}
