/* Stand-in for a Vungle internal view helper (ad SDK, not served): PreDrawListener's other kind; drawing goes on. */
package com.vungle.ads.internal;

public final class g
{
	public static boolean a(g owner)
	{
		return true;
	}
}
