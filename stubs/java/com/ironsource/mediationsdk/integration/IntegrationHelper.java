/* Stand-in for ironSource's IntegrationHelper (an AAR, not served): nothing to validate. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper
{
	private IntegrationHelper()
	{
	}

	public static void validateIntegration(Activity activity)
	{
	}
}
