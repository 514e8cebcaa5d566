/* Stand-in for a Chartboost internal view helper (ad SDK, not served): PreDrawListener's kind 0; drawing goes on. */
package com.chartboost.sdk.impl;

public final class ld
{
	public static boolean f(ld owner)
	{
		return true;
	}
}
