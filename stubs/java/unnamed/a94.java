/* Stand-in for Play Integrity (an AAR, not served; renamed internals): the token call. This machine
   has no Play Store, so no token is ever made: the call fails with PLAY_STORE_NOT_FOUND (-2). */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public class a94 implements Runnable
{
	private final TaskCompletionSource source;

	public a94(i94 service, TaskCompletionSource source, ld4 request, long cloudProject, long warmUpHandle, TaskCompletionSource sameSource)
	{
		this.source = source;
	}

	@Override
	public void run()
	{
		source.trySetException(new aa(-2, "Play Store not found"));
	}
}
