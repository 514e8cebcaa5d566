/* Stand-in for the Anzu SDK (in-game ads; not served): it keeps the context it is handed. */
package com.anzu.sdk;

import android.content.Context;

public class Anzu
{
	private static Context context;

	public static void SetContext(Context ctx)
	{
		context = ctx;
	}
}
