/* Stand-in for AdColony's AdColonyZone (com.adcolony.sdk, an AAR, not served): valid when it was
   configured. */
package com.adcolony.sdk;

public class AdColonyZone
{
	private final String zoneId;
	private final boolean valid;

	AdColonyZone(String zoneId, boolean valid)
	{
		this.zoneId = zoneId;
		this.valid = valid;
	}

	public String getZoneID()
	{
		return zoneId;
	}

	public boolean isValid()
	{
		return valid;
	}
}
