/* Shell for Helpshift's and Ignite's checks (kinds 17, 19, 28), named without an import, an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package app.concurrent;

import version.ServiceVersion;
import org.json.JSONObject;
import java.util.Map;

public final class Checks
{
	public static boolean isEmpty(String value)
	{
		return false;
	}

	public static boolean isEmptyMap(Map map)
	{
		return false;
	}

	public static ServiceVersion parseVersion(JSONObject json)
	{
		return null;
	}
}
