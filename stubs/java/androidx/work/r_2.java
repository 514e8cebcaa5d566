/* Shell for WorkManager (kinds 2, 6, 10), its logger, an outside internal that app.concurrent.DispatchTask names: the members it names, doing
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
}
