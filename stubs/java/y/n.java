/* Stand-in for AndroidX: a frame metrics listener (renamed internals merged into app/ui/LoaderHolder), not served.
   Compile-only: LoaderHolder names it in code that nothing in the build reaches. */
package y;

import android.view.Window;

public interface n extends Window.OnFrameMetricsAvailableListener
{
}
