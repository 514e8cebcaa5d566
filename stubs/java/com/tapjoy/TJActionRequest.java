/* Stand-in for Tapjoy's TJActionRequest (com.tapjoy, an AAR, not served). */
package com.tapjoy;

public interface TJActionRequest
{
	String getRequestId();
	String getToken();
}
