/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package com.google.android.gms.internal.play_billing;

public final class Preconditions
{
	public static <T> T checkNotNull(T value, String message)
	{
		if (value == null)
			throw new NullPointerException(message);
		return value;
	}
}
