/* Stand-in for a string-building outline that R8 put in a library (not served). */
package receipts;

public final class ReceiptTags
{
	private ReceiptTags() {}

	public static StringBuilder start(String a, String b) { return new StringBuilder().append(a).append(b); }
}
