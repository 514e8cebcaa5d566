/* Shell for a web view bridge (kind 3), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package web;

import android.webkit.WebView;

public class WebBridge
{
	public WebView webView;
}
