/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the warm-up call. This machine
   has no Play Store, so the service is never reached: the call fails with PLAY_STORE_NOT_FOUND (-2). */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public class z84 implements Runnable
{
	private final TaskCompletionSource source;

	public z84(i94 service, TaskCompletionSource source, long cloudProject, TaskCompletionSource sameSource)
	{
		this.source = source;
	}

	@Override
	public void run()
	{
		source.trySetException(new aa(-2, "Play Store not found"));
	}
}
