/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

public class ConsumeParams
{
	public String purchaseToken;

	public ConsumeParams(int kind)
	{
	}
}
