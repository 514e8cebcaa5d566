/* Shell for WorkManager (TaskRunner kind 4), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package support;

import android.content.Context;

public final class ComponentSwitch
{
	public static void setEnabled(Context context, Class<?> component, boolean enabled)
	{
	}
}
