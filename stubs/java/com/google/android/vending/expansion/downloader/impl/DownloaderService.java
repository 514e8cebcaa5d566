/* Stand-in for the APK expansion downloader library (downloader_library, not served; a
   licence-checked download service). The expansion files are where Android keeps them; while the
   main file of this version is missing, the service is started, and its licence check (LVL) asks a
   licence server that always refuses: the service reports STATE_FAILED_UNLICENSED (15) and
   downloads nothing. Clients reach the service in this process through Messengers. */
package com.google.android.vending.expansion.downloader.impl;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.File;

public abstract class DownloaderService extends Service
{
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	public static final int STATE_FAILED_UNLICENSED = 15;
	public static final int MSG_CLIENT = 1;
	public static final int MSG_STATE = 2;
	public static final String EXTRA_PENDING_INTENT = "EPI";

	private static int state;
	private static Messenger client;
	private static final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
		client = msg.replyTo;
		report(state);
		return true;
	}));

	public abstract String getPublicKey();
	public abstract byte[] getSALT();
	public abstract String getAlarmReceiverClassName();

	public static int startDownloadServiceIfRequired(Context context, PendingIntent notification, Class<?> serviceClass) throws PackageManager.NameNotFoundException
	{
		return startDownloadServiceIfRequired(context, new Intent().putExtra(EXTRA_PENDING_INTENT, notification), serviceClass);
	}

	public static int startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass) throws PackageManager.NameNotFoundException
	{
		String pkg = context.getPackageName();
		long version = context.getPackageManager().getPackageInfo(pkg, 0).getLongVersionCode();
		File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg + "/main." + version + "." + pkg + ".obb");
		if (main.isFile())
			return NO_DOWNLOAD_REQUIRED;
		context.startService(new Intent(context, serviceClass).putExtras(intent));
		return LVL_CHECK_REQUIRED;
	}

	/** The service's end of a client's connection. */
	public static Messenger connect()
	{
		return messenger;
	}

	public static void disconnect(Messenger stub)
	{
		if (client == stub)
			client = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (!licensed(getPackageName(), getPublicKey(), getSALT()))
			report(STATE_FAILED_UNLICENSED);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** The licence server stand-in: it refuses every app, whatever its key. */
	private static boolean licensed(String pkg, String publicKey, byte[] salt)
	{
		return false;
	}

	private static void report(int newState)
	{
		state = newState;
		if (client == null || state == 0)
			return;
		try
		{
			client.send(Message.obtain(null, MSG_STATE, state, 0));
		}
		catch (RemoteException e)
		{
			client = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return messenger.getBinder();
	}
}
