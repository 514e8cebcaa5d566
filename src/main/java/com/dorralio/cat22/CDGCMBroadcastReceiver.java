package com.dorralio.cat22;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMBroadcastReceiver;

public class CDGCMBroadcastReceiver extends GCMBroadcastReceiver
{
	private final String TAG = "DorraLio";

	/**
	 * Sets the class that will receive the GCM intents for this app.
	 * 
	 * @return - Class name to call
	 */
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
		String className = CDGCMIntentService.class.getName();
		Log.i(TAG, "GCM: getGCMIntentServiceClassName = \"" + className + "\"");
		return className;
	}

	public CDGCMBroadcastReceiver()
	{
		Log.i(TAG, "GCM: Creating CDGCMBroadcastReceiver");
	}

}
