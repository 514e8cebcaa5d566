/* Stand-in for a string-building outline that R8 put in a library (not served): prefix + i + suffix. */
package naming;

public final class NameFormatter
{
	private NameFormatter() {}

	public static String format(int i, String prefix, String suffix) { return prefix + i + suffix; }
}
