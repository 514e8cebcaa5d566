/* Shell for a task wrapper (TaskRunner kind 18, 22), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package callbacks;

public class CallbackRunnable implements Runnable
{
	public CallbackRunnable(Object task, int kind)
	{
	}

	@Override
	public void run()
	{
	}
}
