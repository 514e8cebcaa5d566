/* Stand-in for Google Play services' exception (an AAR, not served). */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception
{
}
