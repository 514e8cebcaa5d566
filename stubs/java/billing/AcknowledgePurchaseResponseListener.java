/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

public interface AcknowledgePurchaseResponseListener
{
	void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
