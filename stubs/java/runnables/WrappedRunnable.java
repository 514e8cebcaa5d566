/* Shell for a task wrapper (TaskRunner kind 14), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package runnables;

public class WrappedRunnable implements Runnable
{
	public WrappedRunnable(Object task, int kind)
	{
	}

	@Override
	public void run()
	{
	}
}
