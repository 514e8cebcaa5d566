/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): a string builder that starts with
   a string. */
package r;

public final class e_2
{
	public static StringBuilder b(String text)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(text);
		return builder;
	}
}
