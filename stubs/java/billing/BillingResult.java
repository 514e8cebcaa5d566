/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): a call's result code. */
package billing;

public class BillingResult
{
	public final int responseCode;

	public BillingResult(int responseCode)
	{
		this.responseCode = responseCode;
	}
}
