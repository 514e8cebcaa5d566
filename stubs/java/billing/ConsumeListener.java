/* Shell for Play Billing (TaskRunner kind 8, 10), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package billing;

public interface ConsumeListener
{
	void onConsumeResponse(ResponseResult result, String purchaseToken);
}
