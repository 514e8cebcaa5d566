/* Stand-in for a string-building outline that R8 put in a library (not served): a + b + c; and for
   a JSON helper (app.util.HelpshiftUtils, in code that nothing calls): shell, no map. */
package json;

public final class JsonUtils
{
	private JsonUtils() {}

	public static String wrap(String a, String b, String c) { return a + b + c; }

	public static java.util.Map<String, String> toMap(String json) { return null; }
}
