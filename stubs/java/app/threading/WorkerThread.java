/* Stand-in for an outside library's worker thread (other build, not served): a plain thread running the task. */
package app.threading;

public class WorkerThread extends Thread
{
	public WorkerThread(Runnable runnable)
	{
		super(runnable);
	}
}
