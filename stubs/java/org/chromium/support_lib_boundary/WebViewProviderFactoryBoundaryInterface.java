/* Stand-in for AndroidX WebKit's boundary interfaces (inside an AAR), not served.
   Compile-only: app/ui/LoaderHolder names it in code that nothing in the build reaches. */
package org.chromium.support_lib_boundary;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface
{
	String[] getSupportedFeatures();
	InvocationHandler createWebView(WebView view);
	InvocationHandler getStatics();
	InvocationHandler getWebkitToCompatConverter();
}
