/* Stand-in for Firebase Crashlytics (firebase-crashlytics, an AAR, not served): keeps the log, the
   custom keys and the user id that a crash report would carry; sends nothing. */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics
{
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
	public boolean collectionEnabled;
	public final List<String> log = new ArrayList<>();
	public final Map<String, String> keys = new HashMap<>();
	public String userId;

	public static FirebaseCrashlytics getInstance()
	{
		return instance;
	}

	private static void print(String line)
	{
		System.out.println("crashlytics <- " + line);
	}

	public synchronized void setCrashlyticsCollectionEnabled(boolean enabled)
	{
		print("setCrashlyticsCollectionEnabled(" + enabled + ")");
		collectionEnabled = enabled;
	}

	public synchronized void log(String message)
	{
		print("log(" + message + ")");
		log.add(message);
	}

	public synchronized void setCustomKey(String key, String value)
	{
		print("setCustomKey(" + key + ", " + value + ")");
		keys.put(key, value);
	}

	public synchronized void setUserId(String id)
	{
		print("setUserId(" + id + ")");
		userId = id;
	}
}
