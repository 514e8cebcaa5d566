/* Shell for a task queue (TaskRunner kind 17, 18), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package background;

public class BackgroundQueue
{
	public void post(Runnable task)
	{
	}
}
