/* Stand-in for Play Integrity (an AAR, not served; renamed internals): a token provider. */
package unnamed;

public abstract class wc3
{
}
