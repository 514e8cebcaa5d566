/* Shell for Crashlytics' report queue (TaskRunner kind 13), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package crash;

public class CrashReport
{
	public String identifier;
}
