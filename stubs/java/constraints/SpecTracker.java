/* Shell for WorkManager (TaskRunner kind 6), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package constraints;

import java.util.List;
import java.util.Map;

public class SpecTracker
{
	public final Object lock = new Object();
	public Map specsById;
	public List trackedSpecs;
	public Controller controller;

	public interface Controller
	{
		void replace(List specs);
	}
}
