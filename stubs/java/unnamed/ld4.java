/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a token request: the nonce and the verdict opt-out. */
package unnamed;

public class ld4
{
	public final String a;
	public final a84 b;

	public ld4(String nonce, a84 optOut)
	{
		a = nonce;
		b = optOut;
	}
}
