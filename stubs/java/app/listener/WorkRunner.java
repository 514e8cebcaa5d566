/* Shell for WorkManager (TaskRunner kind 1, 2), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package app.listener;

public class WorkRunner
{
	public static String TAG;
	public WorkSpec workSpec;
	public Worker worker;
	public Object innerFuture;
	public Object result;

	public void onWorkFinished()
	{
	}

	public static class WorkSpec
	{
		public String workerClassName;
	}

	public static class Worker
	{
		public Object startWork()
		{
			return null;
		}
	}
}
