package com.dorralio.cat22;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** HTTP for the engine, through the real OkHttp, against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest
{
	@Rule
	public final Game game = new Game();

	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private volatile Headers lastHeaders;
	private final CountDownLatch release = new CountDownLatch(1);
	private StaticLibLoader activity;

	@Before
	public void serve() throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange ->
		{
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			requests.add(exchange.getRequestMethod() + " " + path + " " + body);
			lastHeaders = exchange.getRequestHeaders();
			if (path.equals("/slow"))
				await();
			else if (path.equals("/files/level1.txt"))
				answer(exchange, 200, "text/plain", "three rats\n");
			else if (path.equals("/scores"))
				answer(exchange, 201, "application/json", "{\"stored\":" + body.length() + "}");
			else
				answer(exchange, path.equals("/forbidden") ? 403 : 404, "text/plain", "no");
		});
		server.start();
		activity = game.start(StaticLibLoader.class);
	}

	private void await()
	{
		try
		{
			release.await(10, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	private static void answer(HttpExchange exchange, int code, String type, String body) throws java.io.IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@After
	public void stop()
	{
		release.countDown();
		server.stop(0);
	}

	private int port()
	{
		return server.getAddress().getPort();
	}

	private static int closedPort() throws Exception
	{
		try (ServerSocket socket = new ServerSocket(0))
		{
			return socket.getLocalPort();
		}
	}

	/** Waits for the engine to be handed a result of that request, and returns its call. */
	private String result(long ptr, String codes) throws Exception
	{
		Pattern pattern = Pattern.compile("deliverHTTPResults\\(" + ptr + ", [^,]*, (" + codes + "), .*?, (\\S*), (\\S*)\\)\n", Pattern.DOTALL);
		for (int i = 0; i < 500; i++)
		{
			Matcher matcher = pattern.matcher(game.output());
			if (matcher.find())
				return matcher.group();
			Thread.sleep(20);
		}
		throw new AssertionError("no result for " + ptr + " in:\n" + game.output());
	}

	@Test
	public void getSavesTheBodyToAFileThenGivesTheStatus() throws Exception
	{
		activity.getHTTPContent(5L, "127.0.0.1", "files/level1.txt", port(), false, "", "GET", 0L);
		String saved = result(5, "199");
		File file = new File(activity.getFilesDir(), "level1.txt");
		assertTrue(saved, saved.endsWith(", text/plain, " + file.getAbsolutePath() + ")\n"));
		assertEquals("three rats\n", Files.readString(file.toPath()));
		String done = result(5, "200");
		assertTrue(done, done.startsWith("deliverHTTPResults(5, null, 200, OK, ") && done.endsWith(", text/plain, null)\n"));
		assertEquals(List.of("GET /files/level1.txt "), requests);
		List<String> calls = game.calls();
		assertTrue(calls.get(calls.size() - 2).equals("setHTTPProcessInstance(5, null)"));
		assertTrue(calls.stream().anyMatch(call -> call.startsWith("setHTTPProcessInstance(5, com.dorralio.cat22.CDAndroidJavaUtils$ProcessHTTPGetTask@")));
	}

	@Test
	public void getErrorsGiveTheStatusOrTheKindOfFailure() throws Exception
	{
		activity.getHTTPContent(6L, "127.0.0.1", "/files/gone.txt", port(), false, "", "GET", 0L);
		assertTrue(result(6, "\\d+").startsWith("deliverHTTPResults(6, null, 404, "));
		activity.getHTTPContent(7L, "127.0.0.1", "/files/level1.txt", closedPort(), false, "", "GET", 0L);
		assertTrue("connection refused", result(7, "\\d+").startsWith("deliverHTTPResults(7, null, 1016, "));
		// the body cannot be saved: a folder holds that name
		new File(activity.getFilesDir(), "level1.txt").mkdirs();
		activity.getHTTPContent(9L, "127.0.0.1", "/files/level1.txt", port(), false, "", "GET", 0L);
		assertTrue(result(9, "\\d+").startsWith("deliverHTTPResults(9, null, 1001, "));

		// the same client, waiting less than the game's 30 seconds for an answer
		OkHttpClient client = ReflectionHelpers.getField(activity, "client");
		ReflectionHelpers.setField(CDAndroidJavaUtils.class, activity, "client", client.newBuilder().readTimeout(300, TimeUnit.MILLISECONDS).build());
		activity.getHTTPContent(8L, "127.0.0.1", "/slow", port(), false, "", "GET", 0L);
		assertTrue("timed out", result(8, "\\d+").startsWith("deliverHTTPResults(8, null, 408, "));
		assertFalse(game.output().contains(", 199, "));
	}

	@Test
	public void postSendsTheBodyWithItsHeadersAndHandsBackTheAnswer() throws Exception
	{
		activity.postHTTPContent(9L, "127.0.0.1", "/scores", port(), false, "score=42".getBytes(StandardCharsets.UTF_8),
			"X-Player: Rita\nAccept: text/*\nno header here", "PUT", 0L);
		String done = result(9, "\\d+");
		assertTrue(done, done.startsWith("deliverHTTPResults(9, byte[12], 201, Created, ") && done.endsWith(", application/json, null)\n"));
		assertEquals(List.of("PUT /scores score=42"), requests);
		assertEquals("Rita", lastHeaders.getFirst("X-Player"));
		assertEquals("text/*", lastHeaders.getFirst("Accept"));
		assertEquals("DorraLio", lastHeaders.getFirst("User-Agent"));
		assertEquals("application/octet-stream", lastHeaders.getFirst("Content-Type"));

		activity.postHTTPContent(10L, "127.0.0.1", "forbidden", port(), false, new byte[1], "", "PUT", 0L);
		assertTrue(result(10, "\\d+").startsWith("deliverHTTPResults(10, null, 403, Forbidden, "));
		activity.postHTTPContent(11L, "127.0.0.1", "/scores", closedPort(), false, new byte[1], "", "PUT", 0L);
		assertTrue(result(11, "\\d+").startsWith("deliverHTTPResults(11, null, 1016, "));
		activity.postHTTPContent(12L, "127.0.0.1", "/scores", port(), false, "score=7".getBytes(StandardCharsets.UTF_8), "", "POST", 0L);
		result(12, "201");
		assertTrue(requests.toString(), requests.contains("POST /scores score=7"));
	}

	@Test
	public void headersAreParsedAndDefaultsFillWhatTheEngineLeavesOut() throws Exception
	{
		URL url = new URL("http://127.0.0.1/x");
		Map<String, String> all = new CDAndroidJavaUtils.HTTPParameters(url, "X-Time: 12:30\nbroken line", "PUT", 0L).parseHeaders();
		assertEquals("12:30", all.get("X-Time").trim());
		assertFalse(all.containsKey("broken line"));
		assertEquals("application/json, image/*, application/octet-stream, text/*", all.get("Accept"));
		assertEquals("binary", all.get("Content-Transfer-Encoding"));
		assertEquals("UTF-8", all.get("Accept-Charset"));
		assertEquals("Keep-Alive", all.get("Connection"));
		assertEquals("no-cache", all.get("Cache-Control"));
		assertNull(all.get("Accept-Encoding"));

		Map<String, String> json = new CDAndroidJavaUtils.HTTPParameters(url, "", "PUT", 0x8L | 0x40L | 0x80L).parseHeaders();
		assertEquals("application/json, text/*", json.get("Accept"));
		assertEquals("gzip", json.get("Accept-Encoding"));

		Map<String, String> head = new CDAndroidJavaUtils.HTTPParameters(url, "Content-Length: 5\nContent-Transfer-Encoding: 8bit", "HEAD", 0L).parseHeaders();
		assertFalse(head.containsKey("Content-Length"));
		assertFalse(head.containsKey("Content-Transfer-Encoding"));
		assertFalse(head.containsKey("Accept"));
	}

	@Test
	public void aCancelledTaskNeverAsks() throws Exception
	{
		activity.cancelHTTPProcess(null, true);
		CDAndroidJavaUtils.ProcessHTTPGetTask task = activity.new ProcessHTTPGetTask(activity, 12L, false);
		activity.cancelHTTPProcess(task, false);
		assertTrue(task.isCancelled());
		task.execute(new CDAndroidJavaUtils.HTTPParameters(new URL("http://127.0.0.1:" + port() + "/files/level1.txt"), "", "GET", 0L));
		Thread.sleep(300);
		assertTrue(requests.isEmpty());
		assertFalse(game.output().contains("deliverHTTPResults(12"));
	}
}
