/* Stand-in for AdColony's AdColonyInterstitial (com.adcolony.sdk, an AAR, not served): the
   stand-in fills none, so none can show. */
package com.adcolony.sdk;

public class AdColonyInterstitial
{
	private final String zoneId;

	public AdColonyInterstitial(String zoneId)
	{
		this.zoneId = zoneId;
	}

	public String getZoneID()
	{
		return zoneId;
	}

	public boolean show()
	{
		return false;
	}
}
