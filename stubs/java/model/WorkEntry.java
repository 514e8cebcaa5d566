/* Shell for WorkManager (TaskRunner kind 6), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package model;

public class WorkEntry
{
	public boolean hasConstraints()
	{
		return false;
	}
}
