/* Shell for Crashlytics' report queue (TaskRunner kind 13), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package reports;

import com.google.android.gms.tasks.TaskCompletionSource;

import crash.CrashReport;

public class ReportQueue
{
	public Counters counters;
	public double rate;
	public double base;

	public void send(CrashReport report, TaskCompletionSource source)
	{
	}

	public double exponent()
	{
		return 0;
	}

	public static class Counters
	{
		public Object count;
	}
}
