/* Shell for a copy of OkHttp's MediaType, an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package http;

import java.util.regex.Pattern;

public final class MediaType
{
	private static final String TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)";
	public static final Pattern TYPE_SUBTYPE = Pattern.compile(TOKEN + "/" + TOKEN);
	public static final Pattern PARAMETER = Pattern.compile(";\\s*(?:" + TOKEN + "=(?:" + TOKEN + "|\"([^\"]*)\"))?");

	public MediaType(String value, String[] parameters)
	{
	}
}
