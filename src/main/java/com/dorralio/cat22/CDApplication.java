/*
 * Registers the pq3.b activity lifecycle callbacks when the application is created, using the
 * static flag pq3.a to log and skip any later call.
 */
package com.dorralio.cat22;

import android.app.Application;
import android.util.Log;

import unnamed.m02;
import unnamed.pq3;

public class CDApplication extends Application
{
	private static final String TAG = "CDApplication";

	@Override
	public void onCreate()
	{
		Log.i(CDApplication.TAG, "CDApplication.onCreate() called");
		registerLifecycleCallbacks();		
	}

	public final void registerLifecycleCallbacks()
	{
		if (pq3.a)
			m02.s("Lifecycle callbacks have already been registered" );
		else
		{
			// The flag is set before registering, so a second call takes the logging branch.
			pq3.a = true;
			// Unregister first (typically unnecessary)
			unregisterActivityLifecycleCallbacks(pq3.b);
			
			// Register the callbacks
			registerActivityLifecycleCallbacks(pq3.b);
			
			m02.o("Activity Lifecycle Callback successfully registered" );
		}
		
		// Runs on both branches, so the base Application setup happens here rather than in
		// onCreate.
		super.onCreate();
	}

}
