/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the purchase history query, run on the client's executor; it answers on the main thread. */
package billing;

import java.util.concurrent.Callable;

public class QueryHistoryTask implements Callable<Void>
{
	private final BillingClientImpl client;
	private final String productType;
	private final PurchaseHistoryResponseListener listener;

	public QueryHistoryTask(BillingClientImpl client, String productType, PurchaseHistoryResponseListener listener, int retries)
	{
		this.client = client;
		this.productType = productType;
		this.listener = listener;
	}

	@Override
	public Void call()
	{
		client.getCallbackHandler().post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingClientImpl.OK), client.history(productType)));
		return null;
	}
}
