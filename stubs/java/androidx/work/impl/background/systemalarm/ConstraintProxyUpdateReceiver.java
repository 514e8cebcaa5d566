/* Shell for WorkManager (TaskRunner kind 4), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package androidx.work.impl.background.systemalarm;

public class ConstraintProxyUpdateReceiver
{
	public static String a;
}
