/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): a value the manager's states are
   built with; nothing here reads it. */
package f3;

public class a_2
{
	public a_2(int kind)
	{
	}
}
