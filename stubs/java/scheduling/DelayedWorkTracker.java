/* Shell for WorkManager (kinds 2, 6, 10), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package scheduling;

public class DelayedWorkTracker
{
	public static String TAG;
	public Scheduler scheduler;

	public interface Scheduler
	{
		void schedule(Object[] items);
	}
}
