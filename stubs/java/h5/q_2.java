/* Stand-in for Mixpanel's PersistentIdentity (mixpanel-android, an AAR, not served; R8 name h5.q_2):
   the distinct id and the super properties f, kept in the preferences a. */
package h5;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public final class q_2
{
	public final Future<SharedPreferences> a;
	/** The super properties, read from the preferences on first use. */
	public JSONObject f;
	public final Object g = new Object();
	private final SharedPreferences prefs;
	private String distinctId;

	q_2(SharedPreferences prefs)
	{
		this.prefs = prefs;
		a = CompletableFuture.completedFuture(prefs);
	}

	/** Adds the super properties to this object. */
	public void a(JSONObject out)
	{
		synchronized (g)
		{
			if (f == null)
				f();
			try
			{
				for (Iterator<String> keys = f.keys(); keys.hasNext(); )
				{
					String key = keys.next();
					out.put(key, f.get(key));
				}
			}
			catch (JSONException ex)
			{
				throw new IllegalArgumentException(ex);
			}
		}
	}

	/** The distinct id. */
	public synchronized String b()
	{
		if (distinctId == null)
			c();
		return distinctId;
	}

	/** Reads the distinct id; a new install gets an anonymous one. */
	public synchronized void c()
	{
		distinctId = prefs.getString("distinct_id", null);
		if (distinctId == null)
			identify(UUID.randomUUID().toString());
	}

	synchronized void identify(String id)
	{
		distinctId = id;
		prefs.edit().putString("distinct_id", id).apply();
	}

	/** Reads the super properties. */
	public void f()
	{
		synchronized (g)
		{
			try
			{
				f = new JSONObject(prefs.getString("super_properties", "{}"));
			}
			catch (JSONException ex)
			{
				f = new JSONObject();
			}
		}
	}

	/** Stores the super properties. */
	public void h()
	{
		synchronized (g)
		{
			prefs.edit().putString("super_properties", f.toString()).apply();
		}
	}
}
