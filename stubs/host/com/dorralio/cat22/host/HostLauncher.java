/* Stand-in for Android and the native engine's driver: starts the app under Robolectric as Android
   would (the Application from the manifest, then the launcher activity), then reads the engine's
   calls, one a line, from standard input or a file, performs each and prints each return value as
   "=> value". What the app hands to the engine prints as it happens ("engine <- ...").
   Lines: new <Class> [args] | call [<Class>.]<method> [args] | host <verb> [args] | wait <ms>.
   Arguments: 12, 12L, 1.5f, true, "text", null, activity, bundle:k=v,k=int:12, strings:a,b. */
package com.dorralio.cat22.host;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HostLauncher
{
	public static final String PACKAGE = "com.dorralio.cat22";
	public static final String PC_FEATURE = "com.google.android.play.feature.HPE_EXPERIENCE";
	private static final Pattern TOKEN = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)");

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
	private final Map<String, Object> objects = new HashMap<>();

	public static void main(String[] args)
	{
		for (String arg : args)
		{
			if (arg.equals("--tv"))
				System.setProperty("host.activity", "CDAndroidTVBoot");
			else if (arg.equals("--pc"))
				System.setProperty("host.pc", "true");
			else
				System.setProperty("host.input", arg);
		}
		Result result = new JUnitCore().run(HostLauncher.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Presents the device as arm64-v8a (and, if asked, as a Play Games PC), as the game's devices are. */
	public static void presentDevice(boolean pc)
	{
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "arm64-v8a" });
		if (pc)
			shadowOf(context().getPackageManager()).setSystemFeature(PC_FEATURE, true);
	}

	/** Starts an activity as Android starts a launcher activity: create, start, resume, visible. */
	public static <T extends Activity> ActivityController<T> start(Class<T> activityClass)
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context(), activityClass);
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, launch).setup();
		settle();
		return controller;
	}

	public static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is due on the main looper and on every background looper (the dispatcher thread). */
	public static void settle()
	{
		for (int round = 0; round < 3; round++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			for (Looper looper : ShadowLooper.getAllLoopers())
				if (looper != Looper.getMainLooper() && looper.getThread().isAlive())
					shadowOf(looper).idle();
		}
	}

	/** Lets background work and timed messages run for that long (in real and in the app's time). */
	public static void waitFor(long ms)
	{
		for (long done = 0; done < ms; done += 10)
		{
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		settle();
	}

	@Test
	public void run() throws Exception
	{
		presentDevice(Boolean.getBoolean("host.pc"));
		String activityName = System.getProperty("host.activity", "StaticLibLoader");
		screens.push(start(Class.forName(PACKAGE + "." + activityName).asSubclass(Activity.class)));
		String input = System.getProperty("host.input");
		try (BufferedReader reader = new BufferedReader(input == null ? new InputStreamReader(System.in) : new FileReader(input)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#"))
					continue;
				System.out.println("> " + line);
				try
				{
					perform(line);
				}
				catch (Throwable t)
				{
					Throwable cause = t instanceof java.lang.reflect.InvocationTargetException ? t.getCause() : t;
					System.out.println("!! " + cause);
				}
				settle();
			}
		}
	}

	private Activity current()
	{
		return screens.peek().get();
	}

	private void perform(String line) throws Exception
	{
		List<String> words = new ArrayList<>();
		List<Boolean> quoted = new ArrayList<>();
		Matcher m = TOKEN.matcher(line);
		while (m.find())
		{
			words.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2));
			quoted.add(m.group(1) != null);
		}
		String verb = words.get(0);
		List<Object> args = new ArrayList<>();
		int first = verb.equals("host") ? words.size() : 2;
		for (int i = first; i < words.size(); i++)
			args.add(quoted.get(i) ? words.get(i) : value(words.get(i)));
		switch (verb)
		{
			case "new":
			{
				Class<?> type = Class.forName(PACKAGE + "." + words.get(1));
				Object object = invoke(type.getConstructors(), null, args);
				objects.put(type.getSimpleName(), object);
				System.out.println("=> " + object);
				break;
			}
			case "call":
			{
				String name = words.get(1);
				int dot = name.lastIndexOf('.');
				Object target = current();
				Class<?> type = target.getClass();
				if (dot >= 0)
				{
					String owner = name.substring(0, dot);
					target = objects.get(owner);
					type = target != null ? target.getClass() : Class.forName(PACKAGE + "." + owner);
					name = name.substring(dot + 1);
				}
				List<Method> methods = new ArrayList<>();
				for (Method method : type.getMethods())
					if (method.getName().equals(name))
						methods.add(method);
				Object result = invoke(methods.toArray(new Method[0]), target, args);
				if (result != NO_VALUE)
					System.out.println("=> " + show(result));
				break;
			}
			case "wait":
				waitFor(Long.parseLong(words.get(1)));
				break;
			case "host":
				host(words.get(1), words.subList(2, words.size()));
				break;
			default:
				throw new IllegalArgumentException("unknown verb " + verb);
		}
	}

	private void host(String verb, List<String> args) throws Exception
	{
		ActivityController<? extends Activity> screen = screens.peek();
		switch (verb)
		{
			case "intent":
			{
				Intent intent = extras(new Intent(), args.subList(2, args.size()));
				if (!args.get(0).equals("-"))
					intent.setAction(args.get(0));
				if (!args.get(1).equals("-"))
					intent.setData(Uri.parse(args.get(1)));
				screen.pause().newIntent(intent).resume();
				break;
			}
			case "pause": screen.pause(); break;
			case "resume": screen.resume(); break;
			case "stop": screen.pause().stop(); break;
			case "start": screen.restart().resume(); break;
			case "focus": screen.windowFocusChanged(Boolean.parseBoolean(args.get(0))); break;
			case "lowmemory": current().onLowMemory(); break;
			case "save": screen.saveInstanceState(new Bundle()); break;
			case "touch":
			{
				View view = current().getWindow().getDecorView().findViewById(android.R.id.content);
				View target = view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0 ? ((android.view.ViewGroup) view).getChildAt(0) : view;
				float x = Float.parseFloat(args.get(0)), y = Float.parseFloat(args.get(1));
				long now = SystemClock.uptimeMillis();
				target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
				target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
				break;
			}
			case "key":
			{
				pressKey(current(), Integer.parseInt(args.get(0)));
				break;
			}
			case "open":
			{
				ShadowActivity.IntentForResult started = shadowOf(current()).getNextStartedActivityForResult();
				if (started == null)
					throw new IllegalStateException("no screen was asked for");
				Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
				requests.push(started);
				screens.push(Robolectric.buildActivity(type, started.intent).setup());
				System.out.println("=> " + type.getSimpleName() + " " + started.intent.toUri(0));
				break;
			}
			case "result":
			{
				Activity finished = screens.pop().get();
				Intent data = args.size() > 1 ? extras(new Intent(), args.subList(1, args.size())) : null;
				int code = args.get(0).equals("-") ? shadowOf(finished).getResultCode() : Integer.parseInt(args.get(0));
				if (args.get(0).equals("-"))
					data = shadowOf(finished).getResultIntent();
				shadowOf(current()).receiveResult(requests.pop().intent, code, data);
				break;
			}
			case "broadcast":
				context().sendBroadcast(extras(new Intent(args.get(0)).setPackage(PACKAGE), args.subList(1, args.size())));
				break;
			case "alarms":
			{
				ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
				for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
				{
					if (alarm.getTriggerAtMs() > System.currentTimeMillis() || alarm.operation == null)
						continue;
					System.out.println("=> alarm " + alarm.operation.getIntent());
					alarm.operation.send();
					if (alarm.getIntervalMs() == 0)
						((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
				}
				break;
			}
			case "web":
			{
				// The screen's web view: "page <url> [<redirect>…]" loads a page through its redirects,
				// "link <url>" follows a link in it; prints the page it shows.
				WebView web = find(current().getWindow().getDecorView(), WebView.class);
				if (!args.isEmpty() && args.get(0).equals("page"))
					loadPage(web, args.subList(1, args.size()).toArray(new String[0]));
				else if (!args.isEmpty() && args.get(0).equals("link"))
					followLink(web, args.get(1));
				settle();
				System.out.println("=> " + web.getOriginalUrl());
				break;
			}
			case "video":
			{
				// The screen's video view: "prepared", "completion" or "error" as its player reports them;
				// prints what it plays, its state and position.
				VideoView view = find(current().getWindow().getDecorView(), VideoView.class);
				ShadowVideoView video = shadowOf(view);
				if (args.isEmpty())
					;
				else if (args.get(0).equals("prepared"))
					video.getOnPreparedListener().onPrepared(null);
				else if (args.get(0).equals("completion"))
					video.getOnCompletionListener().onCompletion(null);
				else if (args.get(0).equals("error"))
					video.getOnErrorListener().onError(null, 1, 0);
				else // "next" or "prev": the player's chapter buttons
					((View) ReflectionHelpers.getField(view, "mMediaController")).findViewById(Resources.getSystem().getIdentifier(args.get(0), "id", "android")).performClick();
				String source = video.getVideoPath() != null ? video.getVideoPath() : video.getVideoURIString();
				System.out.println("=> " + source + " state " + video.getCurrentVideoState() + " at " + view.getCurrentPosition());
				break;
			}
			case "click":
				// the user taps the view of the screen with this id
				current().findViewById(current().getResources().getIdentifier(args.get(0), "id", PACKAGE)).performClick();
				break;
			case "pick":
			{
				// the gallery the screen asked for answers with this file; prints a message it shows
				ShadowToast.reset();
				pick(current(), java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args.get(0))));
				if (ShadowToast.getLatestToast() != null)
					System.out.println("=> toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
				break;
			}
			default:
				throw new IllegalArgumentException("unknown host verb " + verb);
		}
	}

	/** A key pressed and let go; a shown web view has the focus and hands it to its key listener, as Chromium's does. */
	public static void pressKey(Activity screen, int code)
	{
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
		{
			WebView web = find(screen.getWindow().getDecorView(), WebView.class);
			Object info = web != null && web.isShown() ? ReflectionHelpers.getField(web, "mListenerInfo") : null;
			View.OnKeyListener listener = info != null ? ReflectionHelpers.getField(info, "mOnKeyListener") : null;
			if (listener == null || !listener.onKey(web, code, new KeyEvent(action, code)))
				screen.dispatchKeyEvent(new KeyEvent(action, code));
		}
		settle();
	}

	/** The web view loads a page: it starts at the first address, each address (redirects) goes into its history. */
	public static void loadPage(WebView web, String... urls)
	{
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, urls[0], null);
		for (String url : urls)
		{
			shadowOf(web).pushEntryToHistory(url);
			client.doUpdateVisitedHistory(web, url, false);
		}
		client.onPageFinished(web, urls[urls.length - 1]);
	}

	/** The user follows a link in the page. */
	public static void followLink(WebView web, String url)
	{
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest()
		{
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		});
	}

	/** The gallery the screen asked for (its last request) answers with this image. */
	public static void pick(Activity screen, byte[] image)
	{
		Uri uri = Uri.parse("content://media/external/images/media/" + Arrays.hashCode(image));
		shadowOf(context().getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(image));
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
		settle();
	}

	public static <T extends View> T find(View view, Class<T> type)
	{
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static Intent extras(Intent intent, List<String> pairs)
	{
		for (String pair : pairs)
		{
			int eq = pair.indexOf('=');
			intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return intent;
	}

	private Object value(String word)
	{
		if (word.equals("null"))
			return null;
		if (word.equals("true") || word.equals("false"))
			return Boolean.valueOf(word);
		if (word.equals("activity"))
			return current();
		if (word.startsWith("strings:"))
			return word.substring(8).isEmpty() ? new String[0] : word.substring(8).split(",");
		if (word.startsWith("bundle:"))
		{
			Bundle bundle = new Bundle();
			for (String pair : word.substring(7).split(","))
				if (pair.contains("="))
				{
					String key = pair.substring(0, pair.indexOf('=')), text = pair.substring(pair.indexOf('=') + 1);
					if (text.startsWith("int:"))
						bundle.putInt(key, Integer.parseInt(text.substring(4)));
					else
						bundle.putString(key, text);
				}
			return bundle;
		}
		if (objects.containsKey(word))
			return objects.get(word);
		try
		{
			if (word.matches("-?\\d+[lL]"))
				return Long.valueOf(word.substring(0, word.length() - 1));
			if (word.matches("-?\\d+"))
				return Integer.valueOf(word);
			if (word.matches("-?\\d*\\.?\\d+[fF]"))
				return Float.valueOf(word.substring(0, word.length() - 1));
			if (word.matches("-?\\d*\\.\\d+"))
				return Double.valueOf(word);
		}
		catch (NumberFormatException e)
		{
			// a plain word
		}
		return word;
	}

	private static final Object NO_VALUE = new Object();

	private static Object invoke(Executable[] candidates, Object target, List<Object> args) throws Exception
	{
		for (Executable candidate : candidates)
		{
			Class<?>[] types = candidate.getParameterTypes();
			if (types.length != args.size())
				continue;
			Object[] converted = new Object[types.length];
			boolean fits = true;
			for (int i = 0; i < types.length && fits; i++)
			{
				converted[i] = convert(args.get(i), types[i]);
				fits = converted[i] != NO_VALUE;
			}
			if (!fits)
				continue;
			if (candidate instanceof Constructor)
				return ((Constructor<?>) candidate).newInstance(converted);
			Method method = (Method) candidate;
			Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : target, converted);
			return method.getReturnType() == void.class ? NO_VALUE : result;
		}
		throw new NoSuchMethodException("no member takes " + args);
	}

	private static Object convert(Object value, Class<?> type)
	{
		if (value == null)
			return type.isPrimitive() ? NO_VALUE : null;
		if (type == long.class || type == Long.class)
			return value instanceof Integer || value instanceof Long ? ((Number) value).longValue() : NO_VALUE;
		if (type == float.class || type == Float.class)
			return value instanceof Number ? ((Number) value).floatValue() : NO_VALUE;
		if (type == double.class || type == Double.class)
			return value instanceof Number ? ((Number) value).doubleValue() : NO_VALUE;
		if (type == int.class || type == Integer.class)
			return value instanceof Integer ? value : NO_VALUE;
		if (type == boolean.class || type == Boolean.class)
			return value instanceof Boolean ? value : NO_VALUE;
		if (type == byte[].class && value instanceof String)
			return ((String) value).getBytes(java.nio.charset.StandardCharsets.UTF_8);
		if (type == String.class || type == CharSequence.class)
			return value instanceof String ? value : NO_VALUE;
		return type.isInstance(value) ? value : NO_VALUE;
	}

	private static String show(Object value)
	{
		if (value == null)
			return "null";
		if (value instanceof Object[])
			return Arrays.deepToString((Object[]) value);
		if (value.getClass().isArray())
		{
			StringBuilder out = new StringBuilder("[");
			int length = java.lang.reflect.Array.getLength(value);
			for (int i = 0; i < Math.min(length, 16); i++)
				out.append(i > 0 ? ", " : "").append(java.lang.reflect.Array.get(value, i));
			return out.append(length > 16 ? ", ... (" + length + ")]" : "]").toString();
		}
		return value.toString();
	}
}
