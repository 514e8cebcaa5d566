/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): a product of the
 * catalogue, read from its entry in the products file. */
package billing;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ProductDetails
{
	public final String productId;
	public final String productType;
	public final String name;
	public final String description;
	public List subscriptionOfferDetails;
	private OneTimePurchaseOfferDetails oneTimeOffer;
	private final String packageName;

	public static class OneTimePurchaseOfferDetails
	{
		public String formattedPrice;
		public long priceAmountMicros;
		public String priceCurrencyCode;
		public String offerToken;
	}

	public ProductDetails(JSONObject json, String packageName)
	{
		productId = json.optString("productId");
		productType = json.optString("type");
		name = json.optString("name");
		description = json.optString("description");
		this.packageName = packageName;
		if (productType.equals("subs"))
		{
			SubscriptionOfferDetails offer = new SubscriptionOfferDetails();
			offer.offerToken = json.optString("offerToken");
			PricingPhase phase = new PricingPhase();
			phase.formattedPrice = json.optString("price");
			phase.priceAmountMicros = json.optLong("priceAmountMicros");
			phase.priceCurrencyCode = json.optString("currency");
			offer.pricingPhases.pricingPhaseList.add(phase);
			subscriptionOfferDetails = new ArrayList();
			subscriptionOfferDetails.add(offer);
		}
		else
		{
			oneTimeOffer = new OneTimePurchaseOfferDetails();
			oneTimeOffer.formattedPrice = json.optString("price");
			oneTimeOffer.priceAmountMicros = json.optLong("priceAmountMicros");
			oneTimeOffer.priceCurrencyCode = json.optString("currency");
			oneTimeOffer.offerToken = json.optString("offerToken");
		}
	}

	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
	{
		return oneTimeOffer;
	}

	public String getPackageName()
	{
		return packageName;
	}
}
