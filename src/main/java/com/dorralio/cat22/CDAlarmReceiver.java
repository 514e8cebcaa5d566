package com.dorralio.cat22;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Locale;

import y.u_2;
import y.w_2;
import z.h_2;

/**
 * Shows a local notification when an alarm set by localNotificationRegister fires. The alarm's
 * extras describe it: "message", "id" (the notification id), "channelID" and "priority"
 * (max, high, default, low or min). Tapping it opens the game.
 */
public class CDAlarmReceiver extends BroadcastReceiver
{
	private static final String[] PRIORITIES = { "min", "low", "default", "high", "max" };

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String message = intent.getStringExtra("message");
		int id = intent.getIntExtra("id", 0);
		String priority = intent.getStringExtra("priority");

		Intent launch = new Intent(context, StaticLibLoader.class);
		launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		w_2 builder = new w_2(context, intent.getStringExtra("channelID"));
		builder.d(context.getString(R.string.app_name));
		builder.c(message);
		u_2 style = new u_2();
		style.b = w_2.b(message);
		builder.j(style);
		builder.g = PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		int level = priority == null ? -1 : Arrays.asList(PRIORITIES).indexOf(priority.toLowerCase(Locale.ROOT));
		builder.j = level < 0 ? 0 : level - 2;
		builder.w.icon = R.mipmap.ic_silhouette;
		builder.r = h_2.getColor(context, R.color.cd_notification_color);
		builder.e(-1);
		builder.f(16, true);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.a());
	}
}
