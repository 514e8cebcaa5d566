/* Stand-in for AndroidX WebKit: the WebView provider factory (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package k;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public interface n
{
	String[] c();
	WebViewProviderBoundaryInterface createWebView(WebView view);
	StaticsBoundaryInterface getStatics();
	WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
