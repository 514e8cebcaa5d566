/* Stand-in for a map helper that R8 put in androidx.datastore (an AAR, not served): a map of one entry. */
package androidx.datastore.preferences.protobuf;

import java.util.HashMap;
import java.util.Map;

public final class X_2
{
	public static Map<String, Object> l(String key, Object value)
	{
		Map<String, Object> map = new HashMap<>();
		map.put(key, value);
		return map;
	}
}
