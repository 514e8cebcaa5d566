/* Stand-in for Tapjoy's TJPrivacyPolicy (com.tapjoy, an AAR, not served). */
package com.tapjoy;

public class TJPrivacyPolicy
{
	public void setUserConsent(TJStatus status)
	{
		Tapjoy.log("setUserConsent(" + status + ")");
	}
}
