/* Stand-in for Tapjoy's TJStatus (com.tapjoy, an AAR, not served). */
package com.tapjoy;

public enum TJStatus
{
	TRUE, FALSE
}
