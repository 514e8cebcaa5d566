/* Shell for WorkManager (kinds 2, 6, 10; and app.listener.TaskRunner's 1, 2, 4), its logger, an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package androidx.work;

public class r_2
{
	public static r_2 c()
	{
		return null;
	}

	public void a(String tag, String message)
	{
	}

	public void b(String tag, String message)
	{
	}

	public void b(String tag, String message, Throwable error)
	{
	}

	public void e(String tag, String message, Throwable error)
	{
	}
}
