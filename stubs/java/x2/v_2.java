/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): maps a pack's status by what
   storage holds. */
package x2;

public interface v_2
{
	int a(int status, String pack);
}
