/* Stand-in for Google Play services base (play-services-base, an AAR): availability codes. */
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SERVICE_INVALID = 9;
}
