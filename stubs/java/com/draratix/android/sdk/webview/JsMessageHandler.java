/* Stand-in for the ad SDK's web-view message handler (ad SDK, not served): what the JS interfaces forward to. */
package com.draratix.android.sdk.webview;

public interface JsMessageHandler
{
	void onMessage(String name, String data);
}
