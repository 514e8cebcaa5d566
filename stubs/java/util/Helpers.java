/* Shell for Guava's Futures (kind 0), an outside internal that app.concurrent.DispatchTask names, doing nothing: its kind does not run
 * here; and stand-in for the Helpshift SDK's JSON helper (kind 28; an AAR, not served): a JSON object as a map, empty if it is none. */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class Helpers
{
	public static Object getDone(Future future) throws ExecutionException
	{
		return null;
	}

	public static HashMap jsonToMap(String json)
	{
		HashMap map = new HashMap();
		if (json == null)
			return map;
		try
		{
			JSONObject object = new JSONObject(json);
			for (Iterator<String> keys = object.keys(); keys.hasNext();)
			{
				String key = keys.next();
				map.put(key, object.get(key));
			}
		}
		catch (JSONException e)
		{
			map.clear();
		}
		return map;
	}
}
