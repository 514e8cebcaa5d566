/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

import android.content.Context;

import pending.PendingPurchasesConfig;

public class BillingClientWithListener extends BillingClientImpl
{
	public BillingClientWithListener(PendingPurchasesConfig config, Context context, PurchasesUpdatedListener listener)
	{
		super(config, context, listener);
	}

	public BillingClientWithListener(PendingPurchasesConfig config, Context context)
	{
		super(config, context);
	}
}
