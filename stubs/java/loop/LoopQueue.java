/* Shell for a task queue (TaskRunner kind 14, 15), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package loop;

public class LoopQueue
{
	public void post(Runnable task)
	{
	}
}
