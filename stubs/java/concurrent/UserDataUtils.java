/* Stand-in for the Helpshift SDK's user-data checks (an AAR, not served): a user needs an id or an
   e-mail address; values are trimmed. */
package concurrent;

import java.util.Map;

public final class UserDataUtils
{
	public static boolean isEmpty(Map map)
	{
		return map == null || map.isEmpty();
	}

	public static boolean isValid(String userId, String userEmail)
	{
		return userId != null && !userId.trim().isEmpty() || userEmail != null && userEmail.contains("@");
	}

	public static void normalize(Map<String, Object> data)
	{
		for (Map.Entry<String, Object> entry : data.entrySet())
			if (entry.getValue() instanceof String)
				entry.setValue(((String) entry.getValue()).trim());
	}
}
