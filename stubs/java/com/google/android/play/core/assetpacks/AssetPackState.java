/* Stand-in for Play Asset Delivery (play-core asset packs, an AAR, not served; renamed internals): the state of a pack. */
package com.google.android.play.core.assetpacks;

public abstract class AssetPackState
{
}
