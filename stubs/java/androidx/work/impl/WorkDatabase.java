/* Shell for WorkManager (TaskRunner kind 6), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package androidx.work.impl;

import model.WorkEntry;

public class WorkDatabase
{
	public Specs n()
	{
		return null;
	}

	public interface Specs
	{
		WorkEntry k(String id);
	}
}
