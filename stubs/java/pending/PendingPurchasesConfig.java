/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package pending;

public class PendingPurchasesConfig
{
	public PendingPurchasesConfig(int kind)
	{
	}
}
