/* Shell for WorkManager's futures (TaskRunner kind 0–2), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package futures;

import java.util.concurrent.ExecutionException;

public class SettableResult
{
	public Object get() throws InterruptedException, ExecutionException
	{
		return null;
	}

	public void setFuture(Object future)
	{
	}

	public void setException(Throwable error)
	{
	}
}
