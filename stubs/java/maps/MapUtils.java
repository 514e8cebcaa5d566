/* Stand-in for the Helpshift SDK's map helper (an AAR, not served): a copy, empty for none. */
package maps;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils
{
	public static HashMap<String, Object> toHashMap(Map<String, Object> map)
	{
		return map == null ? new HashMap<>() : new HashMap<>(map);
	}
}
