/* Stand-in for Play Integrity (an AAR, not served; renamed internals): runs a call on the service's
   connection; a call that throws fails its task. */
package unnamed;

import com.google.android.gms.tasks.TaskCompletionSource;

public class ce4 implements Runnable
{
	private final TaskCompletionSource source;
	private final Runnable call;

	public ce4(d74 connection, TaskCompletionSource source, TaskCompletionSource sameSource, Runnable call)
	{
		this.source = source;
		this.call = call;
	}

	@Override
	public void run()
	{
		try
		{
			call.run();
		}
		catch (RuntimeException e)
		{
			source.trySetException(e);
		}
	}
}
