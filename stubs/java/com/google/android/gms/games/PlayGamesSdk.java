/* Stand-in for Play Games Services v2 (play-services-games-v2, not served; a sign-in service): its start. */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk
{
	public static void initialize(Context context)
	{
	}
}
