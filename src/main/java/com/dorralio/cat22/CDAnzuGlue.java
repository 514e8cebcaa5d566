/*
 * Keeps the activity given to onCreate and, in the same call, hands the Anzu SDK that activity's
 * application context rather than the activity itself.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.util.Log;

import com.anzu.sdk.Anzu;

/// <summary>
/// Passes the application context to the Anzu SDK
/// </summary>
public class CDAnzuGlue
{
	private static final boolean DEBUG = false;
	private static final String TAG = "CDAnzuGlue";

	private Activity mActivity;
	
	public void onCreate(Activity activity)
	{
		mActivity = activity;
		
		Log.d(TAG, "Calling Anzu.SetContext");
		Anzu.SetContext(mActivity.getApplicationContext());
	}
}
