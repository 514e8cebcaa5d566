/*
 * Fetches the current Firebase Cloud Messaging token at startup and passes it to native code.
 * onCreate stores the activity in a static field and starts an asynchronous token request. When
 * the request succeeds with a non-empty token, the token is delivered under tag 67, the same tag
 * CDFCMService.onNewToken uses. A failed request is only logged.
 */
package com.dorralio.cat22.firebase;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorralio.cat22.CDAndroidNativeCalls;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class CDFirebaseCloudMessagingGlue extends FirebaseMessagingService
{
	private final String TAG = "CDAndroidJavaUtils";
	private static final boolean DEBUG = false;

	private static Activity mActivity;

	public void onCreate(Activity activity, Bundle bundle)
	{
		mActivity = activity;

		FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
		// The listener runs later on task completion, so onCreate returns before any token is
		// delivered.
		firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
			@Override
			public void onComplete(Task<String> task) {
				if (!task.isSuccessful())
				{
					Log.w(TAG, "Fetching FCM registration token failed", task.getException());
					return;
				}

				// Get new FCM registration token
				String token = task.getResult();
 
				// A null or empty result is not delivered, so native code never receives a blank
				// token from here.
				if (token != null && !token.isEmpty())
				{
					CDAndroidNativeCalls.deliverString(67, token);
				}
			}
		});
    }
}
