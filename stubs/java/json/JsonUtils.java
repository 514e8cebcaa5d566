/* Stand-in for a string-building outline that R8 put in a library (not served): a + b + c. */
package json;

public final class JsonUtils
{
	private JsonUtils() {}

	public static String wrap(String a, String b, String c) { return a + b + c; }
}
