/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

import android.content.Context;

public class BillingClientBuilder
{
	public PurchasesUpdatedListener listener;
	public Object pendingPurchasesParams;

	public BillingClientBuilder(Context context)
	{
	}

	public boolean useExtendedClient()
	{
		return false;
	}
}
