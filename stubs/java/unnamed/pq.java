/* Stand-in for a CleverTap helper (clevertap-android-sdk, an AAR, not served; R8 name unnamed.pq). */
package unnamed;

import java.util.HashMap;

public final class pq
{
	/** A map of one entry. */
	public static HashMap<String, Object> r(String key, Object value)
	{
		HashMap<String, Object> map = new HashMap<>();
		map.put(key, value);
		return map;
	}
}
