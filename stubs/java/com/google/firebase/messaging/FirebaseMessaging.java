/* Stand-in for Firebase Cloud Messaging (firebase-messaging, an AAR; its server can't be had): the
   registration token is made here once and kept in the app's preferences; a new one is handed to
   the app's messaging service (NEW_TOKEN), as the server would. */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging
{
	private final Context context;

	private FirebaseMessaging(Context context)
	{
		this.context = context;
	}

	public static FirebaseMessaging getInstance()
	{
		return new FirebaseMessaging(ActivityThread.currentApplication());
	}

	public Task<String> getToken()
	{
		SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
		String token = prefs.getString("token", null);
		if (token == null)
		{
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).apply();
			Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
			ResolveInfo service = context.getPackageManager().resolveService(intent, 0);
			if (service != null)
			{
				context.startService(intent.setClassName(context, service.serviceInfo.name)
						.setAction(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token));
			}
		}
		TaskCompletionSource<String> source = new TaskCompletionSource<>();
		source.setResult(token);
		return source.getTask();
	}
}
