package com.dorralio.cat22;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;

import com.dorralio.cat22.firebase.CDFCMService;
import com.dorralio.cat22.firebase.CDFirebaseCloudMessagingGlue;
import com.dorralio.cat22.host.HostLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Rule
	public final Game game = new Game();

	private static Context context()
	{
		return HostLauncher.context();
	}

	/** A push message reaches the messaging service, as FCM delivers it. */
	private static void push(String... pairs)
	{
		Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context().getPackageName());
		for (int i = 0; i < pairs.length; i += 2)
			intent.putExtra(pairs[i], pairs[i + 1]);
		String service = context().getPackageManager().resolveService(intent, 0).serviceInfo.name;
		assertEquals(CDFCMService.class.getName(), service);
		Robolectric.buildService(CDFCMService.class, intent).create().startCommand(0, 1);
		HostLauncher.settle();
	}

	/** Runs the services of the app that the app started (what else it asked for is not here). */
	private static void runStartedServices() throws ClassNotFoundException
	{
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			if (started.getComponent() != null)
				Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
		HostLauncher.settle();
	}

	/** The GCM service's intent reaches the app's GCM receiver. */
	private static void gcm(String action, String... pairs) throws ClassNotFoundException
	{
		Intent intent = new Intent("com.google.android.c2dm.intent." + action).setPackage(context().getPackageName());
		for (int i = 0; i < pairs.length; i += 2)
			intent.putExtra(pairs[i], pairs[i + 1]);
		context().sendBroadcast(intent);
		HostLauncher.settle();
		runStartedServices();
	}

	private static List<Notification> shown()
	{
		return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Notification shown(String text)
	{
		for (Notification notification : shown())
			if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))))
				return notification;
		throw new AssertionError("no notification shows " + text);
	}

	private static Intent tapOf(Notification notification)
	{
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static int iconState(String alias)
	{
		return context().getPackageManager().getComponentEnabledSetting(new ComponentName(context(), "com.dorralio.cat22." + alias));
	}

	@Test
	public void dataMessageBecomesANotificationThatOpensTheGameWithItsLinks()
	{
		ActivityController<StaticLibLoader> screen = HostLauncher.start(StaticLibLoader.class);
		push("mp_message", "Your energy is full!", "mp_priority", "max", "mp_channel_id", "PUSH_CHANNEL_EVENTS",
			"deep_linking", "location=arena", "mp_campaign_id", "42", "mp_message_id", "7");

		assertEquals(1, shown().size());
		Notification notification = shown("Your energy is full!");
		assertEquals("PUSH_CHANNEL_EVENTS", notification.getChannelId());
		assertEquals("Cat22", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Your energy is full!", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(2, notification.priority);
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
		assertEquals(0xFF0000, notification.ledARGB);
		assertEquals(300, notification.ledOnMS);
		assertEquals(2000, notification.ledOffMS);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		Intent tap = tapOf(notification);
		assertEquals(StaticLibLoader.class.getName(), tap.getComponent().getClassName());
		assertEquals("42", tap.getStringExtra("mp_campaign_id"));
		assertEquals("7", tap.getStringExtra("mp_message_id"));
		screen.pause().newIntent(tap).resume();
		assertTrue(game.calls().contains("deliverString(69, location=arena)"));
	}

	@Test
	public void silentMessageSwitchesTheLauncherIcon()
	{
		game.start(StaticLibLoader.class);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, iconState("Icon0"));
		push("mp_silent", "true", "Chosen_Icon", "1");
		HostLauncher.waitFor(1500);

		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, iconState("Icon1"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, iconState("Icon0"));
		assertTrue(shown().isEmpty());
	}

	@Test
	public void iconMissingFromTheListFallsBackToTheFirst()
	{
		game.start(StaticLibLoader.class);
		push("mp_silent", "true", "Chosen_Icon", "1");
		push("mp_silent", "true", "Chosen_Icon", "9");
		HostLauncher.waitFor(1500);

		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, iconState("Icon0"));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, iconState("Icon1"));
	}

	@Test
	public void runningGameIsToldOfTheMessage()
	{
		game.start(StaticLibLoader.class);
		game.clear();
		push("cd_message_id", "m-123", "mp_message", "Hello");
		assertEquals(Collections.singletonList("deliverString(79, m-123;Running)"), game.calls());
	}

	@Test
	public void newTokenReachesTheGameFromTheServiceAndFromTheFetch() throws ClassNotFoundException
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		game.clear();
		CDFirebaseCloudMessagingGlue glue = new CDFirebaseCloudMessagingGlue();
		glue.onCreate(activity, null);
		runStartedServices();
		List<String> calls = game.calls();
		assertEquals(2, calls.size());
		assertTrue(calls.get(0).matches("deliverString\\(67, \\w{32}\\)"));
		assertEquals(calls.get(0), calls.get(1));

		glue.onCreate(activity, null);
		assertEquals(3, game.calls().size());
		assertEquals(calls.get(0), game.calls().get(2));
	}

	@Test
	public void gcmRegistrationErrorsDeletionsAndMessages() throws ClassNotFoundException
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		game.clear();
		CDGoogleCloudMessagingGlue glue = new CDGoogleCloudMessagingGlue();
		glue.onCreate(activity, null);
		assertTrue(game.calls().isEmpty());
		gcm("REGISTRATION", "registration_id", "APA91-reg-1");
		glue.onCreate(activity, null);
		assertEquals("APA91-reg-1", glue.getGCMRegistrationID());
		gcm("REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		gcm("REGISTRATION", "error", "ACCOUNT_MISSING");
		gcm("RECEIVE", "message_type", "deleted_messages", "total_deleted", "5");
		gcm("REGISTRATION", "unregistered", "com.dorralio.cat22");
		assertEquals(List.of("deliverString(45, APA91-reg-1)", "deliverString(45, APA91-reg-1)",
			"deliverString(48, SERVICE_NOT_AVAILABLE)", "deliverString(47, ACCOUNT_MISSING)", "deliverLong(49, 5)",
			"deliverString(46, com.dorralio.cat22)"), game.calls());

		gcm("RECEIVE", "message", "Your castle is ready");
		assertEquals("Cat22", shown("Your castle is ready").extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void eachNotificationKeepsItsOwnTapAndSilentFalseIsNoLink()
	{
		game.start(StaticLibLoader.class);
		int first = ReflectionHelpers.getStaticField(CDFCMService.class, "notificationIdCounter");
		push("mp_message", "First", "deep_linking", "location=shop");
		push("mp_message", "Second", "mp_silent", "false");

		assertEquals(2, shown().size());
		assertEquals("location=shop", tapOf(shown("First")).getStringExtra("general_deep_linking"));
		assertFalse(tapOf(shown("Second")).hasExtra("general_deep_linking"));
		ReflectionHelpers.setStaticField(CDFCMService.class, "notificationIdCounter", first); // the app's process starts again
		push("mp_message", "Third", "deep_linking", "location=arena");
		assertEquals("location=arena", tapOf(shown("Third")).getStringExtra("general_deep_linking"));
	}

	@Test
	public void priorityNamesMapWhateverTheirCaseAndUnknownOnesAreHigh()
	{
		game.start(StaticLibLoader.class);
		push("mp_message", "a", "mp_priority", "LOW");
		push("mp_message", "b", "mp_priority", "urgent");
		assertEquals(-1, shown("a").priority);
		assertEquals(1, shown("b").priority);
	}
}
