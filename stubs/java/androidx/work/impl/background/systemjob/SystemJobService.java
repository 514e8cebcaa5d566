/* Stand-in for WorkManager's job service (an AAR, not served): named by WorkJobInfoConverter's ComponentName only. */
package androidx.work.impl.background.systemjob;

public class SystemJobService
{
}
