/* Shell for a task queue (TaskRunner kind 21, 22), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package pipeline;

public class PipelineQueue
{
	public void post(Runnable task)
	{
	}
}
