/* Shell for a service connection (TaskRunner kind 12), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package binding;

import android.content.ComponentName;
import android.os.IBinder;

public class ServiceConnector
{
	public void onConnected(ComponentName name, IBinder service)
	{
	}
}
