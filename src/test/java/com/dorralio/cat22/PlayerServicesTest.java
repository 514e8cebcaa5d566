package com.dorralio.cat22;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The activity's services to the player: dialogs, progress, notifications, permissions, sharing. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServicesTest
{
	@Rule
	public final Game game = new Game();

	private final Context context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

	private static AlertDialog shownDialog()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	private long count(String prefix)
	{
		return game.calls().stream().filter(call -> call.startsWith(prefix)).count();
	}

	private Intent chosen()
	{
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	/** The file that a content Uri names, once the manifest's provider is seen to serve it. */
	private File served(Uri uri)
	{
		assertEquals("androidx.core.content.FileProvider", context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).name);
		return new File(uri.getPath().substring("/root".length()));
	}

	@Test
	public void alertButtonsAndCancelReachTheEngine()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.displayAlert("Save first?", "Save", "Skip", "Cancel", "Leaving");
		AlertDialog dialog = shownDialog();
		assertEquals("Leaving", shadowOf(dialog).getTitle().toString());
		assertEquals("Save first?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		activity.displayAlert("Save first?", "Save", "Skip", "Cancel", "Leaving");
		shownDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		activity.displayAlert("Save first?", "Save", "Skip", "Cancel", "Leaving");
		shownDialog().onBackPressed();
		List<String> calls = game.calls();
		assertTrue(calls.containsAll(List.of("deliverLong(57, 1)", "deliverLong(57, 2)", "deliverLong(57, 3)")));
	}

	@Test
	public void alertWithoutCancelTextCannotBeCancelledAndHasOneButton()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.displayAlert("No way back", "OK", "", "", "");
		AlertDialog dialog = shownDialog();
		assertFalse(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
		assertEquals(0, count("deliverLong(57"));
	}

	@Test
	public void fatalErrorCloseTellsTheEngine()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.displayFatalError("The data files are damaged.");
		AlertDialog dialog = shownDialog();
		assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(game.calls().contains("deliverBoolean(26, true)"));
	}

	@Test
	public void withoutTheLibraryADialogExplainsAndClosesTheGame()
	{
		boolean loaded = LifeCycleEvents.mLibrariesLoaded, neon = LifeCycleEvents.mHasNEON;
		try
		{
			LifeCycleEvents.mLibrariesLoaded = false;
			LifeCycleEvents.mHasNEON = false;
			StaticLibLoader activity = game.start(StaticLibLoader.class);
			AlertDialog dialog = shownDialog();
			assertEquals(context.getString(R.string.no_neon_support), shadowOf(dialog).getMessage().toString());
			assertFalse(game.calls().contains("deliverBoolean(70, true)"));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			game.calls();
			assertTrue(activity.isFinishing());
		}
		finally
		{
			LifeCycleEvents.mLibrariesLoaded = loaded;
			LifeCycleEvents.mHasNEON = neon;
		}
	}

	@Test
	public void progressShowsAsANotificationThatFollowsBumpsAndMessages()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.showProgressDialog("Downloading", 10, true);
		activity.bumpProgressDialog(3);
		activity.setProgressDialogMessage("Unpacking");
		activity.bumpProgressDialog(4);
		game.calls();
		Notification shown = shadowOf(notifications).getNotification(9001);
		assertEquals("NOTIFICATION_CHANNEL_PROGRESS", shown.getChannelId());
		assertEquals("Cat22", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Unpacking", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Unpacking", shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(7, shown.extras.getInt(Notification.EXTRA_PROGRESS));
		assertEquals(10, shown.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		activity.hideProgressDialog();
		game.calls();
		assertNull(shadowOf(notifications).getNotification(9001));
	}

	@Test
	public void progressWithoutMessageSaysLoading()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.showProgressDialog("", 0, false);
		game.calls();
		Notification shown = shadowOf(notifications).getNotification(9001);
		assertEquals(context.getString(R.string.PROGRESS), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void channelsComeFromTheBundleAndTheirStateIsReported()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		Bundle channels = new Bundle();
		channels.putString("ID0", "CD_NEWS");
		channels.putString("NAME0", "News");
		channels.putString("DESCRIPTION0", "Game news");
		channels.putString("ID1", "CD_EVENTS");
		channels.putString("NAME1", "Events");
		activity.initChannels(channels);
		assertEquals("News", notifications.getNotificationChannel("CD_NEWS").getName().toString());
		assertEquals("Game news", notifications.getNotificationChannel("CD_NEWS").getDescription());
		assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel("CD_EVENTS").getImportance());
		assertTrue(notifications.getNotificationChannel("CD_EVENTS").shouldVibrate());
		assertEquals(context.getString(R.string.PROGRESS_NOTIFICATIONS), notifications.getNotificationChannel("NOTIFICATION_CHANNEL_PROGRESS").getDescription());
		assertTrue(activity.isNotificationChannelEnabled("CD_NEWS"));
		assertFalse(activity.isNotificationChannelEnabled("NO_SUCH_CHANNEL"));
		shadowOf(notifications).setNotificationsEnabled(false);
		assertFalse(activity.isNotificationChannelEnabled("CD_NEWS"));
		assertFalse(activity.isNotificationChannelEnabled(null));
	}

	@Test
	public void appSettingsOpenOnTheGamesPage()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.goToAppSettings();
		game.calls();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
		assertEquals(Uri.parse("package:com.dorralio.cat22"), started.getData());
	}

	@Test
	public void localNotificationShowsWhenItsAlarmFiresAndRemoveAllCancelsThem() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		assertTrue(activity.localNotificationRegister("Energy is full!", null, "CD_NEWS", "high", 0, 0, 5, 0, false));
		assertTrue(activity.localNotificationRegister("Daily reward", null, "CD_EVENTS", "low", 1, 0, 0, 0, true));
		ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals("1,2", context.getSharedPreferences("CD_ALARMS", Context.MODE_PRIVATE).getString("CD_ALARMS", null));
		ShadowAlarmManager.ScheduledAlarm first = alarms.getScheduledAlarms().stream().filter(alarm -> alarm.getIntervalMs() == 0).findFirst().get();
		long delay = first.getTriggerAtMs() - System.currentTimeMillis();
		assertTrue(delay > 4 * 60000L && delay <= 5 * 60000L);
		first.operation.send();
		game.calls();
		Notification shown = shadowOf(notifications).getNotification(1);
		assertEquals("CD_NEWS", shown.getChannelId());
		assertEquals("Energy is full!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.PRIORITY_HIGH, shown.priority);
		assertEquals(StaticLibLoader.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		assertTrue(activity.localNotificationRemoveAll());
		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, notifications.getActiveNotifications().length);
		activity.localNotificationRegister("Back again", null, "CD_NEWS", "max", 0, 0, 0, 1, false);
		assertEquals(1, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
	}

	@Test
	public void grantedPermissionReachesTheEngineOnce()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.permissionRequest(2);
		assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertFalse(activity.hasPermission(2));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		activity.onRequestPermissionsResult(2, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(1, count("deliverBundle(62, "));
		assertTrue(game.calls().contains("deliverBundle(62, Bundle{grantResults=[0], permissions=[android.permission.CAMERA], requestCode=2})"));
		assertTrue(activity.hasPermission(2));
	}

	@Test
	public void deniedStoragePermissionAsksOnceMoreThroughItsRationale()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		assertTrue(activity.shouldShowPermissionRationale(1));
		assertFalse(activity.shouldShowPermissionRationale(2));
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		game.calls();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		AlertDialog dialog = shownDialog();
		assertEquals(context.getString(R.string.need_write_permission), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		game.calls();
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(0, count("deliverBundle(62, "));
	}

	@Test
	public void deniedReadPermissionShowsItsOwnRationaleOnly()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		activity.onRequestPermissionsResult(3, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(context.getString(R.string.need_read_permission), shadowOf(shownDialog()).getMessage().toString());
		assertEquals(0, count("deliverBundle(62, "));
	}

	@Test
	public void sharedImageAndEmailAttachmentGoThroughTheFileProvider() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		File image = new File(context.getCacheDir(), "shot.jpg");
		Files.write(image.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
		activity.shareImage(image.getAbsolutePath(), "Look", "My cat", "Share picture");
		game.calls();
		Intent shared = chosen();
		assertEquals("image/jpg", shared.getType());
		assertEquals(image, served(shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)));

		activity.sendEmail("Bug", "It crashed", "help@example.com", "<b>log</b>");
		game.calls();
		Intent mail = chosen();
		assertEquals("message/rfc822", mail.getType());
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("<b>log</b>", Files.readString(served(mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class)).toPath()));

		activity.sendEmail("All", "shots", "me@example.com", "SECRET_SEND_ALL_STRING");
		game.calls();
		Intent all = chosen();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, all.getAction());
		assertEquals(13, all.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class).size());
	}

	@Test
	public void textAndPagesGoToOtherAppsOrTheEmbeddedBrowser()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.shareText("I scored 9000", "My score", "Share with");
		game.calls();
		Intent text = chosen();
		assertEquals("text/plain", text.getType());
		assertEquals("I scored 9000", text.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(activity.openWebBrowser("https://example.com/news", false));
		game.calls();
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertNull(outside.getComponent());
		assertTrue(activity.openWebBrowser("https://example.com/news", true));
		game.calls();
		Intent embedded = shadowOf(activity).getNextStartedActivity();
		assertEquals(CDWebViewActivity.class.getName(), embedded.getComponent().getClassName());
		assertEquals("https://example.com/news", embedded.getStringExtra("param_url"));
	}

	@Test
	public void playableAdsOpenTheStoreOnlyThroughFacebooksCloud()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.openPlatformGameStoreForPlayableAds("google");
		activity.openPlatformGameStoreForPlayableAds("Facebook_Cloud");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.facebook.cloud_gaming_daemon.SDK_REQUEST", sent.get(0).getAction());
		assertEquals("openPlayStore", sent.get(0).getStringExtra("type"));
		assertTrue(activity.askForInAppReview());
	}

	@Test
	public void advertisingIdsReachTheEngine() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.googleAdvertisingIDFetch();
		for (int i = 0; i < 100 && count("deliverBundle(66") == 0; i++)
			Thread.sleep(10);
		assertTrue(game.calls().contains("deliverBundle(66, Bundle{error=true})"));
		Settings.Secure.putInt(context.getContentResolver(), "limit_ad_tracking", 1);
		Settings.Secure.putString(context.getContentResolver(), "advertising_id", "amzn-1234");
		activity.amazonAdvertisingIDFetch();
		for (int i = 0; i < 100 && count("deliverBundle(66") == 1; i++)
			Thread.sleep(10);
		assertTrue(game.calls().stream().anyMatch(call -> call.startsWith("deliverBundle(66") && call.contains("id=amzn-1234")
			&& call.contains("limit=true") && call.contains("error=false")));
	}

	@Test
	public void iconIndexEnablesItsAliasOrTheFirst()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		PackageManager packages = context.getPackageManager();
		ComponentName icon0 = new ComponentName(context, "com.dorralio.cat22.Icon0");
		ComponentName icon1 = new ComponentName(context, "com.dorralio.cat22.Icon1");
		activity.setIconIndex(1);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(icon1));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(icon0));
		activity.setIconIndex(7);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(icon0));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(icon1));
	}

	@Test
	public void screenStaysOnUntilSleepIsAllowedAndFinishEndsTheActivity()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		activity.allowDeviceToSleep(false);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.allowDeviceToSleep(true);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.triggerFinish();
		assertTrue(activity.isFinishing());
	}

}
