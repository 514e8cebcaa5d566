/* Stand-in for Tapjoy's TJConnectListener (com.tapjoy, an AAR, not served). */
package com.tapjoy;

public interface TJConnectListener
{
	void onConnectSuccess();
	void onConnectFailure(int code, String message);
}
