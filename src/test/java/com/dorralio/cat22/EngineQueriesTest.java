package com.dorralio.cat22;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.dorralio.cat22.host.HostLauncher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the activity answers when the engine asks: system queries, saved settings, assets, text. */
@RunWith(RobolectricTestRunner.class)
public class EngineQueriesTest
{
	@Rule
	public final Game game = new Game();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void systemQueriesAnswerEachIdAndUnknownIdsGetTheFallback() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		assertEquals("com.dorralio.cat22", activity.getSystemString(12));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getSystemInt(12));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		assertEquals(memory.availMem >> 20, activity.getSystemInt(8));
		assertEquals(memory.totalMem, activity.getSystemLong(2));
		StatFs cache = new StatFs(Environment.getDownloadCacheDirectory().getPath());
		assertEquals((cache.getAvailableBlocksLong() - 4) * cache.getBlockSizeLong(), activity.getSystemLong(1));
		assertEquals("arm64-v8a", activity.getSystemString(17));
		assertEquals(activity.getFilesDir().getAbsolutePath(), activity.getSystemString(1));
		assertEquals(activity.getInternalPath(), activity.getSystemString(1));
		assertEquals(activity.getExternalPath(), activity.getSystemString(2));
		assertTrue(activity.getSystemBool(1));

		// the signing certificates, each as Base64 of its SHA-1
		byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
			.signingInfo.getApkContentsSigners()[0].toByteArray();
		assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(cert)), activity.getSystemString(13));

		assertEquals(-1, activity.getSystemInt(99));
		assertEquals(-1L, activity.getSystemLong(99));
		assertFalse(activity.getSystemBool(99));
		assertEquals("", activity.getSystemString(99));
		assertEquals(0f, activity.getSystemFloat(99), 0f);
		assertTrue(activity.getActivityInfo("com.dorralio.cat22"));
		assertFalse(activity.getActivityInfo("com.facebook.katana"));
		assertEquals(-1, activity.getSystemInt(11));
	}

	@Test
	public void featuresListTheGlesVersionUnderAFeatureWithoutAName() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		JSONArray features = new JSONArray(activity.getSystemFeaturesJSON());
		assertEquals(2, features.length());
		for (int i = 0; i < features.length(); i++)
		{
			JSONObject feature = features.getJSONObject(i);
			boolean gles = feature.getString("name").isEmpty();
			assertEquals(gles ? 0x30002 : 0, feature.getInt("GLESversion"));
			assertEquals(gles ? "" : PackageManager.FEATURE_TOUCHSCREEN, feature.getString("name"));
		}
	}

	@Test
	public void networkBrowserMailAndClipboardAreWhatTheDeviceHas()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		assertFalse(activity.isNetworkAvailable());
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
		shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
		shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
		assertTrue(activity.isNetworkAvailable());

		String url = "https://127.0.0.1/news";
		assertFalse(activity.hasBrowserIntent(url));
		assertFalse(activity.isMailClientPresent());
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), app("browser"));
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822"), app("mail"));
		assertTrue(activity.hasBrowserIntent(url));
		assertTrue(activity.isMailClientPresent());

		assertEquals("", activity.GetClipboardText());
		activity.SetClipboardText("ab12");
		activity.SetClipboardText(null);
		assertEquals("ab12", activity.GetClipboardText());
	}

	private static ResolveInfo app(String name)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "org.example." + name;
		info.activityInfo.name = "Main";
		return info;
	}

	@Test
	public void savedSettingsAreStillThereAfterTheAppStartsAgain() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		assertFalse(activity.hasSharedPref("level"));
		assertEquals(-1, activity.getSharedPrefInt("level", -1));
		assertEquals("none", activity.getSharedPrefString("name", "none"));
		activity.putSharedPrefInt("level", 7);
		activity.putSharedPrefString("name", "Rita");
		activity.putSharedPrefString("name", "Rita O.");
		assertTrue("first run", activity.getSystemBool(6));

		StaticLibLoader again = HostLauncher.restart(StaticLibLoader.class).get();
		assertTrue(again.hasSharedPref("level"));
		assertEquals(7, again.getSharedPrefInt("level", -1));
		assertEquals("Rita O.", again.getSharedPrefString("name", "none"));
		assertEquals(7, context.getSharedPreferences("CD_PRIVATE_PREFS", Context.MODE_PRIVATE).getInt("level", -1));
		assertFalse("not the first run any more", again.getSystemBool(6));
	}

	@Test
	public void assetsAreListedOpenedAndCopiedForTheEngine() throws Exception
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		List<String> listing = Arrays.asList(activity.GetAssetListing().split(";"));
		assertTrue(listing.containsAll(Arrays.asList("cddata/AndroidDataEX0.car.mp3", "cddata/AndroidDataEX1.car.mp3", "music/theme.mp3")));
		assertTrue("only *.mp3", listing.stream().allMatch(name -> name.endsWith(".mp3")));
		assertEquals(activity.GetAssetListing(), activity.getSystemString(26));
		assertEquals("2", activity.assetGetNumberOfRequiredDownloads());

		AssetFileDescriptor afd = activity.assetOpen("cddata/AndroidDataEX1.car.mp3");
		byte[] expected = "part one, a little longer\n".getBytes(StandardCharsets.UTF_8);
		assertEquals(expected.length, activity.assetGetLength(afd));
		assertTrue(activity.assetGetFileDescriptor(afd).valid());
		try (InputStream in = afd.createInputStream())
		{
			assertEquals(afd.getStartOffset(), activity.assetGetStartOffset(afd));
			assertArrayEquals(expected, in.readNBytes(expected.length));
		}
		activity.assetClose(afd);
		assertNull(activity.assetOpen("cddata/missing.car.mp3"));

		File out = Files.createTempDirectory("native").toFile();
		activity.copyAssetsToNative(3, out.getPath() + "/");
		assertArrayEquals(expected, Files.readAllBytes(new File(out, "AndroidDataEX1.car").toPath()));
		assertEquals("part zero\n", Files.readString(new File(out, "AndroidDataEX0.car").toPath()));
		assertFalse("no third part in the APK", new File(out, "AndroidDataEX2.car").exists());
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse("each copy is closed", fd.getCanonicalPath().startsWith(out.getCanonicalPath()));
	}

	@Test
	public void textIsMeasuredTrimmedAndWrapped()
	{
		StaticLibLoader activity = game.start(StaticLibLoader.class);
		int[] bitmap = activity.textAsBitmap("Hi", 16, 255, 255, 0, 0, 0, false, false, 24, 20, 0, 0);
		assertEquals(2 + 24 * 20, bitmap.length);
		assertEquals(24, bitmap[0]);
		assertEquals(20, bitmap[1]);
		assertEquals("héllo", activity.NewStringUTF8("héllo".getBytes(StandardCharsets.UTF_8)));

		for (int face = 0; face <= 3; face++)
		{
			for (int size : new int[] { 12, 16, 32 })
			{
				float[] dims = activity.textAsBitmapDimensions("Hello world", size, face, face == 2, face == 3, -1, false, false);
				assertEquals("height is descent less ascent", dims[3] - dims[2], dims[1], 0.001f);
				assertTrue("the text fits its size", dims[1] <= size);
			}
		}
		float hello = width(activity, "Hello", -1, false);
		assertEquals("trailing spaces are left out", hello, width(activity, "Hello world", 6, false), 0f);
		assertEquals("unless the spacing is trimmed", width(activity, "Hello ", -1, false), width(activity, "Hello world", 6, true), 0f);
		assertEquals("more than there is: all", width(activity, "Hello world", -1, false), width(activity, "Hello world", 50, false), 0f);
		assertEquals(0f, width(activity, "Hello world", 0, false), 0f);

		String text = "Hello big wide world";
		float narrow = width(activity, "Hello big w", -1, false);
		assertEquals("the next line starts at the next word", 10, wrap(activity, text, -1, narrow, true, true));
		assertEquals("this line ends at the space", 9, wrap(activity, text, -1, narrow, true, false));
		assertEquals("all of it fits", text.length(), wrap(activity, text, -1, 100 * narrow, true, true));
		assertEquals("only as much as asked for", 5, wrap(activity, text, 5, 100 * narrow, true, true));
	}

	private static float width(StaticLibLoader activity, String text, int count, boolean trimmed)
	{
		return activity.textAsBitmapDimensions(text, 16, 0, false, false, count, trimmed, false)[0];
	}

	private static int wrap(StaticLibLoader activity, String text, int length, float width, boolean breakOnSpace, boolean skipSpaces)
	{
		return activity.calculateWrapLength(text, length, 16, 0, false, false, width, breakOnSpace, skipSpaces, false, false);
	}
}
