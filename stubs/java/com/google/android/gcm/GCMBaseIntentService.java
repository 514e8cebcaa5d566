/* Stand-in for the legacy GCM client library (gcm.jar, not served): dispatches the intents the GCM
   service sends (REGISTRATION, RECEIVE) to the app's callbacks, keeping the registration id. */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService()
	{
		super("GCMIntentService");
	}

	protected String[] getSenderIds(Context context)
	{
		return new String[0];
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total)
	{
	}

	protected boolean onRecoverableError(Context context, String errorId)
	{
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction()))
		{
			String id = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (id != null)
			{
				GCMRegistrar.setRegistrationId(context, id);
				onRegistered(context, id);
			}
			else if (unregistered != null)
			{
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, unregistered);
			}
			else if (!"SERVICE_NOT_AVAILABLE".equals(error))
			{
				onError(context, error);
			}
			else if (onRecoverableError(context, error))
			{
				GCMRegistrar.register(context, getSenderIds(context));
			}
		}
		else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction()))
		{
			if ("deleted_messages".equals(intent.getStringExtra("message_type")))
			{
				String total = intent.getStringExtra("total_deleted");
				onDeletedMessages(context, total != null ? Integer.parseInt(total) : 0);
			}
			else
			{
				onMessage(context, intent);
			}
		}
	}
}
