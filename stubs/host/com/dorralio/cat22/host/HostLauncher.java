/* Stand-in for Android and the native engine's driver: starts the app under Robolectric as Android
   would (the Application from the manifest, then the launcher activity), then reads the engine's
   calls, one a line, from standard input or a file, performs each and prints each return value as
   "=> value". What the app hands to the engine prints as it happens ("engine <- ...").
   Lines: new <Class> [args] | call [<Class>.]<method> [args] | host <verb> [args] | wait <ms>.
   When the app ends the process (System.exit), "=> the process ended" prints.
   Arguments: 12, 12L, 1.5f, true, "text", null, activity, bundle:k=v,k=int:12, strings:a,b, ints:1,2. */
package com.dorralio.cat22.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.ServiceConnection;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.VideoView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.libraries.play.games.inputmapping.Input;
import com.google.android.libraries.play.games.inputmapping.InputMappingProvider;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
	private volatile boolean ended;

	public static void main(String[] args)
	{
		for (String arg : args)
		{
			if (arg.equals("--tv"))
				System.setProperty("host.activity", "CDAndroidTVBoot");
			else if (arg.equals("--pc"))
				System.setProperty("host.pc", "true");
			else if (arg.startsWith("--extra="))
				System.setProperty("host.extras", System.getProperty("host.extras", "") + "\n" + arg.substring(8));
			else
				System.setProperty("host.input", arg);
		}
		// text is drawn and measured with real fonts where Robolectric has its native graphics (not on Linux on Arm)
		if (!(System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").matches("aarch64|arm.*")))
			System.setProperty("robolectric.graphicsMode", "NATIVE");
		Result result = new JUnitCore().run(HostLauncher.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Presents the device as arm64-v8a with shared storage (and, if asked, as a Play Games PC), as the game's devices are. */
	public static void presentDevice(boolean pc)
	{
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "arm64-v8a" });
		shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		presentSystem();
		if (pc)
			shadowOf(context().getPackageManager()).setSystemFeature(PC_FEATURE, true);
	}

	/** What every device has: memory, free storage, its features (the OpenGL ES version among them,
	    as a feature without a name), and the app signed. */
	private static void presentSystem()
	{
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4096L << 20;
		memory.availMem = 1536L << 20;
		shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ShadowStatFs.registerStats(Environment.getDownloadCacheDirectory(), 65536, 32768, 32768);
		ShadowPackageManager packages = shadowOf(context().getPackageManager());
		FeatureInfo gles = new FeatureInfo();
		gles.reqGlEsVersion = 0x30002;
		packages.addSystemAvailableFeature(gles);
		FeatureInfo touchscreen = new FeatureInfo();
		touchscreen.name = PackageManager.FEATURE_TOUCHSCREEN;
		packages.addSystemAvailableFeature(touchscreen);
		SigningInfo signing = new SigningInfo();
		shadowOf(signing).setSignatures(new Signature[] { new Signature("30820108a003020102") });
		packages.getInternalMutablePackageInfo(PACKAGE).signingInfo = signing;
	}

	/** Starts an activity as Android starts a launcher activity: create, start, resume, visible. */
	public static <T extends Activity> ActivityController<T> start(Class<T> activityClass, String... extras)
	{
		Intent launch = extras(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context(), activityClass), Arrays.asList(extras));
		ActivityController<T> controller = visual(Robolectric.buildActivity(activityClass, launch).setup());
		settle();
		return controller;
	}

	/** Starts the app again as after its process ended: what it wrote to disk stays, what it held in memory goes. */
	public static <T extends Activity> ActivityController<T> restart(Class<T> activityClass) throws ClassNotFoundException
	{
		ReflectionHelpers.setStaticField(Class.forName(PACKAGE + ".LifeCycleEvents"), "OnCreateDummyObject", null);
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		return start(activityClass);
	}

	/** As on a device, an activity's context is associated with its display (Robolectric leaves it unset). */
	private static <T extends Activity> ActivityController<T> visual(ActivityController<T> controller)
	{
		ReflectionHelpers.setField(controller.get().getBaseContext(), "mContextType", 2);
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
			{
				// A background looper runs on its own thread: wait until what was posted before has run.
				CountDownLatch done = new CountDownLatch(1);
				if (looper != Looper.getMainLooper() && new Handler(looper).post(done::countDown))
					awaitQuietly(done);
			}
		}
	}

	private static void awaitQuietly(CountDownLatch latch)
	{
		try
		{
			latch.await(5, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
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
		String[] extras = System.getProperty("host.extras", "").lines().filter(e -> !e.isEmpty()).toArray(String[]::new);
		screens.push(start(Class.forName(PACKAGE + "." + activityName).asSubclass(Activity.class), extras));
		String input = System.getProperty("host.input");
		Runtime.getRuntime().addShutdownHook(new Thread(() -> { if (!ended) System.out.println("=> the process ended"); }));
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
					System.out.println("!! " + cause); if (Boolean.getBoolean("host.trace")) cause.printStackTrace(System.out);
				}
				settle();
			}
		}
		ended = true;
	}

	/** A launcher driving the given screen, for tests. */
	public static HostLauncher on(ActivityController<? extends Activity> screen)
	{
		HostLauncher launcher = new HostLauncher();
		launcher.screens.push(screen);
		return launcher;
	}

	private Activity current()
	{
		return screens.peek().get();
	}

	public void perform(String line) throws Exception
	{
		List<String> words = new ArrayList<>();
		List<Boolean> quoted = new ArrayList<>();
		Matcher m = TOKEN.matcher(line);
		while (m.find())
		{
			words.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\n", "\n") : m.group(2));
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
				Class<?> type;
				try
				{
					type = Class.forName(PACKAGE + "." + words.get(1));
				}
				catch (ClassNotFoundException e)
				{
					type = Class.forName(words.get(1));
				}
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
				{
					objects.put("it", result);
					System.out.println("=> " + show(result));
				}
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
			case "restart":
			{
				Class<? extends Activity> launcher = screens.getLast().get().getClass();
				while (!screens.isEmpty())
					screens.pop().pause().stop();
				requests.clear();
				screens.push(restart(launcher));
				break;
			}
			case "save": screen.saveInstanceState(new Bundle()); break;
			case "touch":
			{
				// One finger a pair of coordinates on the game view: each goes down in turn, then each goes up.
				ViewGroup content = current().findViewById(android.R.id.content);
				View target = content.getChildAt(0);
				int count = args.size() / 2;
				for (int i = 0; i < 2 * count; i++)
				{
					boolean down = i < count;
					int pointers = down ? i + 1 : 2 * count - i;
					int action = pointers == 1 ? (down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP)
						: (down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | ((pointers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
					target.dispatchTouchEvent(motion(action, InputDevice.SOURCE_TOUCHSCREEN, args.subList(0, 2 * pointers), Map.of()));
				}
				break;
			}
			case "mouse":
			{
				// mouse <hover|scroll> <x> <y> [vscroll]
				int action = args.get(0).equals("hover") ? MotionEvent.ACTION_HOVER_MOVE : MotionEvent.ACTION_SCROLL;
				Map<Integer, Float> axes = args.size() > 3 ? Map.of(MotionEvent.AXIS_VSCROLL, Float.parseFloat(args.get(3))) : Map.of();
				current().getWindow().getDecorView().dispatchGenericMotionEvent(motion(action, InputDevice.SOURCE_MOUSE, args.subList(1, 3), axes));
				break;
			}
			case "joystick":
			{
				// joystick AXIS=value... (X, Y, Z, RZ, HAT_X, HAT_Y, LTRIGGER, RTRIGGER...)
				Map<Integer, Float> axes = new HashMap<>();
				for (String pair : args)
					axes.put(MotionEvent.axisFromString("AXIS_" + pair.substring(0, pair.indexOf('='))), Float.parseFloat(pair.substring(pair.indexOf('=') + 1)));
				current().dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, List.of("0", "0"), axes));
				break;
			}
			case "type":
				// The user types text on the keyboard, into whatever has the focus.
				for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(args.get(0).toCharArray()))
					current().dispatchKeyEvent(event);
				break;
			case "editor":
				// editor <action>: the keyboard's action key (4 send, 6 done) in the text field in use.
				textField(current().getWindow().getDecorView()).onEditorAction(Integer.parseInt(args.get(0)));
				break;
			case "ime":
			{
				// The input method answers the app's request to show or hide it.
				ResultReceiver receiver = ReflectionHelpers.getField(current(), "mKeyboardResultRecv");
				receiver.send(Integer.parseInt(args.get(0)), null);
				break;
			}
			case "inputmap":
			{
				// The Play Games PC host asks the app for its input map.
				InputMappingProvider provider = Input.getInputMappingClient(current()).getInputMappingProvider();
				System.out.println("=> " + (provider == null ? null : provider.onProvideInputMap()));
				break;
			}
			case "network":
			{
				// network <none|wifi|cellular|other>: the device's network changes.
				ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
				Network network = ShadowNetwork.newInstance(1);
				for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
				{
					if (args.get(0).equals("none"))
					{
						callback.onLost(network);
						continue;
					}
					NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
					int transport = args.get(0).equals("wifi") ? NetworkCapabilities.TRANSPORT_WIFI
						: args.get(0).equals("cellular") ? NetworkCapabilities.TRANSPORT_CELLULAR : NetworkCapabilities.TRANSPORT_BLUETOOTH;
					shadowOf(capabilities).addTransportType(transport);
					callback.onAvailable(network);
					callback.onCapabilitiesChanged(network, capabilities);
				}
				// and the active network answers a query the same way
				NetworkCapabilities active = args.get(0).equals("none") ? null : ShadowNetworkCapabilities.newInstance();
				if (active != null)
					shadowOf(active).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
				shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), active);
				break;
			}
			case "sensor":
			{
				// sensor <x> <y> <z>: the accelerometer reads these values.
				SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
				float[] values = { Float.parseFloat(args.get(0)), Float.parseFloat(args.get(1)), Float.parseFloat(args.get(2)) };
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
				break;
			}
			case "frame":
				// frame <name>: the producer draws a frame into the SurfaceTexture made with new.
				ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
					ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(objects.get(args.get(0)))));
				break;
			case "nfc":
			{
				// nfc <uri>: a tag holding that URI is read.
				Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
					.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { new NdefMessage(NdefRecord.createUri(args.get(0))) })
					.putExtra(NfcAdapter.EXTRA_ID, new byte[] { 4, 2 });
				screen.pause().newIntent(intent).resume();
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
				if (started.intent.getComponent() == null)
				{
					System.out.println("=> another app's screen: " + started.intent.toUri(0) + " (request " + started.requestCode + ")");
					break;
				}
				Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
				requests.push(started);
				screens.push(visual(Robolectric.buildActivity(type, started.intent).setup()));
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
			{
				Intent intent = args.get(0).startsWith(".") ? new Intent().setClassName(PACKAGE, PACKAGE + args.get(0)) : new Intent(args.get(0)).setPackage(PACKAGE);
				context().sendBroadcast(extras(intent, args.subList(1, args.size())));
				break;
			}
			case "service":
			{
				Intent started;
				while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null && started.getComponent() == null)
					System.out.println("=> " + started + " (no such service here)");
				if (started == null)
					throw new IllegalStateException("no service was asked for");
				Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, started).create().startCommand(0, 1);
				System.out.println("=> " + type.getSimpleName() + " " + started.toUri(0));
				break;
			}
			case "file":
			{
				File root = args.get(0).equals("files") ? context().getFilesDir() : Environment.getExternalStorageDirectory();
				File file = new File(root, args.get(1));
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), (args.size() > 2 ? args.get(2) : "").getBytes(java.nio.charset.StandardCharsets.UTF_8));
				System.out.println("=> " + file);
				break;
			}
			case "push":
			{
				Intent push = extras(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(PACKAGE), args);
				ResolveInfo service = context().getPackageManager().resolveService(push, 0);
				Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), push).create().startCommand(0, 1);
				break;
			}
			case "notifications":
			{
				NotificationManager manager = context().getSystemService(NotificationManager.class);
				for (NotificationChannel channel : manager.getNotificationChannels())
					System.out.println("=> channel " + channel.getId() + " \"" + channel.getName() + "\" importance " + channel.getImportance());
				for (StatusBarNotification shown : manager.getActiveNotifications())
				{
					Notification notification = shown.getNotification();
					Bundle extras = notification.extras;
					System.out.println("=> notification " + shown.getId() + " channel " + notification.getChannelId()
						+ " priority " + notification.priority + " \"" + extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
						+ extras.getCharSequence(Notification.EXTRA_TEXT) + "\" big \"" + extras.getCharSequence(Notification.EXTRA_BIG_TEXT) + "\""
						+ (extras.getInt(Notification.EXTRA_PROGRESS_MAX) > 0 ? " progress " + extras.getInt(Notification.EXTRA_PROGRESS) + "/" + extras.getInt(Notification.EXTRA_PROGRESS_MAX) : ""));
				}
				break;
			}
			case "tap":
			{
				PendingIntent tap = shadowOf(context().getSystemService(NotificationManager.class)).getNotification(Integer.parseInt(args.get(0))).contentIntent;
				Intent intent = shadowOf(tap).getSavedIntent();
				System.out.println("=> " + intent.getComponent().getShortClassName() + " " + intent.toUri(0));
				if (intent.getComponent().getClassName().equals(current().getClass().getName()))
					screen.pause().newIntent(intent).resume();
				else
					screens.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
				break;
			}
			case "launcher":
				for (ResolveInfo entry : context().getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE), 0))
					System.out.println("=> launcher " + entry.activityInfo.name);
				break;
			case "servicelost":
				for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())
					connection.onServiceDisconnected(null);
				break;
			case "alarms":
			{
				ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
				for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
				{
					if (alarm.getTriggerAtMs() > System.currentTimeMillis() || alarm.operation == null)
						continue;
					System.out.println("=> alarm " + describe(shadowOf(alarm.operation).getSavedIntent()));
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
			case "dialog":
			{
				Dialog latest = null;
				for (Dialog dialog : ShadowDialog.getShownDialogs())
					if (dialog.isShowing())
						System.out.println("=> dialog " + describe(latest = dialog));
				if (latest == null)
					throw new IllegalStateException("no dialog shows");
				if (args.isEmpty())
					break;
				if (args.get(0).equals("back"))
					latest.onBackPressed();
				else
					((AlertDialog) latest).getButton(args.get(0).equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			}
			case "permission":
			{
				ShadowActivity.PermissionsRequest asked = shadowOf(current()).getLastRequestedPermission();
				boolean grant = args.get(0).equals("grant");
				for (String permission : asked.requestedPermissions)
				{
					if (grant)
						shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
					else
						shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
					shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(permission, args.get(0).equals("deny"));
				}
				int[] results = new int[asked.requestedPermissions.length];
				Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
				System.out.println("=> " + args.get(0) + " " + Arrays.toString(asked.requestedPermissions) + " (request " + asked.requestCode + ")");
				ReflectionHelpers.setField(current(), "mHasCurrentPermissionsRequest", false);
				current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
				break;
			}
			case "started":
			{
				Deque<Intent> started = new ArrayDeque<>();
				for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
					started.push(next);
				for (Intent intent : started)
					System.out.println("=> started " + describe(intent));
				for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
					System.out.println("=> sent " + describe(intent));
				shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
				break;
			}
			default:
				throw new IllegalArgumentException("unknown host verb " + verb);
		}
	}

	/** A key pressed and let go; a shown web view has the focus and hands it to its key listener, as Chromium's does. */
	public static void pressKey(Activity screen, int code)
	{
		// A gamepad's buttons come from a gamepad, other keys from a keyboard.
		int source = KeyEvent.isGamepadButton(code) ? InputDevice.SOURCE_GAMEPAD : InputDevice.SOURCE_KEYBOARD;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
		{
			KeyEvent event = new KeyEvent(now, action == KeyEvent.ACTION_UP ? now + 50 : now, action, code, 0, 0, 1, 0, 0, source);
			WebView web = find(screen.getWindow().getDecorView(), WebView.class);
			Object info = web != null && web.isShown() ? ReflectionHelpers.getField(web, "mListenerInfo") : null;
			View.OnKeyListener listener = info != null ? ReflectionHelpers.getField(info, "mOnKeyListener") : null;
			if (listener == null || !listener.onKey(web, code, event))
				screen.dispatchKeyEvent(event);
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

	/** The user follows a link in the page: the web view loads it unless its client takes it. */
	public static void followLink(WebView web, String url)
	{
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest()
		{
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		}))
			web.loadUrl(url);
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
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static String describe(Dialog dialog)
	{
		StringBuilder out = new StringBuilder();
		if (dialog instanceof AlertDialog)
		{
			out.append('"').append(shadowOf((AlertDialog) dialog).getTitle()).append("\" \"").append(shadowOf((AlertDialog) dialog).getMessage()).append('"');
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
				if (((AlertDialog) dialog).getButton(which).getVisibility() == View.VISIBLE)
					out.append(" [").append(((AlertDialog) dialog).getButton(which).getText()).append(']');
		}
		return out.append(shadowOf(dialog).isCancelable() ? " cancelable" : "").toString();
	}

	/** An intent as action, component, data, type and each extra (an inner intent, as a chooser's, in braces). */
	private static String describe(Intent intent)
	{
		StringBuilder out = new StringBuilder(String.valueOf(intent.getAction()));
		if (intent.getComponent() != null)
			out.append(' ').append(intent.getComponent().getClassName());
		if (intent.getData() != null)
			out.append(' ').append(intent.getData());
		if (intent.getType() != null)
			out.append(" type=").append(intent.getType());
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet()))
		{
			Object value = extras.get(key);
			out.append(' ').append(key.substring(key.lastIndexOf('.') + 1)).append('=')
				.append(value instanceof Intent ? "{" + describe((Intent) value) + "}" : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		}
		return out.toString();
	}

	/** The focused text field below view, else the first one shown. */
	private static EditText textField(View view)
	{
		if (view instanceof EditText && view.isShown())
			return (EditText) view;
		EditText found = null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			EditText field = textField(((ViewGroup) view).getChildAt(i));
			if (field != null && (found == null || field.isFocused()))
				found = field;
		}
		return found;
	}

	private static MotionEvent motion(int action, int source, List<String> xy, Map<Integer, Float> axes)
	{
		int count = xy.size() / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = Float.parseFloat(xy.get(2 * i));
			coords[i].y = Float.parseFloat(xy.get(2 * i + 1));
			for (Map.Entry<Integer, Float> axis : axes.entrySet())
				coords[i].setAxisValue(axis.getKey(), axis.getValue());
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, source, 0);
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
		if (word.startsWith("ints:"))
			return Arrays.stream(word.substring(5).split(",")).mapToInt(Integer::parseInt).toArray();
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
