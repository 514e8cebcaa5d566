/* Shell for Play Core's asset packs (TaskRunner kind 20), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package assets;

import java.util.HashMap;

public class PackStates
{
	public PackStates(long totalBytes, HashMap states)
	{
	}
}
