/* Stand-in for Localytics (the Localytics SDK, an AAR, not served): keeps the session, the custom
   dimensions, the customer and profile, and the tagged events and screens until an upload, which
   sends nothing. */
package com.localytics.android;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class Localytics
{
	public static String appKey;
	public static boolean sessionOpen;
	public static String customerId;
	public static final Map<Integer, String> dimensions = new TreeMap<>();
	public static final Map<String, Object> profile = new HashMap<>();
	public static final List<String> pending = new ArrayList<>();

	private static void print(String line)
	{
		System.out.println("localytics <- " + line);
	}

	private static synchronized void keep(String line)
	{
		print(line);
		pending.add(line);
	}

	public static synchronized void integrate(Context context, String key)
	{
		print("integrate(" + key + ")");
		appKey = key;
	}

	public static synchronized void openSession()
	{
		if (!sessionOpen)
			keep("openSession()");
		sessionOpen = true;
	}

	public static synchronized void closeSession()
	{
		if (sessionOpen)
			keep("closeSession()");
		sessionOpen = false;
	}

	/** Uploads what was kept: there is no server, so it is dropped. */
	public static synchronized void upload()
	{
		print("upload(" + pending.size() + " records)");
		pending.clear();
	}

	public static synchronized void setCustomDimension(int index, String value)
	{
		print("setCustomDimension(" + index + ", " + value + ")");
		dimensions.put(index, value);
	}

	public static synchronized void tagEvent(String name, Map<String, String> attributes, long customerValueIncrease)
	{
		keep("tagEvent(" + name + ", " + attributes + ", " + customerValueIncrease + ", dimensions " + dimensions + ")");
	}

	public static synchronized void tagScreen(String name)
	{
		keep("tagScreen(" + name + ")");
	}

	public static synchronized void setCustomerId(String id)
	{
		print("setCustomerId(" + id + ")");
		customerId = id;
	}

	public static void setProfileAttribute(String name, String value)
	{
		setProfile(name, value, value);
	}

	public static void setProfileAttribute(String name, long value)
	{
		setProfile(name, value, value);
	}

	public static void setProfileAttribute(String name, Date value)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		setProfile(name, value, format.format(value));
	}

	private static synchronized void setProfile(String name, Object value, Object shown)
	{
		print("setProfileAttribute(" + name + ", " + shown + ")");
		profile.put(name, value);
	}
}
