package com.dorralio.cat22;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorralio.cat22.helpshift.HelpshiftGlue;
import com.helpshift.activities.HSMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import core.SdkCore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpshiftGlueTest
{
	private static final String DOMAIN = "cat22.helpshift.com";
	private static final String APP_ID = "cat22_platform_20240101000000000-0a1b2c3d4e5f6a7";

	@Rule
	public final Game game = new Game();
	private StaticLibLoader activity;
	private HelpshiftGlue glue;

	@Before
	public void create()
	{
		SdkCore.initialized.set(false);
		SdkCore.instance = null;
		SdkCore.activeActivities.clear();
		activity = game.start(StaticLibLoader.class);
		glue = new HelpshiftGlue();
		glue.onCreate(activity, null);
		game.clear();
	}

	@After
	public void noServerAnswer()
	{
		System.clearProperty("helpshift.agentReplies");
	}

	private void install()
	{
		glue.initHelpshift(DOMAIN, APP_ID, "de");
		game.clear();
	}

	/** Android starts the screen the glue asked for. */
	private HSMainActivity open()
	{
		game.calls();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(HSMainActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(HSMainActivity.class, started).setup().get();
	}

	private static String shown(HSMainActivity screen)
	{
		ViewGroup content = screen.findViewById(android.R.id.content);
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void installTakesTheDomainTheAppIdAndTheLanguage()
	{
		install();
		assertTrue(SdkCore.isEnabled());
		glue.showFAQs();
		String shown = shown(open());
		assertTrue(shown.startsWith("faqs(" + DOMAIN + ", " + APP_ID + ", "));
		assertTrue(shown.contains(", de, "));
	}

	@Test
	public void notADomainInstallsNothing()
	{
		glue.initHelpshift(APP_ID, DOMAIN, "de");
		glue.showConversation();
		game.calls();
		assertFalse(SdkCore.isEnabled());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aLoggedInUserIsTheOneWhoAsks()
	{
		install();
		glue.loginUser("player-42");
		glue.showConversation();
		assertTrue(shown(open()).contains(", {userId=player-42}, "));
	}

	@Test
	public void noLoginWithoutAUserOrBeforeTheInstall()
	{
		glue.loginUser("player-42");
		install();
		glue.loginUser("");
		glue.showConversation();
		assertTrue(shown(open()).contains(", {anonymousId=anon-"));
	}

	@Test
	public void afterLogoutTheUserIsAnonymous()
	{
		install();
		glue.loginUser("player-42");
		glue.logout();
		glue.showConversation();
		assertTrue(shown(open()).contains(", {anonymousId=anon-"));
	}

	@Test
	public void conversationStartsASession()
	{
		install();
		glue.showConversation();
		HSMainActivity screen = open();
		assertEquals(0, screen.getIntent().getIntExtra("mode", 1));
		assertTrue(shown(screen).startsWith("conversation("));
		assertEquals(Arrays.asList("deliverBoolean(87, true)"), game.calls());
	}

	@Test
	public void faqsStartASessionAndCarryTheCustomFields()
	{
		glue.attachCustomFields("cuid-7", "ignored", "12.5", "FR");
		install();
		glue.showFAQs();
		HSMainActivity screen = open();
		assertEquals(1, screen.getIntent().getIntExtra("mode", 0));
		assertTrue(shown(screen).contains("\"zid\":{\"type\":\"singleline\",\"value\":\"cuid-7\"}"));
		assertTrue(shown(screen).contains("\"device\":{\"type\":\"singleline\",\"value\":\"Android\"}"));
		assertEquals(Arrays.asList("deliverBoolean(87, true)"), game.calls());
	}

	@Test
	public void closingTheSessionEndsItOnEveryScreen()
	{
		install();
		glue.showFAQs();
		HSMainActivity faqs = open();
		glue.showConversation();
		HSMainActivity conversation = open();
		game.clear();
		glue.closeSession();
		assertTrue(faqs.isFinishing() && conversation.isFinishing());
		assertEquals(Arrays.asList("deliverBoolean(87, false)", "deliverBoolean(87, false)"), game.calls());
		assertTrue(SdkCore.activeActivities.isEmpty());
	}

	@Test
	public void unreadRepliesReachTheEngineOnResume()
	{
		install();
		System.setProperty("helpshift.agentReplies", "2");
		glue.onResume();
		assertEquals(Arrays.asList("deliverLong(86, 2)"), game.calls());
	}

	@Test
	public void onlyACountAboveTheLastOneReachesTheEngine()
	{
		install();
		System.setProperty("helpshift.agentReplies", "2");
		glue.onResume();
		game.clear();
		glue.onResume();
		assertEquals(new ArrayList<String>(), game.calls());
		glue.showConversation();
		open();
		glue.onResume();
		game.clear();
		System.setProperty("helpshift.agentReplies", "3");
		glue.onResume();
		assertEquals(Arrays.asList("deliverLong(86, 1)"), game.calls());
	}

	@Test
	public void nothingRunsBeforeTheInstall()
	{
		glue.showConversation();
		glue.showFAQs();
		glue.closeSession();
		glue.logout();
		glue.onResume();
		assertEquals(new ArrayList<String>(), game.calls());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
