package com.dorralio.cat22;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import com.dorralio.cat22.host.HostLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsTest
{
	@Rule
	public final Game game = new Game();

	@Test
	public void lifecycleReachesTheEngineThroughTheDispatcher() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		game.clear();
		game.run("host stop", "host start", "host focus true", "host lowmemory", "host intent - -",
			"call activateState activity 2 null null", "call onActivityResult 5 -1 null");
		List<String> calls = game.calls();
		for (String event : new String[] { "4, null", "5, null", "2, null", "3, null", "15, null, null, 1", "16, null" })
			assertTrue(event, calls.stream().anyMatch(c -> c.startsWith("lifeCycleEvent(" + event)));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("lifeCycleEvent(18, Intent")));
		assertTrue(calls.contains("onStart(" + activity + ")"));
		assertTrue(calls.contains("onActivityResult(" + activity + ", 5, -1, null)"));

		assertFalse(activity.setLifeCycleTick(true));
		HostLauncher.waitFor(100);
		assertTrue(activity.setLifeCycleTick(false));
		game.clear();
		HostLauncher.waitFor(100);
		assertTrue(game.calls().stream().filter(c -> c.startsWith("lifeCycleEvent(11")).count() <= 1);
	}

	@Test
	public void touchesKeysAndGamepadReachTheEngine() throws Exception
	{
		game.start(StaticLibLoader.class);
		game.clear();
		game.run("host touch 10 20", "host key 4", "call controlSoftKeyboard true 0 0", "host key 66",
			"host key 96", "host joystick X=0.5 Y=-0.25", "host joystick X=0.5 Y=-0.25 HAT_X=1 HAT_Y=-1");
		List<String> calls = game.calls();
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onTouchEvent(0, 1, 0, 0, -1, 10.0, 20.0")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onTouchEvent(0, 1, 1, 0, -1, 10.0, 20.0")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onKeyEvent(0, 0, 4,")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onKeyEvent(1, 1, 66,")));
		assertTrue(calls.contains("onGamepadButtonEvent(1)"));
		assertTrue(calls.contains("onJoystickEvent(0.5, -0.25, 0.0, 0.0)"));
		// The hat sets right (0x400) and up (0x80).
		assertTrue(calls.contains("onGamepadButtonEvent(1152)"));
	}

	@Test
	public void twoFingersReachTheEngineOncePerPointer() throws Exception
	{
		game.start(StaticLibLoader.class);
		game.clear();
		game.run("host touch 10 20 30 40");
		List<String> calls = game.calls();
		// The second finger going down (ACTION_POINTER_DOWN of pointer 1: 261) is told for each pointer.
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onTouchEvent(0, 2, 261, 0, 1, 10.0, 20.0")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onTouchEvent(1, 2, 261, 1, 1, 30.0, 40.0")));
	}

	@Test
	public void onAPlayGamesPcTheMouseAndKeysActAsTouches() throws Exception
	{
		shadowOf(HostLauncher.context().getPackageManager()).setSystemFeature(HostLauncher.PC_FEATURE, true);
		game.start(StaticLibLoader.class);
		game.clear();
		game.run("host mouse hover 100 200", "host mouse scroll 100 200 1", "host key 62", "host key 111", "host inputmap");
		List<String> calls = game.calls();
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onTouchEvent(0, 1, 9, 0, -1, 100.0, 200.0")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onTouchEvent(0, 1, 8, 0, -1, 100.0, 200.0")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onTouchEvent(0, 1, 0, 0, -1, 100.0, 200.0")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onKeyEvent(0, 0, 4,")));
		assertTrue(calls.contains("GetStringFromID(UI_INPUT_MAP_SYSTEM_BACK_BUTTON)"));
	}

	@Test
	public void textEntryReachesTheEngine() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		game.run("call controlSoftKeyboard true 0 0");
		game.clear();
		game.run("host type hi", "host ime 2", "call controlSoftKeyboard false 0 0", "call CDAndroidSystemTextbox.CreateTextBox Name 10 10 200 50",
			"call CDAndroidSystemTextbox.GetFocus", "host type Bob", "host editor 4");
		List<String> calls = game.calls();
		assertTrue(calls.contains("onTextChanged(hi, 2)"));
		assertTrue(calls.contains("deliverLong(31, 2)"));
		assertTrue(calls.contains("deliverString(74, Bob)"));
		assertTrue(calls.contains("deliverString(75, returned)"));
		assertEquals("Bob", CDAndroidSystemTextbox.KillTextBox("Name"));
		game.run("call CDAndroidSystemTextbox.CreateTextBox Name 10 10 200 50", "call CDAndroidSystemTextbox.GetFocus", "host type Al");
		FutureTask<Void> clear = new FutureTask<>(CDAndroidSystemTextbox::DoClear, null);
		new Thread(clear).start(); // from the engine's thread
		clear.get();
		assertEquals("only the UI thread changes the box", "Al", CDAndroidSystemTextbox.KillTextBox("Name"));
		HostLauncher.settle();
		assertEquals("", CDAndroidSystemTextbox.KillTextBox("Name"));

		// what the keyboard is told of the game's field: an e-mail field, then a password
		EditorInfo field = new EditorInfo();
		game.run("call setInputType 2");
		activity.mView.onCreateInputConnection(field);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.inputType);
		game.run("call enableKeyboardPasswordMode");
		activity.mView.onCreateInputConnection(field);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.inputType);
	}

	@Test
	public void launchIntentsReachTheEngine() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class, "LOGIN_STUB=qa1", "DEEPLINK=arena", "cd_message_id=m42");
		assertEquals("qa1", activity.getSystemString(25));
		game.run("host intent - - cd_message_id=m43", "host intent - - general_deep_linking=store/42",
			"host intent - - url=http://127.0.0.1/x", "host intent - game://open?location=shop",
			"host intent - game://other", "host nfc https://example.org/tag");
		List<String> calls = game.calls();
		assertTrue(calls.contains("deliverString(79, m42;Launch)"));
		assertTrue(calls.contains("deliverString(69, { \"location\":\"arena\" })"));
		assertTrue(calls.contains("deliverString(79, m43;Wake)"));
		assertTrue(calls.contains("deliverString(69, store/42)"));
		assertTrue(calls.contains("deliverString(69, url=http://127.0.0.1/x)"));
		assertTrue(calls.contains("deliverString(69, location=shop)"));
		assertTrue(calls.contains("deliverString(35, game://other)"));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("deliverBundleArray(61, [Bundle[{") && c.contains("TNF=1")));
		// Android hands the game's links and tags to the game
		Uri link = Uri.parse("cd2k://open?location=garden");
		for (Intent intent : new Intent[] { new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE), new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, link) })
			assertEquals(StaticLibLoader.class.getName(), activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
	}

	@Test
	public void networkAccelerometerAndFramesReachTheEngine() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		game.clear();
		game.run("host network wifi", "host network cellular", "host network none",
			"call createAccelerometerInstance false", "host sensor 0.1 9.8 0.2",
			"call disableAccelerometer", "host sensor 5 5 5", "new CDSurfaceTexture 1", "host frame CDSurfaceTexture");
		List<String> calls = game.calls();
		assertTrue(calls.indexOf("deliverLong(71, 1)") < calls.indexOf("deliverLong(71, 2)"));
		assertEquals("deliverLong(71, 0)", calls.stream().filter(c -> c.startsWith("deliverLong(71")).reduce((a, b) -> b).get());
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("onSensorChanged(1, ") && c.endsWith("0.1, 9.8, 0.2, 0)")));
		assertFalse(calls.stream().anyMatch(c -> c.contains("5.0, 5.0, 5.0")));
		assertTrue(calls.stream().anyMatch(c -> c.startsWith("deliverObject(58, com.dorralio.cat22.CDSurfaceTexture")));
		game.clear();
		assertEquals(0, activity.cachedIsNetworkAvailable());
		assertTrue(game.calls().contains("deliverLong(71, 0)"));
	}
}
