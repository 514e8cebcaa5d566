/* Shell for WorkManager's result (TaskRunner kind 2), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package androidx.work;

public class q_2
{
}
