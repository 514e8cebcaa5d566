package com.dorralio.cat22;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.Set;

public class CDNotification
{
	private static final String TAG = "CDNotification";
	private static final boolean DEBUG = false;
	
	public void fromIntent( Context context, Intent intent)
	{
		// We have a notification, handle it
		String msg = null;
		String timestamp = null;
		String[] splits;
		Bundle extras = intent.getExtras();

		if (extras != null)
		{
			Set<String> keySet = extras.keySet();
			
			if ( keySet.contains( "message")) {
				msg = extras.getString( "message");
			}

			if ( keySet.contains( "timestamp")) {
				timestamp = extras.getString( "timestamp");
			}

			if ( keySet.contains("key")) {

				String key = extras.getString( "key");
				String formatString = null;

				try {

					int identifier = context.getResources().getIdentifier( key, "string", context.getPackageName());
					formatString = context.getString( identifier);
				}
				catch (Resources.NotFoundException e)
				{
					Log.e(TAG, "CDNotification: Unable to find = " + key + " package = " + context.getPackageName());
					e.printStackTrace();
				}

				if (formatString != null)
				{
					// Replace "%@" substrings with values from the extras bundle with the keys "arg0", "arg1", ...
					splits = formatString.split("%@", -1);

					if (splits.length > 0) {
						msg = splits[0];
					}

					for ( int i = 1; i < splits.length; i++) {

						String idx = "arg" + (i-1);
						
						if ( keySet.contains( idx))
							msg += extras.getString( idx);

						msg += splits[i];
					}
				}
			}
		}

		if (msg == null)
		{
			msg = "No message!";
		}
			
		// Create a notification and resume the app when it is clicked
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			
			notificationBuilder.setSmallIcon(R.mipmap.ic_silhouette);
			notificationBuilder.setColor( context.getResources().getColor( R.color.cd_notification_color));
		}
		else {
			
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
		}

		notificationBuilder.setContentTitle(context.getString(R.string.app_name));
		notificationBuilder.setContentText(msg);
		notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

		notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
		notificationBuilder.setLights(0xFF0000, 300, 2000);

		// Make "launcher" class where notification will launch to
		Intent resultIntent = new Intent(context, NoFModBoot.class);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationBuilder.setContentIntent(resultPendingIntent);

		int notificationID = 10001;
		NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyMgr.notify(notificationID, notificationBuilder.build());
	}

}
