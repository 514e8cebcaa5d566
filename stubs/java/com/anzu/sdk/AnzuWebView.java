/* Stand-in for the Anzu SDK's web view (not served). */
package com.anzu.sdk;

import android.content.Context;
import android.webkit.WebView;

public class AnzuWebView extends WebView
{
	public AnzuWebView(Context context)
	{
		super(context);
	}
}
