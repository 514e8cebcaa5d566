/* Stand-in for Play Integrity (an AAR, not served; renamed internals): its null check. */
package unnamed;

public final class wm3
{
	public static void r(String message)
	{
		throw new NullPointerException(message);
	}
}
