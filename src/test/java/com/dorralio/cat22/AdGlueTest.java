package com.dorralio.cat22;

import com.adcolony.sdk.AdColonyReward;
import com.dorralio.cat22.adcolony.AdColonyGlue;
import com.dorralio.cat22.ironsource.IronSourceGlue;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdGlueTest
{
	@Rule
	public final Game game = new Game();

	/** The bundles handed to the engine on id, as printed ("{action=2, ...}"), since the last clear. */
	private List<String> bundles(int id)
	{
		List<String> found = new ArrayList<>();
		for (String call : game.calls())
			if (call.startsWith("deliverBundle(" + id + ", Bundle{"))
				found.add(call.substring(call.indexOf('{'), call.length() - 1));
		return found;
	}

	@Test
	public void tapjoyConnectsChecksPlacementsAndPassesOnARewardedOffer()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		CDTapjoyGlue glue = new CDTapjoyGlue();
		glue.onCreate(activity, null, "app", "sdk-key");
		glue.callConfigure("", new String[] {"Rewarded", "Offerwall"}); // before any custom id
		game.clear();
		assertTrue(Tapjoy.isConnected());

		glue.getPlacementAvailable("Rewarded");
		assertEquals(List.of("{action=2, available=false, placement=Rewarded}"), bundles(80));
		assertEquals(-1, glue.showAd("Rewarded"));

		game.clear();
		TJPlacement placement = Tapjoy.getPlacement("Rewarded", glue.m_PlacementListener);
		glue.m_PlacementListener.onContentReady(placement);
		glue.m_PlacementListener.onRewardRequest(placement, new TJActionRequest()
		{
			public String getRequestId() { return "r1"; }
			public String getToken() { return "t1"; }
		}, "gems", 5);
		List<String> sent = bundles(80);
		assertEquals("{action=2, available=true, placement=Rewarded}", sent.get(0));
		assertTrue(sent.get(1), sent.get(1).contains("action=5") && sent.get(1).contains("itemId=gems")
			&& sent.get(1).contains("quantity=5") && sent.get(1).contains("requestId=r1")
			&& sent.get(1).contains("requestToken=t1"));

		game.clear();
		assertEquals(-1, glue.showAd("Rewarded")); // marked available, but the service has no content
		assertEquals(List.of("{action=6}"), bundles(80));

		PrintStream out = System.out;
		ByteArrayOutputStream sdk = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sdk, true));
		try
		{
			glue.setUserConsent(false);
			glue.setCustomID("player");
			glue.setCustomID(new String("player")); // the same id again, as a new string from the engine
			game.calls();
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(sdk.toString(), sdk.toString().startsWith("tapjoy <- setUserConsent(FALSE)\ntapjoy <- setUserID(player)\n"));
		assertEquals(1, sdk.toString().split("setUserID", -1).length - 1);
	}

	@Test
	public void adColonyConfiguresZonesThatDoNotFillAndPassesOnAReward()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		AdColonyGlue glue = new AdColonyGlue();
		glue.onCreate(activity, null);
		glue.setCustomID("player");
		assertEquals("unknown", glue.zoneStatus("z1"));
		assertEquals(-1, glue.showAd("z1"));
		game.clear();

		glue.callConfigure("", "app", new String[] {"z1", "z2"});
		assertEquals(List.of("{action=3, available=false, zoneID=z1}", "{action=3, available=false, zoneID=z2}"),
			bundles(60));
		assertEquals("invalid", glue.zoneStatus("z1"));
		assertEquals(-1, glue.showV4VCAd("z1", false, true));

		game.clear();
		glue.onAdColonyV4VCReward(new AdColonyReward(true, "coins", 10));
		assertEquals(List.of("{action=4, amount=10, name=coins, success=true}"), bundles(60));
	}

	@Test
	public void ironSourceLoadsAutomaticallyOrByHandAndReportsEachShow()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		IronSourceGlue glue = new IronSourceGlue();
		glue.onCreate(activity, null);
		assertEquals("unknown", glue.getAdStatus("Home"));
		game.clear();

		glue.callConfigure("key", new String[] {"Home"});
		assertEquals(List.of("{action=1, available=false}", "{action=2, available=true, placement=Home}"), bundles(68));
		assertEquals("loading", glue.getAdStatus("Home"));
		game.clear();
		assertEquals(1, glue.showAd("Home"));
		assertEquals(List.of("{action=6}"), bundles(68));

		IronSourceGlue manual = new IronSourceGlue();
		manual.onCreate(activity, null);
		manual.setTestUser();
		manual.callConfigure("key", new String[] {"Home"});
		game.clear();
		assertTrue(bundles(68).isEmpty());
		manual.loadVideo();
		assertEquals(List.of("{action=1, available=false}"), bundles(68));
	}

	@Test
	public void ironSourceReportsASkippedVideoAfterARewardedOneAsFailed()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		IronSourceGlue glue = new IronSourceGlue();
		glue.onCreate(activity, null);
		glue.callConfigure("key", new String[] {"Home"});
		LevelPlayRewardedVideoListener listener = ReflectionHelpers.getField(glue, "mLPRVListener");
		game.clear();

		listener.onAdOpened(new AdInfo());
		listener.onAdRewarded(new Placement("Home", "coins", 5), new AdInfo());
		listener.onAdClosed(new AdInfo());
		listener.onAdOpened(new AdInfo());
		listener.onAdClosed(new AdInfo());
		List<String> sent = bundles(68);
		assertEquals(5, sent.size());
		assertTrue(sent.get(0), sent.get(0).contains("action=3") && sent.get(0).contains("AdPlatform=Ironsource"));
		assertTrue(sent.get(1), sent.get(1).contains("action=5") && sent.get(1).contains("rewardName=coins")
			&& sent.get(1).contains("amount=5"));
		assertEquals("{action=4}", sent.get(2));
		assertEquals("{action=6}", sent.get(4));
	}
}
