/* Shell for Play Billing (TaskRunner kind 9–11), an outside internal that app.listener.TaskRunner names: the members it names, doing
 * nothing, so that TaskRunner compiles; its kind does not run here. */
package billing;

import params.RequestParams;
import support.Environment;

public class BillingRequestHandler
{
	public void handleQuery(Environment query, QueryListener listener)
	{
	}

	public void consume(ConsumeRequest request, ConsumeListener listener)
	{
	}

	public void handleRequest(RequestParams params, RequestListener listener)
	{
	}
}
