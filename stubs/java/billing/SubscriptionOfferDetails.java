/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): a subscription's offer. */
package billing;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionOfferDetails
{
	public String offerToken;
	public final PricingPhases pricingPhases = new PricingPhases();

	public static class PricingPhases
	{
		public final List pricingPhaseList = new ArrayList();
	}
}
