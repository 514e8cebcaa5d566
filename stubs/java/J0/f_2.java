/* Stand-in for Mixpanel's People (mixpanel-android, an AAR, not served; R8 name J0.f_2): makes the
   people updates that its owner c keeps. */
package J0;

import h5.n;

import org.json.JSONException;
import org.json.JSONObject;

public final class f_2
{
	public final Object c;

	public f_2(n owner)
	{
		c = owner;
	}

	/** Sets a property of the user's profile. */
	public void B(Object value, String name)
	{
		try
		{
			n.a((n) c, E(new JSONObject().put(name, value), "$set"));
		}
		catch (JSONException ex)
		{
			throw new IllegalArgumentException(ex);
		}
	}

	/** A people update: this action on these properties, for the current user. */
	public JSONObject E(JSONObject properties, String action) throws JSONException
	{
		n owner = (n) c;
		return new JSONObject().put(action, properties).put("$token", owner.e).put("$distinct_id", owner.g.b()).put("$time", System.currentTimeMillis());
	}
}
