/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a constant. */
package unnamed;

public final class x74
{
	public static int d;
}
