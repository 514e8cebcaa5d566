package com.dorralio.cat22;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;

import com.anzu.sdk.Anzu;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesGlueTest
{
	@Rule
	public final Game game = new Game();

	private StaticLibLoader activity;

	@Before
	public void start()
	{
		activity = game.start(StaticLibLoader.class);
		game.clear();
	}

	/** A pack in place on this machine, with one file of that many bytes; returns its folder. */
	private File pack(String name, int bytes) throws IOException
	{
		File folder = new File(activity.getFilesDir(), "assetpacks/" + name);
		File file = new File(folder, "cddata/data.car.png");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[bytes]);
		return folder.getCanonicalFile();
	}

	private CDGooglePlayAssetDeliveryGlue assetPacks(int numPacks, int noFetch, int background)
	{
		CDGooglePlayAssetDeliveryGlue glue = new CDGooglePlayAssetDeliveryGlue();
		glue.onCreate(activity, null);
		glue.assetPackInit(numPacks, noFetch, background);
		game.calls();
		return glue;
	}

	@Test
	public void assetPacksInPlaceFinishAndAMissingOneFailsToFetch() throws IOException
	{
		pack("asset_pack_ff0", 10);
		CDGooglePlayAssetDeliveryGlue glue = assetPacks(2, 0, 0);
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_STATE_FETCHING, glue.assetPackTick());
		List<String> calls = game.calls();
		assertTrue(calls.contains("deliverString(82, RequiredPAD fetchAssetPacks  Pack Name asset_pack_ff1)"));
		assertFalse(calls.contains("deliverString(82, RequiredPAD fetchAssetPacks  Pack Name asset_pack_ff0)"));
		assertTrue(calls.contains("deliverString(82, RequiredPAD Error -2)"));
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_STATE_FAIL, glue.assetPackTick());
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_ERROR_FETCH_FAIL, glue.getErrorNumber());
		assertEquals("", glue.getAssetPackPaths());
	}

	@Test
	public void aPackThatArrivesIsFetchedWithItsProgressAndPaths() throws IOException
	{
		File first = pack("asset_pack_ff0", 10);
		CDGooglePlayAssetDeliveryGlue glue = assetPacks(2, 0, 0);
		assertEquals(0, glue.getAssetPackProgress());
		File second = pack("asset_pack_ff1", 20);
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_STATE_FETCHING, glue.assetPackTick());
		game.calls();
		assertEquals(100, glue.getAssetPackProgress());
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_STATE_FINISHED, glue.assetPackTick());
		assertEquals(first + "/cddata/AndroidDataFF0.car.png," + second + "/cddata/AndroidDataFF1.car.png", glue.getAssetPackPaths());
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_ERROR_NONE, glue.getErrorNumber());
	}

	@Test
	public void withNoFetchAMissingPackFailsAndABackgroundPackGoesTo85() throws IOException
	{
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_STATE_FAIL, assetPacks(1, 1, 0).assetPackTick());
		assertFalse(game.calls().contains("deliverString(82, RequiredPAD fetchAssetPacks)"));

		File folder = pack("asset_pack_bg_ff0", 5);
		CDGooglePlayAssetDeliveryGlue glue = assetPacks(1, 0, 1);
		assertTrue(game.calls().contains("deliverString(85, " + folder + "/cddata/AndroidDataBGFF0.car.png)"));
		assertEquals(CDGooglePlayAssetDeliveryGlue.PAD_STATE_FINISHED, glue.assetPackTick());
	}

	@Test
	public void expansionFilesAreRefusedByTheLicenceCheckUntilTheyAreInPlace() throws IOException
	{
		CDGoogleExpansionGlue glue = new CDGoogleExpansionGlue();
		glue.onCreate(activity, null, "key");
		assertEquals("", glue.getExpansionFilePath(true, 4643009));

		glue.startDownload();
		game.calls();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(CDGoogleExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(CDGoogleExpansionDownloaderService.class, started).create().startCommand(0, 1);
		game.calls();
		assertEquals(CDGoogleExpansionGlue.GOOGLE_EXPANSION_DOWNLOAD_FAILED, glue.getDownloadState());
		assertEquals(15, glue.getDownloadError());

		new CDGoogleExpansionDownloaderAlarmReceiver().onReceive(activity, new Intent());
		assertEquals(CDGoogleExpansionDownloaderService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.dorralio.cat22/main.4643009.com.dorralio.cat22.obb");
		obb.getParentFile().mkdirs();
		Files.write(obb.toPath(), new byte[1]);
		assertEquals(obb.getCanonicalPath(), glue.getExpansionFilePath(true, 4643009));
		glue.startDownload();
		game.calls();
		assertEquals(CDGoogleExpansionGlue.GOOGLE_EXPANSION_DOWNLOAD_COMPLETE, glue.getDownloadState());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	public void integrityNeverYieldsATokenAndReportsWhy()
	{
		CDPlayIntegrityGlue glue = new CDPlayIntegrityGlue();
		glue.requestPlayIntegrityToken(5L, "nonce");
		glue.onCreate(activity);
		glue.requestPlayIntegrityToken(0L, "nonce");
		glue.requestPlayIntegrityToken(123456789L, "nonce");
		List<String> calls = game.calls();
		String event = "deliverBundle(82, Bundle{event=Google Play Integrity API Error, properties=[Error, ";
		assertEquals(event + "PlayIntegrity manager not initialized, ErrorCode, -1]})", calls.get(0));
		assertEquals(event + "Cloud project number is invalid, ErrorCode, -1]})", calls.get(1));
		assertEquals(event + "Play Store not found, ErrorCode, -2]})", calls.get(2));
		assertEquals(3, calls.size());
	}

	@Test
	public void ageSignalsNeverReportAnAdult()
	{
		CDAgeVerificationGlue glue = new CDAgeVerificationGlue();
		glue.onCreate(activity);
		assertEquals(CDAgeVerificationGlue.EAgeVerificationStatus.ERROR_CALLED_TOO_EARLY.ordinal(), glue.ageVerificationGlue(1));
		assertEquals(0, glue.ageVerificationGlue(0));
		List<String> calls = game.calls();
		assertEquals(CDAgeVerificationGlue.EAgeVerificationStatus.CHILD_UNKNOWN_ERROR.ordinal(), glue.ageVerificationGlue(1));
		assertEquals(-1, glue.ageVerificationGlue(2));
		assertEquals(-1, glue.ageVerificationGlue(3));
		assertEquals("getCloudSettingInt(AGE_VERIFICATION_GOOGLE_STATUS_OVERRIDE_ACCESS_UNKNOWN_ERROR, -1)", calls.get(0));
		assertEquals("deliverBundle(82, Bundle{event=GoogleAgeVerification, properties=[AgeVerificationCDStatus, PERSON_UNKNOWN_ERROR, "
			+ "AgeVerificationAPIResult, ACCESS_UNKNOWN_ERROR, AgeVerificationRetries, 0, AgeVerificationResultOverride, false]})", calls.get(1));
	}

	@Test
	public void playGamesWithNobodySignedIn()
	{
		CDGooglePlusGlue glue = new CDGooglePlusGlue();
		glue.onCreate(activity, null);
		glue.unlockAchievement("first");
		glue.loadAchievements(true);
		glue.loadInvitablePlayers();
		assertEquals(List.of("deliverBoolean(44, true)", "deliverBoolean(51, true)", "deliverString(42, first)", "deliverLong(40, -1)"), game.calls());
		glue.showLeaderboard("scores");
		game.calls();
		ShadowActivity.IntentForResult screen = shadowOf((Activity) activity).getNextStartedActivityForResult();
		assertEquals(26143, screen.requestCode);
		assertEquals("scores", screen.intent.getStringExtra("leaderboard"));
		assertTrue(glue.signIn(true));
		assertEquals("com.google.android.gms.games.SIGN_IN", shadowOf((Activity) activity).getNextStartedActivity().getAction());
	}

	@Test
	public void hapticsPlayTheWaveform()
	{
		CDHapticsGlue glue = new CDHapticsGlue();
		glue.onCreate(activity);
		assertTrue(glue.supportsVibration());
		assertTrue(glue.vibrateDevice(2, new int[] { 80, 40, 120 }, new int[] { 255, 0, 128 }));
		assertArrayEquals(new long[] { 80, 40 }, shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getPattern());
		assertFalse(glue.vibrateDevice(0, new int[0], new int[0]));
	}

	@Test
	public void anzuKeepsTheApplicationContext()
	{
		ReflectionHelpers.setStaticField(Anzu.class, "sContext", null);
		new CDAnzuGlue().onCreate(activity);
		assertSame(activity.getApplicationContext(), ReflectionHelpers.getStaticField(Anzu.class, "sContext"));
	}
}
