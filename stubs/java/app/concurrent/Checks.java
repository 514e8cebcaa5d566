/* Stand-in for the Helpshift SDK's checks (kinds 17, 28; an AAR, not served), named without an import: null or empty; and shell for
 * Ignite's (kind 19), an outside internal that app.concurrent.DispatchTask names, doing nothing: its kind does not run here. */
package app.concurrent;

import version.ServiceVersion;
import org.json.JSONObject;
import java.util.Map;

public final class Checks
{
	public static boolean isEmpty(String value)
	{
		return value == null || value.isEmpty();
	}

	public static boolean isEmptyMap(Map map)
	{
		return map == null || map.isEmpty();
	}

	public static ServiceVersion parseVersion(JSONObject json)
	{
		return null;
	}
}
