/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the library's warning log. */
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zze
{
	public static void zzl(String tag, String message)
	{
		Log.w(tag, message);
	}
}
