/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): where a pack's assets are: d is
   a pack inside the app itself, which has no folder of its own. */
package x2;

public class A_2
{
	public static final A_2 d = new A_2(null);

	public final String c;

	public A_2(String assetsPath)
	{
		c = assetsPath;
	}
}
