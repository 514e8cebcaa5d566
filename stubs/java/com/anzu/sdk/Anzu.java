/* Stand-in for the Anzu in-game ads SDK (not served): it keeps the context it is given. */
package com.anzu.sdk;

import android.content.Context;

public final class Anzu
{
	private static Context sContext;

	private Anzu() {}

	public static void SetContext(Context context)
	{
		sContext = context;
	}
}
