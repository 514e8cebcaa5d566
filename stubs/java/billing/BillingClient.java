/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the client's calls. */
package billing;

import android.app.Activity;

import details.ProductQueryParams;
import flow.BillingFlowConfig;
import requests.RequestParams;

public abstract class BillingClient
{
	public abstract void startConnection(BillingClientStateListener listener);

	public abstract boolean isReady();

	public abstract void queryProductDetailsAsync(ProductQueryParams params, ProductDetailsResponseListener listener);

	public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowConfig params);

	public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

	public abstract void acknowledgePurchase(RequestParams params, AcknowledgePurchaseResponseListener listener);

	public abstract void queryPurchasesAsync(RequestParams params, PurchasesResponseListener listener);
}
