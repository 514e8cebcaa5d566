/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; the app's screens reach it, and it does nothing with them. */
package tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AutoLifecycleTracker implements Application.ActivityLifecycleCallbacks
{
	public boolean active;

	public AutoLifecycleTracker(Object callbacks)
	{
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle state)
	{
	}

	@Override
	public void onActivityStarted(Activity activity)
	{
	}

	@Override
	public void onActivityResumed(Activity activity)
	{
	}

	@Override
	public void onActivityPaused(Activity activity)
	{
	}

	@Override
	public void onActivityStopped(Activity activity)
	{
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle state)
	{
	}

	@Override
	public void onActivityDestroyed(Activity activity)
	{
	}
}
