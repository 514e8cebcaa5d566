/* Shell for Play Billing (TaskRunner kind 11), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package params;

public class RequestParams
{
}
