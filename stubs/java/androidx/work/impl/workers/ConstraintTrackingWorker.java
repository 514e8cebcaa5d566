/* Shell for WorkManager (kinds 2, 6, 10), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package androidx.work.impl.workers;

public class ConstraintTrackingWorker
{
	public final Object c = new Object();
	public boolean d;
	public SettableFuture e;

	public static class SettableFuture
	{
		public void i(Object result)
		{
		}

		public void k(Object future)
		{
		}
	}
}
