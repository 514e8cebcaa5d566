/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): work for the manager's executor:
   kind 0 starts listening, kind 1 removes old pack versions. Neither has anything to do here:
   updates go straight to the listeners, and storage keeps one version of each pack. */
package x2;

public class m0_2 implements Runnable
{
	public m0_2(com.google.android.play.core.assetpacks.a_2 manager, int kind)
	{
	}

	@Override
	public void run()
	{
	}
}
