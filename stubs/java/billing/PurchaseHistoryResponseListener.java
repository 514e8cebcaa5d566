/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface PurchaseHistoryResponseListener
{
	void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
