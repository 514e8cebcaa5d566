/* Stand-in for CleverTap's activity-lifecycle callback holder (not served): a registered flag and
   callbacks that do nothing. */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class pq3
{
	public static boolean a;

	public static Application.ActivityLifecycleCallbacks b = new Application.ActivityLifecycleCallbacks()
	{
		@Override public void onActivityCreated(Activity activity, Bundle state) {}
		@Override public void onActivityStarted(Activity activity) {}
		@Override public void onActivityResumed(Activity activity) {}
		@Override public void onActivityPaused(Activity activity) {}
		@Override public void onActivityStopped(Activity activity) {}
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		@Override public void onActivityDestroyed(Activity activity) {}
	};

	private pq3() {}
}
