/* Shell for WorkManager (TaskRunner kind 4), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package androidx.work.impl.background.systemalarm;

public class ConstraintProxy
{
	public static class BatteryNotLowProxy
	{
	}

	public static class BatteryChargingProxy
	{
	}

	public static class StorageNotLowProxy
	{
	}

	public static class NetworkStateProxy
	{
	}
}
