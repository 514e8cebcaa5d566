/* Stand-in for a Chartboost internal (ad SDK, not served): the two steps CleanupRunnable runs; they do nothing here. */
package com.chartboost.sdk.impl;

import actions.PendingAction;

public final class cc
{
	public static void b(PendingAction action)
	{
	}

	public static void c(PendingAction action)
	{
	}
}
