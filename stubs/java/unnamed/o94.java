/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a token and its text. */
package unnamed;

public class o94 extends vc3
{
	public final String a;

	public o94(String token)
	{
		a = token;
	}
}
