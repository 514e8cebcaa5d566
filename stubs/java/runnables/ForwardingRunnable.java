/* Shell for a task wrapper (TaskRunner kind 15, 17, 21), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package runnables;

public class ForwardingRunnable implements Runnable
{
	public ForwardingRunnable(Object task, int kind)
	{
	}

	@Override
	public void run()
	{
	}
}
