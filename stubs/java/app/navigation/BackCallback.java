/* Stand-in for an outside library's back callback type (other build, not served): an OnBackInvokedCallback. */
package app.navigation;

import android.window.OnBackInvokedCallback;

public interface BackCallback extends OnBackInvokedCallback
{
}
