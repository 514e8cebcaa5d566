/* Stand-in for the legacy GCM client library (gcm.jar, not served): device and manifest checks,
   the registration request to the GCM service, and the registration id kept in preferences. */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public final class GCMRegistrar
{
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private GCMRegistrar()
	{
	}

	public static void checkDevice(Context context)
	{
		if (Build.VERSION.SDK_INT < 8)
		{
			throw new UnsupportedOperationException("GCM needs API level 8, this device has " + Build.VERSION.SDK_INT);
		}
	}

	public static void checkManifest(Context context)
	{
		PackageManager pm = context.getPackageManager();
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try
		{
			pm.getPermissionInfo(permission, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		for (String action : new String[] { ACTION_REGISTRATION, ACTION_RECEIVE })
		{
			Intent intent = new Intent(action).setPackage(context.getPackageName());
			if (pm.queryBroadcastReceivers(intent, 0).isEmpty())
			{
				throw new IllegalStateException("No receiver allowed to receive " + action);
			}
		}
	}

	public static void register(Context context, String... senderIds)
	{
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER").setPackage("com.google.android.gsf");
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static String getRegistrationId(Context context)
	{
		return prefs(context).getString("regId", "");
	}

	static void setRegistrationId(Context context, String id)
	{
		prefs(context).edit().putString("regId", id).apply();
	}

	public static void setRegisteredOnServer(Context context, boolean registered)
	{
		prefs(context).edit().putBoolean("onServer", registered).apply();
	}

	public static void onDestroy(Context context)
	{
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
