/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package logging;

public final class LogFormat
{
	public static StringBuilder format(int value, String before, String after)
	{
		return new StringBuilder(before).append(value).append(after);
	}
}
