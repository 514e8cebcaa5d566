/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the process-wide component. */
package unnamed;

public final class s84
{
	public static gs2 a;
}
