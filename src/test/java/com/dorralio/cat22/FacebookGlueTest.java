package com.dorralio.cat22;

import android.os.Bundle;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FacebookGlueTest
{
	@Rule
	public final Game game = new Game();

	@After
	public void forgetDeferredLink()
	{
		System.clearProperty("facebook.deferredAppLink");
	}

	private CDFacebookGlue glue()
	{
		CDFacebookGlue glue = new CDFacebookGlue();
		glue.onCreate(game.start(StaticLibLoader.class), null, "1234567890");
		return glue;
	}

	@Test
	public void nobodySignsInSoEachLoginEndsInAnErrorForTheEngine()
	{
		CDFacebookGlue glue = glue();
		game.clear();
		glue.authorize(true);
		glue.authorize(false);
		assertEquals(Arrays.asList("deliverString(6, Silent login, token is null or expired)",
			"deliverString(6, Facebook sign-in is not available)"), game.calls());
		game.clear();
		glue.requestPermissions(new String[] { "email" }, true);
		assertEquals(Arrays.asList("deliverString(6, Facebook sign-in is not available)", "deliverBoolean(28, false)"), game.calls());
		assertFalse(glue.isSessionValid());
		assertFalse(glue.hasPermission("public_profile"));
		assertEquals("", glue.request("me/friends"));
		assertEquals("true", glue.logout());
	}

	@Test
	public void appEventsWaitForTheStopAndAGameRequestOrFriendPickerFails()
	{
		CDFacebookGlue glue = glue();
		game.clear();
		glue.newLogger();
		Bundle params = new Bundle();
		params.putString("fb_level", "3");
		glue.logEvent("fb_mobile_level_achieved", params);
		glue.logPurchase(4.99, null);
		glue.onStop();
		assertEquals(Arrays.asList("logEvent(fb_mobile_level_achieved Bundle[{fb_level=3}])", "logEvent(purchase 4.99 USD null)",
			"flush([fb_mobile_level_achieved Bundle[{fb_level=3}], purchase 4.99 USD null])"), game.lines("facebook <- "));
		game.clear();
		glue.joinRequestDialog("Play with me", "111,222", "gift=5");
		glue.openFriendPicker("Pick", true);
		assertEquals(Collections.singletonList("gameRequest(SEND [111, 222] \"Play with me\" data=gift=5)"), game.lines("facebook <- "));
		assertEquals(Arrays.asList("deliverBoolean(29, false)", "deliverString(6, Facebook game requests are not available)"), game.calls());
	}

	@Test
	public void onlyADeferredCd2kLinkReachesTheEngineAsItsDecodedQuery() throws InterruptedException
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		System.setProperty("facebook.deferredAppLink", "https://example.org/invite?from=player-2");
		new CDFacebookGlue().onCreate(activity, null, "1234567890");
		System.setProperty("facebook.deferredAppLink", "cd2k://invite?from%3Dplayer-3%26gift%3D5");
		new CDFacebookGlue().onCreate(activity, null, "1234567890");
		for (int tries = 0; tries < 50 && game.lines("engine <- deliverString(69").isEmpty(); tries++)
			Thread.sleep(20);
		Thread.sleep(100);
		assertEquals(Collections.singletonList(", from=player-3&gift=5)"), game.lines("engine <- deliverString(69"));
	}
}
