/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the standard integrity manager. */
package unnamed;

public interface xc3
{
}
