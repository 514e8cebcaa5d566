package com.dorralio.cat22;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BootTest
{
	@Rule
	public final Game game = new Game();

	@Test
	public void launcherLoadsTheEngineAndHandsItTheLifecycle()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		List<String> calls = game.calls();
		assertEquals("deliverBoolean(70, true)", calls.get(0));
		assertEquals("deliverBoolean(73, true)", calls.get(1));
		assertTrue(calls.contains("onMainActivityCreate(" + activity + ")"));
		assertTrue(calls.indexOf("lifeCycleEvent(1, " + activity + ", null, 0, 0, 0, 0)")
			< calls.indexOf("lifeCycleEvent(2, null, null, 0, 0, 0, 0)"));
		assertTrue(calls.indexOf("lifeCycleEvent(2, null, null, 0, 0, 0, 0)")
			< calls.indexOf("lifeCycleEvent(3, null, null, 0, 0, 0, 0)"));
		assertEquals(35, activity.getSystemInt(10));
	}

	@Test
	public void aBadInstallTellsThePlayerAndLeavesTheEngineAlone() throws Exception
	{
		Class.forName(StaticLibLoader.class.getName()); // the library is loaded once, as the class starts
		ReflectionHelpers.setStaticField(LifeCycleEvents.class, "mLibrariesLoaded", false);
		ReflectionHelpers.setStaticField(LifeCycleEvents.class, "mOKtoCallGame", false);
		try
		{
			game.start(StaticLibLoader.class);
			assertEquals(List.of(), game.calls());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		}
		finally
		{
			ReflectionHelpers.setStaticField(LifeCycleEvents.class, "mLibrariesLoaded", true);
		}
	}

	@Test
	public void tvBootIsATvApp()
	{
		CDAndroidTVBoot activity = game.start(CDAndroidTVBoot.class);
		assertTrue(activity.isTVApp());
		assertTrue(game.calls().contains("deliverBoolean(70, true)"));
	}
}
