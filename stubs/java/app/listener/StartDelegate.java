/* Shell for WorkManager (TaskRunner kind 7), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package app.listener;

import common.TypedHolder;

public class StartDelegate
{
	public Delegate delegate;

	public interface Delegate
	{
		void start(String id, TypedHolder extras);
	}
}
