/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

public class PricingPhase
{
	public String formattedPrice;
	public long priceAmountMicros;
	public String priceCurrencyCode;
}
