/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): a listener of pack states. */
package x2;

public interface c_2
{
	void onStateUpdate(Object state);
}
