/* Stand-in for Firebase Analytics (firebase-analytics, an AAR, not served; R8 field names): keeps the
   logged events, and sends nothing. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics
{
	private static FirebaseAnalytics instance;
	public final Recorder a = new Recorder();

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public static final class Param
	{
		public static final String CURRENCY = "currency";
		public static final String VALUE = "value";
	}

	public static final class Recorder
	{
		public final List<String> events = new ArrayList<>();

		/** Logs an event with its parameters, or none. */
		public synchronized void zza(String name, Bundle params)
		{
			String event = name + " " + params;
			System.out.println("firebase-analytics <- logEvent(" + event + ")");
			events.add(event);
		}
	}
}
