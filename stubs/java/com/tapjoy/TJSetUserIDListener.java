/* Stand-in for Tapjoy's TJSetUserIDListener (com.tapjoy, an AAR, not served). */
package com.tapjoy;

public interface TJSetUserIDListener
{
	void onSetUserIDSuccess();
}
