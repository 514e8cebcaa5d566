/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the library's shared results. */
package billing;

public final class BillingResults
{
	public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1);
	public static final BillingResult TIMED_OUT = new BillingResult(-3);
}
