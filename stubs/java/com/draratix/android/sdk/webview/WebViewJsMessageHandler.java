/* Stand-in for the ad SDK's web-view message handler (ad SDK, not served): the type the JS interfaces take. */
package com.draratix.android.sdk.webview;

public interface WebViewJsMessageHandler extends JsMessageHandler
{
}
