/* Stand-in for Mixpanel's MixpanelAPI (mixpanel-android, an AAR, not served; R8 name h5.n): one
   instance a project token; keeps the tracked events and people updates until a flush, which sends
   nothing. Identity and super properties live in q_2, kept in the app's preferences. */
package h5;

import android.content.Context;

import J0.f_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class n
{
	private static final Map<String, n> instances = new HashMap<>();
	public final String e;
	public final q_2 g;
	public final f_2 f;
	public final List<JSONObject> events = new ArrayList<>();
	public final List<JSONObject> people = new ArrayList<>();
	private final Map<String, Long> timed = new HashMap<>();

	private n(Context context, String token)
	{
		e = token;
		g = new q_2(context.getSharedPreferences("mixpanel_" + token, Context.MODE_PRIVATE));
		f = new f_2(this);
	}

	public static n e(Context context, String token)
	{
		synchronized (instances)
		{
			n instance = instances.get(token);
			if (instance == null)
				instances.put(token, instance = new n(context.getApplicationContext(), token));
			return instance;
		}
	}

	static n get(String token)
	{
		synchronized (instances)
		{
			return instances.get(token);
		}
	}

	static void print(String line)
	{
		System.out.println("mixpanel <- " + line);
	}

	/** Flushes the kept events and people updates: there is no server, so they are dropped. */
	public synchronized void c()
	{
		print("flush(" + events.size() + " events, " + people.size() + " people updates)");
		events.clear();
		people.clear();
	}

	public h_2 d()
	{
		return h_2.instance;
	}

	/** Whether the user opted out of tracking: nothing here opts out. */
	public boolean f()
	{
		return false;
	}

	/** Identifies the user by this distinct id. */
	public void g(String distinctId, boolean markAsUserId)
	{
		print("identify(" + distinctId + (markAsUserId ? ", user id" : "") + ")");
		g.identify(distinctId);
	}

	/** Registers these super properties, sent with every event. */
	public void i(JSONObject properties)
	{
		synchronized (g.g)
		{
			if (g.f == null)
				g.f();
			try
			{
				for (Iterator<String> keys = properties.keys(); keys.hasNext(); )
				{
					String key = keys.next();
					g.f.put(key, properties.get(key));
				}
			}
			catch (JSONException ex)
			{
				throw new IllegalArgumentException(ex);
			}
			g.h();
		}
	}

	/** Starts timing an event: its next track carries $duration. */
	public synchronized void j(String name)
	{
		timed.put(name, System.currentTimeMillis());
	}

	/** Tracks an event, with the super properties and the given ones. */
	public synchronized void k(String name, JSONObject properties)
	{
		JSONObject all = new JSONObject();
		g.a(all);
		try
		{
			if (properties != null)
				for (Iterator<String> keys = properties.keys(); keys.hasNext(); )
				{
					String key = keys.next();
					all.put(key, properties.get(key));
				}
			Long start = timed.remove(name);
			if (start != null)
				all.put("$duration", (System.currentTimeMillis() - start) / 1000.0);
			all.put("distinct_id", g.b());
			events.add(new JSONObject().put("event", name).put("properties", all));
		}
		catch (JSONException ex)
		{
			throw new IllegalArgumentException(ex);
		}
		print("track(" + name + ", " + all + ")");
	}

	/** Unregisters a super property. */
	public void m(String name)
	{
		synchronized (g.g)
		{
			if (g.f == null)
				g.f();
			g.f.remove(name);
			g.h();
		}
	}

	/** Keeps a people update. */
	public static void a(n mixpanel, JSONObject message)
	{
		print("people(" + message + ")");
		synchronized (mixpanel)
		{
			mixpanel.people.add(message);
		}
	}
}
