package com.dorralio.cat22;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorralio.cat22.host.HostLauncher;
import com.dorralio.cat22.zxing.CDCaptureActivity;
import com.dorralio.cat22.zxing.ZXingGlue;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
	@Rule
	public final Game game = new Game();

	private StaticLibLoader activity;

	@Before
	public void start()
	{
		// the players' settings are static: each test begins with a plain player
		CDVideoViewActivity.setAdPlacementName(null, null, null, null, null, false);
		CDVideoViewActivity.SetNewPlayer(false);
		CDVideoViewActivity.clearChapters();
		CDEmbeddedVideoView.setToPlayNewPlayer(false);
		CDEmbeddedVideoView.setVideoPathToURL(true);
		activity = game.start(StaticLibLoader.class);
		game.clear();
	}

	private <T extends Activity> ActivityController<T> open(Class<T> type)
	{
		ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(activity).getNextStartedActivity()).setup();
		HostLauncher.settle();
		return screen;
	}

	@Test
	public void webPageFollowsLinksAndBackUndoesTheRedirectsThenCloses()
	{
		activity.openWebBrowser("https://example.com/", true);
		CDWebViewActivity page = open(CDWebViewActivity.class).get();
		WebView web = page.findViewById(AppResources.id.webview);
		ShadowWebView shown = shadowOf(web);
		assertEquals("https://example.com/", shown.getLastLoadedUrl());

		HostLauncher.loadPage(web, "https://example.com/");
		HostLauncher.followLink(web, "https://example.com/login");
		assertEquals("https://example.com/login", shown.getLastLoadedUrl());
		HostLauncher.loadPage(web, "https://example.com/login", "https://example.com/login?step=2", "https://example.com/home");
		HostLauncher.followLink(web, "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fexample.com%2Fapp;end");
		assertEquals("https://example.com/app", shown.getLastLoadedUrl());
		HostLauncher.followLink(web, "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=market%3A%2F%2Fdetails%3Fid%3Dcom.example;end");
		assertEquals("https://example.com/app", shown.getLastLoadedUrl());
		ResolveInfo mail = new ResolveInfo();
		mail.activityInfo = new ActivityInfo();
		mail.activityInfo.packageName = mail.activityInfo.name = "org.example.mail";
		shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:help@example.com")), mail);
		HostLauncher.followLink(web, "mailto:help@example.com");
		assertEquals("mailto:help@example.com", shadowOf(page).getNextStartedActivity().getDataString());
		assertEquals("https://example.com/app", shown.getLastLoadedUrl());

		HostLauncher.pressKey(page, KeyEvent.KEYCODE_BACK);
		assertEquals(3, shown.getGoBackInvocations());
		assertEquals("https://example.com/", web.getOriginalUrl());
		assertFalse(page.isFinishing());
		HostLauncher.pressKey(page, KeyEvent.KEYCODE_BACK);
		assertTrue(page.isFinishing());
	}

	private ActivityController<CDVideoViewActivity> playVideo(String url, int startAt)
	{
		Bundle extras = new Bundle();
		extras.putString("url", url);
		extras.putInt("startAt", startAt);
		CDVideoViewActivity.playVideo(activity, extras);
		return open(CDVideoViewActivity.class);
	}

	@Test
	public void videoPlaysTheFileFromStartAtAndItsButtonsStepThroughTheChapters()
	{
		CDVideoViewActivity.addChapter("Intro", 0, 10);
		CDVideoViewActivity.addChapter("Part two", 10, 20);
		CDVideoViewActivity.addChapter("Part three", 30, 20);
		CDVideoViewActivity screen = playVideo("/sdcard/intro.mp4", 5).get();
		VideoView view = screen.findViewById(AppResources.id.videoview);
		assertEquals("file:///sdcard/intro.mp4", shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

		shadowOf(view).getOnPreparedListener().onPrepared(null);
		assertEquals(5000, view.getCurrentPosition());
		MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
		// playing, as on a device, where the view made its player and attached the controls to it
		ReflectionHelpers.setField(view, "mMediaPlayer", new MediaPlayer());
		ReflectionHelpers.setField(view, "mCurrentState", 3);
		ReflectionHelpers.callInstanceMethod(view, "attachMediaController");
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(controller.isShowing());
		View next = controller.findViewById(Resources.getSystem().getIdentifier("next", "id", "android"));
		View prev = controller.findViewById(Resources.getSystem().getIdentifier("prev", "id", "android"));
		next.performClick();
		assertEquals(10000, view.getCurrentPosition());
		next.performClick();
		assertEquals(30000, view.getCurrentPosition());
		prev.performClick();
		assertEquals(10000, view.getCurrentPosition());
	}

	@Test
	public void adVideoRewardsOnceItsXIsTappedAfterTheEnd()
	{
		CDVideoViewActivity.setAdPlacementName("interstitial", "promo", "main_menu", "https://example.com/shop", null, false);
		ActivityController<CDVideoViewActivity> player = playVideo("/sdcard/promo.mp4", 0);
		CDVideoViewActivity screen = player.get();
		VideoView view = screen.findViewById(AppResources.id.videoview);
		shadowOf(view).getOnPreparedListener().onPrepared(null);
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		View cross = ((android.view.ViewGroup) screen.findViewById(AppResources.id.videolayout)).getChildAt(1);
		assertEquals(View.VISIBLE, cross.getVisibility());

		cross.performClick();
		player.pause().stop();
		assertEquals(List.of("deliverBundle(77, Bundle{action=4})",
			"deliverBundle(77, Bundle{action=5, adTypeName=interstitial, deepLink=false, name=promo, placementName=main_menu, screenClicked=false})"),
			game.calls());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aVideoThatFailsIsReportedFailedOnce()
	{
		ActivityController<CDVideoViewActivity> player = playVideo("/sdcard/broken.mp4", 0);
		CDVideoViewActivity screen = player.get();
		VideoView view = screen.findViewById(AppResources.id.videoview);
		shadowOf(view).getOnErrorListener().onError(null, 1, 0);
		player.pause().stop();
		assertEquals(List.of("deliverBundle(77, Bundle{action=6})"), game.calls());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void embeddedPageAsksTheEngineForEachLinkAndClosesOnBack()
	{
		assertTrue(CDEmbeddedWebView.openEmbeddedWebBrowser(activity, "https://example.com/signin", "", "", 10, 20, 300, 400, 0));
		HostLauncher.settle();
		WebView web = HostLauncher.find(activity.getWindow().getDecorView(), WebView.class);
		assertEquals("https://example.com/signin", shadowOf(web).getLastLoadedUrl());
		assertFalse(web.isShown());

		HostLauncher.loadPage(web, "https://example.com/signin", "https://example.com/account");
		assertTrue(web.isShown());
		HostLauncher.followLink(web, "https://example.com/callback?code=42");
		assertEquals("https://example.com/signin", shadowOf(web).getLastLoadedUrl());
		HostLauncher.pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertEquals("https://example.com/signin", web.getOriginalUrl());
		HostLauncher.pressKey(activity, KeyEvent.KEYCODE_BACK);
		assertNull(HostLauncher.find(activity.getWindow().getDecorView(), WebView.class));
		assertEquals(List.of("onEmbeddedBrowserEvent(1, )",
			"getCloudSettingStrings(AndroidEmbeddedWebViewIgnoreError)",
			"deliverBundle(55, Bundle{canGoBack=0})",
			"deliverBundle(55, Bundle{canGoBack=1, isOpen=1})",
			"onEmbeddedBrowserEvent(0, https://example.com/callback?code=42)",
			"onEmbeddedBrowserEvent(1, )",
			"deliverBundle(55, Bundle{isOpen=0})"), game.calls());
	}

	@Test
	public void embeddedVideoPlaysPausesSeeksAndClosesItselfAtTheEnd()
	{
		Bundle extras = new Bundle();
		extras.putString("url", "https://127.0.0.1/trailer.mp4");
		CDEmbeddedVideoView.createVideo(activity, extras, 0, 0, 640, 360);
		HostLauncher.settle();
		VideoView view = HostLauncher.find(activity.getWindow().getDecorView(), GLVideoView.class);
		assertEquals("https://127.0.0.1/trailer.mp4", shadowOf(view).getVideoPath());

		shadowOf(view).getOnPreparedListener().onPrepared(null);
		CDEmbeddedVideoView.pause();
		assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
		CDEmbeddedVideoView.seek(4000);
		assertEquals(4000, CDEmbeddedVideoView.getPosition());
		CDEmbeddedVideoView.play();
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());

		shadowOf(view).getOnCompletionListener().onCompletion(null);
		HostLauncher.settle();
		assertNull(HostLauncher.find(activity.getWindow().getDecorView(), GLVideoView.class));
		assertEquals(-1, CDEmbeddedVideoView.getPosition());
		assertEquals(List.of("deliverBundle(56, Bundle{isOpen=1})", "deliverBundle(77, Bundle{action=3})",
			"deliverBundle(77, Bundle{action=8})", "deliverBundle(56, Bundle{isOpen=0})",
			"deliverBundle(77, Bundle{action=7})"), game.calls());
	}

	@Test
	public void adEmbeddedVideoPingsItsImpressionAndStaysOneVideoAfterTheBackground() throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		CountDownLatch pinged = new CountDownLatch(1);
		server.createContext("/impression", exchange -> { exchange.sendResponseHeaders(204, -1); exchange.close(); pinged.countDown(); });
		server.start();
		CDEmbeddedVideoView.setAdPlacementName("interstitial", "promo", "main_menu", null, "http://127.0.0.1:" + server.getAddress().getPort() + "/impression", true);
		Bundle extras = new Bundle();
		extras.putString("url", "https://127.0.0.1/trailer.mp4");
		CDEmbeddedVideoView.createVideo(activity, extras, 0, 0, 640, 360);
		HostLauncher.settle();
		shadowOf(HostLauncher.find(activity.getWindow().getDecorView(), GLVideoView.class)).getOnPreparedListener().onPrepared(null);
		assertTrue(pinged.await(5, TimeUnit.SECONDS));
		server.stop(0);

		game.run("host stop", "host start");
		assertEquals(List.of("(56, Bundle{isOpen=1})", "(77, Bundle{action=3})"), game.lines("engine <- deliverBundle"));
	}

	@Test
	public void aLocalEmbeddedVideoPlaysItsFile()
	{
		CDEmbeddedVideoView.setVideoPathToURL(false);
		Bundle extras = new Bundle();
		extras.putString("url", "/sdcard/trailer.mp4");
		CDEmbeddedVideoView.createVideo(activity, extras, 0, 0, 640, 360);
		HostLauncher.settle();
		VideoView view = HostLauncher.find(activity.getWindow().getDecorView(), GLVideoView.class);
		assertEquals("file:///sdcard/trailer.mp4", shadowOf(view).getVideoURIString());
	}

	private static byte[] png(String code) throws Exception
	{
		BitMatrix matrix = code == null ? new BitMatrix(200) : new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Test
	public void scannerDecodesAPickedImageForTheEngineAndSaysWhenItHoldsNoCode() throws Exception
	{
		ZXingGlue glue = new ZXingGlue();
		glue.onCreate(activity, null);
		glue.startScan(3, "Point at the code", false, true);
		ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		CDCaptureActivity scanner = Robolectric.buildActivity(CDCaptureActivity.class, scan.intent).setup().get();

		scanner.findViewById(AppResources.id.zxing_get_saved_image_button).performClick();
		HostLauncher.pick(scanner, png(null));
		assertEquals("No code found", ShadowToast.getTextOfLatestToast());
		assertFalse(scanner.isFinishing());

		scanner.findViewById(AppResources.id.zxing_get_saved_image_button).performClick();
		HostLauncher.pick(scanner, png("https://example.com/reward?id=42"));
		assertTrue(scanner.isFinishing());
		shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		String delivered = game.calls().get(0);
		assertTrue(delivered, delivered.startsWith("deliverBundle(59, Bundle{contents=https://example.com/reward?id=42, format=QR_CODE, raw=[B@"));
		assertTrue(delivered, delivered.endsWith(", valid=true})"));
	}
}
