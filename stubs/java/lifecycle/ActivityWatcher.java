/* Shell for an activity watcher (kind 22), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package lifecycle;

import android.app.Activity;

public class ActivityWatcher
{
	public Listener listener;

	public interface Listener
	{
		void onActivity(Activity activity);
	}
}
