/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the asset pack manager. */
package x2;

public interface a_2
{
}
