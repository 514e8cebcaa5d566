/* Stand-in for the ad SDK's JS engine type (ad SDK, not served): the two calls JsBiddingController makes. */
package com.draratix.android.sdk.core.js;

public interface JSEngine
{
	Object callFunction(String function, String object, String args);

	Object evaluateForResponse(String script);
}
