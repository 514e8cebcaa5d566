/* Stand-in for CleverTap's CleverTapAPI (clevertap-android-sdk, an AAR, not served; R8 name
   unnamed.o10): keeps the profile, the events and the push token, and sends nothing. The CleverTap
   id is this install's device id, made once and kept in the app's preferences. */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class o10
{
	private static o10 instance;
	public final State b = new State();
	public final Map<String, Object> profile = new HashMap<>();
	public final List<String> events = new ArrayList<>();
	final String deviceId;

	private o10(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("clevertap", Context.MODE_PRIVATE);
		String id = prefs.getString("deviceId", null);
		if (id == null)
		{
			id = "__" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("deviceId", id).apply();
		}
		deviceId = id;
	}

	/** The default instance. */
	public static synchronized o10 f(Context context)
	{
		if (instance == null)
			instance = new o10(context.getApplicationContext());
		return instance;
	}

	/** The activity resumed. */
	public static void k(Activity activity)
	{
		print("activityResumed(" + activity.getClass().getSimpleName() + ")");
	}

	/** The activity paused. */
	public static void j()
	{
		print("activityPaused()");
	}

	/** The user logs in: the profile takes these values. */
	public synchronized void l(Map<String, Object> profile)
	{
		print("onUserLogin(" + profile + ")");
		this.profile.putAll(profile);
	}

	/** Pushes these values to the profile. */
	public synchronized void o(Map<String, Object> values)
	{
		print("pushProfile(" + values + ")");
		profile.putAll(values);
	}

	/** Records an event, with its properties or none. */
	public synchronized void n(String name, Map<String, Object> properties)
	{
		keep("pushEvent(" + name + ", " + properties + ")");
	}

	/** Records a charged event: the items bought, and the charge's details. */
	public synchronized void m(ArrayList<HashMap<String, Object>> items, HashMap<String, Object> chargeDetails)
	{
		keep("pushChargedEvent(" + chargeDetails + ", " + items + ")");
	}

	private void keep(String event)
	{
		print(event);
		events.add(event);
	}

	static void print(String line)
	{
		System.out.println("clevertap <- " + line);
	}

	/** The instance's inner state: its task executor u and its push provider r. */
	public static final class State
	{
		public final Tasks u = new Tasks();
		public final Push r = new Push();
	}

	public static final class Tasks
	{
		private final Executor executor = new Executor();

		public Executor a()
		{
			return executor;
		}
	}

	/** Runs the instance's tasks in order, one at a time, off the caller's thread. */
	public static final class Executor
	{
		private final ExecutorService thread = Executors.newSingleThreadExecutor(task ->
		{
			Thread t = new Thread(task, "CleverTap");
			t.setDaemon(true);
			return t;
		});

		public void e(String name, Callable<Void> task)
		{
			thread.submit(task);
		}
	}

	public static final class Push
	{
		public String token;

		/** The FCM token to push to. */
		public void e(String fcmToken)
		{
			print("pushFcmRegistrationId(" + fcmToken + ")");
			token = fcmToken;
		}
	}
}
