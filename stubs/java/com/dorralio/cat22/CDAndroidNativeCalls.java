package com.dorralio.cat22;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's native engine (libcat22's JNI surface). Each method prints the call as
 * {@code engine <- name(args)} and returns the plain default; a cloud-setting getter returns the
 * default it is given.
 */
public final class CDAndroidNativeCalls
{
	private CDAndroidNativeCalls()
	{
	}

	static void log(String name, Object... args)
	{
		StringBuilder line = new StringBuilder("engine <- ").append(name).append('(');
		for (int i = 0; i < args.length; i++)
		{
			if (i > 0)
				line.append(", ");
			Object arg = args[i];
			if (arg instanceof Object[])
				line.append(Arrays.deepToString((Object[]) arg));
			else if (arg instanceof byte[])
				line.append("byte[").append(((byte[]) arg).length).append(']');
			else if (arg instanceof Bundle)
			{
				Bundle bundle = (Bundle) arg;
				StringBuilder text = new StringBuilder("Bundle{");
				for (String key : new TreeSet<>(bundle.keySet()))
				{
					Object value = bundle.get(key);
					text.append(text.length() > 7 ? ", " : "").append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value instanceof int[] ? Arrays.toString((int[]) value) : value);
				}
				line.append(text.append('}'));
			}
			else
				line.append(arg);
		}
		System.out.println(line.append(')'));
	}

	public static void deliverBoolean(int id, boolean value) { log("deliverBoolean", id, value); }
	public static void deliverLong(int id, long value) { log("deliverLong", id, value); }
	public static void deliverString(int id, String value) { log("deliverString", id, value); }
	public static void deliverBundle(int id, Bundle value) { log("deliverBundle", id, value); }
	public static void deliverBundleArray(int id, Bundle[] value) { log("deliverBundleArray", id, value); }
	public static void deliverObject(int id, Object value) { log("deliverObject", id, value); }

	public static void deliverHTTPResults(long ptr, byte[] body, int code, String message, String headers, String contentType, String filePath)
	{
		log("deliverHTTPResults", ptr, body, code, message, headers, contentType, filePath);
	}

	/** The HTTP tasks in flight, by the engine's pointer: the engine keeps each to cancel it. */
	private static final Map<Long, Object> httpProcesses = new ConcurrentHashMap<>();

	public static void setHTTPProcessInstance(long ptr, Object task)
	{
		log("setHTTPProcessInstance", ptr, task);
		if (task == null)
			httpProcesses.remove(ptr);
		else
			httpProcesses.put(ptr, task);
	}

	public static Object getHTTPProcessInstance(long ptr)
	{
		return httpProcesses.get(ptr);
	}

	public static void lifeCycleEvent(int what, Object a, Object b, int i1, int i2, int i3, int i4)
	{
		log("lifeCycleEvent", what, a, b, i1, i2, i3, i4);
		if (what == 11)
			frame();
	}

	/** The engine draws a frame on each tick; this stand-in takes a frame's time and draws nothing. */
	private static void frame()
	{
		try
		{
			Thread.sleep(16);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	public static boolean onTouchEvent(int index, int count, int action, int pointerId, int changedId, float x, float y, long time, boolean historical, int histIndex, int histSize)
	{
		log("onTouchEvent", index, count, action, pointerId, changedId, x, y, time, historical, histIndex, histSize);
		return false;
	}

	public static boolean onKeyEvent(int kind, int action, int keyCode, int repeat, int meta, int flags, int scanCode, int unicode, String characters, long time)
	{
		log("onKeyEvent", kind, action, keyCode, repeat, meta, flags, scanCode, unicode, characters, time);
		return false;
	}

	public static void onTextChanged(String text, int cursor) { log("onTextChanged", text, cursor); }
	public static void onJoystickEvent(float lx, float ly, float rx, float ry) { log("onJoystickEvent", lx, ly, rx, ry); }
	public static void onGamepadButtonEvent(int mask) { log("onGamepadButtonEvent", mask); }

	public static void onSensorChanged(int type, long timestamp, float x, float y, float z, int rotation)
	{
		log("onSensorChanged", type, timestamp, x, y, z, rotation);
	}

	public static String GetStringFromID(String id)
	{
		log("GetStringFromID", id);
		return null;
	}

	public static void onMainActivityCreate(Activity activity) { log("onMainActivityCreate", activity); }
	public static void onCreate(Activity activity, Bundle state) { log("onCreate", activity, state); }
	public static void onCreateDelayed(Activity activity, Bundle state) { log("onCreateDelayed", activity, state); }
	public static void onStart(Activity activity) { log("onStart", activity); }
	public static void onResume() { log("onResume"); }
	public static void onPause() { log("onPause"); }
	public static void onStop() { log("onStop"); }
	public static void onDestroy() { log("onDestroy"); }
	public static void onSaveInstanceState(Bundle state) { log("onSaveInstanceState", state); }
	public static void onNewIntent(Activity activity, Intent intent) { log("onNewIntent", activity, intent); }

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		log("onActivityResult", activity, requestCode, resultCode, data);
	}

	public static int getCloudSettingInt(String name, int defaultValue)
	{
		log("getCloudSettingInt", name, defaultValue);
		return defaultValue;
	}

	/** The string-list cloud settings that the engine holds: none, unless the launcher or a test sets one. */
	private static final Map<String, String[]> cloudStrings = new HashMap<>();

	public static void setCloudSettingStrings(String name, String[] values)
	{
		cloudStrings.put(name, values);
	}

	public static String[] getCloudSettingStrings(String name)
	{
		log("getCloudSettingStrings", name);
		return cloudStrings.get(name);
	}

	public static boolean onEmbeddedBrowserEvent(int event, String url)
	{
		log("onEmbeddedBrowserEvent", event, url);
		return false;
	}

	public static void deliverPurchaseResponse(int result, String orderId, String sku, String json)
	{
		log("deliverPurchaseResponse", result, orderId, sku, json);
	}

	public static void deliverPurchaseItemDescription(String description, String type, String price, String productId, String countryCode, String append, String priceLong, String currencyCode)
	{
		log("deliverPurchaseItemDescription", description, type, price, productId, countryCode, append, priceLong, currencyCode);
	}

	public static void deliverConsumptionResponse(int result, String transactionId, String sku, Object purchase, boolean prePurchase, int transaction)
	{
		log("deliverConsumptionResponse", result, transactionId, sku, purchase, prePurchase, transaction);
	}
}
