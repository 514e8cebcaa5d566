/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the verdict opt-out of a token request. */
package unnamed;

public class a84
{
	public static final a84 h = new a84();
}
