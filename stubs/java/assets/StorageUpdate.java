/* Shell for Play Core's asset packs (TaskRunner kind 19), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package assets;

import android.os.Bundle;

public class StorageUpdate
{
	public StorageUpdate(PackStorage storage, Bundle update, int kind)
	{
	}
}
