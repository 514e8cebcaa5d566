/* Stand-in for Tapjoy's TJSplitWebView (com.tapjoy, an AAR, not served): a web view that knows
   its first URL (d) and the last one it loaded. */
package com.tapjoy;

import android.content.Context;
import android.webkit.WebView;

public class TJSplitWebView extends WebView
{
	public String d;

	public TJSplitWebView(Context context)
	{
		super(context);
	}

	public String getLastUrl()
	{
		return getUrl();
	}
}
