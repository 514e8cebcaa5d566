/* Shell for a reply (TaskRunner kind 5), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package provider;

public interface ReplyConsumer
{
}
