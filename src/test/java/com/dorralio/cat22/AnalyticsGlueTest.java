package com.dorralio.cat22;

import android.content.Intent;
import android.os.Bundle;

import com.dorralio.cat22.firebase.CDFirebaseAnalyticsGlue;
import com.dorralio.cat22.firebase.CDFirebaseCrashlyticsGlue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsGlueTest
{
	@Rule
	public final Game game = new Game();

	private static Bundle bundle(String key, String value)
	{
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		return bundle;
	}

	@Test
	public void cleverTapLogsEachNewPlayerInOnceAndPassesOnlyAllowedEvents() throws InterruptedException
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		CDAndroidNativeCalls.setCloudSettingStrings("CleverTapEventAllowList", new String[] { "LevelUp", "Purchase" });
		CDCleverTapGlue glue = new CDCleverTapGlue();
		glue.onCreate(activity, null);
		game.clear();
		glue.startSession("player-7");
		glue.setPlayerID("player-7");
		glue.trackEvent("LevelUp", bundle("level", "3"));
		glue.trackEvent("Secret", bundle("x", "1"));
		glue.trackPurchase(4.99, bundle("sku", "gems"));
		for (int tries = 0; tries < 50 && game.lines("engine <- deliverString(90").isEmpty(); tries++)
			Thread.sleep(20);
		Thread.sleep(100);
		List<String> ids = game.lines("engine <- deliverString(90, ");
		assertEquals(1, ids.size());
		assertTrue(ids.get(0).matches("__[0-9a-f]{32}\\)"));
		assertEquals(Arrays.asList("onUserLogin({Identity=player-7})", "pushEvent(LevelUp, {level=3})",
			"pushChargedEvent({Amount=4.99}, [{sku=gems}])"), game.lines("clevertap <- "));
	}

	@Test
	public void mixpanelTracksWithSuperPropertiesTimingAndThePushCampaign()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		CDMixPanelGlue glue = new CDMixPanelGlue();
		glue.onCreate(activity, null);
		glue.addCustomDimension(0, "Tier", "Gold");
		glue.startSession("token-1");
		glue.onStart(activity);
		glue.setCustomDimension(0, "Platinum");
		glue.setPlayerID("player-7");
		activity.setIntent(new Intent().putExtra("mp_campaign_id", "11").putExtra("mp_message_id", "22"));
		glue.onNewIntent(activity, activity.getIntent());
		glue.onResume();
		glue.timeEvent("Level");
		glue.trackEvent("Level", bundle("level", "3"));
		glue.trackPurchase(4.99, null);
		glue.callReset();
		glue.onStop();
		List<String> lines = game.lines("mixpanel <- ");
		assertEquals("identify(player-7, user id)", lines.get(0));
		assertEquals("track($campaign_received, {\"Tier\":\"Platinum\",\"Session\":true,\"campaign_id\":11,\"message_id\":22,"
			+ "\"message_type\":\"push\",\"distinct_id\":\"player-7\"})", lines.get(1));
		assertTrue(lines.get(3).startsWith("track(Level, {\"Tier\":\"Platinum\",\"Session\":true,\"level\":\"3\",\"$duration\":"));
		assertTrue(lines.get(4).startsWith("people({\"$append\":{\"$transactions\":{\"$amount\":4.99,"));
		assertEquals("clearPeopleUpdates(token-1)", lines.get(5));
		assertTrue(lines.get(8).matches("track\\(\\$app_open, \\{\"\\$duration\":[0-9.]+,\"distinct_id\":\"[0-9a-f-]{36}\"\\}\\)"));
	}

	@Test
	public void localyticsSendsEachDimensionUnderItsOwnIndex()
	{
		CDLocalyticsGlue glue = new CDLocalyticsGlue();
		glue.onCreate(game.start(StaticLibLoader.class), null);
		glue.addCustomDimension(1, "Tier", "Gold");
		glue.addCustomDimension(0, "Cohort", "A");
		glue.startSession("app-key");
		glue.setCustomDimension(1, "Platinum");
		glue.newMap();
		glue.mapPut("level", "3");
		glue.tagEventWithMap("LevelWon", 5);
		glue.tagScreen("Shop");
		glue.setPlayerID("player-7");
		glue.setProfileDate("Born", "2020-02-03T04:05:06.789");
		glue.onPause();
		assertEquals(Arrays.asList("integrate(app-key)", "setCustomDimension(0, A)", "setCustomDimension(1, Gold)", "openSession()",
			"upload(1 records)", "setCustomDimension(1, Platinum)", "tagEvent(LevelWon, {level=3}, 5, dimensions {0=A, 1=Platinum})",
			"tagScreen(Shop)", "setCustomerId(player-7)", "setProfileAttribute(Born, 2020-02-03T04:05:06.789Z)", "closeSession()",
			"upload(3 records)"), game.lines("localytics <- "));
	}

	@Test
	public void firebaseLogsEventsAndPurchasesAndCrashlyticsKeepsWhatFollowsItsStart()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		CDFirebaseAnalyticsGlue analytics = new CDFirebaseAnalyticsGlue();
		analytics.onCreate(activity, null);
		analytics.trackEvent("level_up", bundle("level", "3"));
		analytics.trackPurchase(4.99, bundle("sku", "gems"));
		List<String> events = game.lines("firebase-analytics <- logEvent(");
		assertEquals("level_up Bundle[{level=3}])", events.get(0));
		assertTrue(events.get(1).startsWith("purchase ") && events.get(1).contains("currency=USD") && events.get(1).contains("value=4.99"));
		CDFirebaseCrashlyticsGlue crashlytics = new CDFirebaseCrashlyticsGlue();
		crashlytics.onCreate(activity, null);
		crashlytics.AddToLogBuffer("too early");
		crashlytics.InitializeCrashlytics();
		crashlytics.AddToLogBuffer("GameScene::Load");
		crashlytics.AddCustomKey("level", "3");
		crashlytics.SetCrashlyticsUserIdentifier("player-7");
		assertEquals(Arrays.asList("setCrashlyticsCollectionEnabled(true)", "log(GameScene::Load)", "setCustomKey(level, 3)",
			"setUserId(player-7)"), game.lines("crashlytics <- "));
	}
}
