/* Stand-in for the Helpshift SDK's string checks (an AAR, not served): null or blank. */
package common;

public final class StringUtils
{
	public static boolean isEmpty(String value)
	{
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNotEmpty(String value)
	{
		return !isEmpty(value);
	}
}
