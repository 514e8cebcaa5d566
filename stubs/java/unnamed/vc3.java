/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a token. */
package unnamed;

public abstract class vc3
{
}
