/* Stand-in for ironSource's AdInfo (an AAR, not served): the stand-in shows no ad, so its ad info
   is empty. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo
{
	public String getAdUnit() { return ""; }
	public String getCountry() { return ""; }
	public String getAb() { return ""; }
	public String getAdNetwork() { return ""; }
	public Double getRevenue() { return 0.0; }
	public String getPrecision() { return ""; }
	public String getEncryptedCPM() { return ""; }

	@Override
	public String toString()
	{
		return "AdInfo{}";
	}
}
