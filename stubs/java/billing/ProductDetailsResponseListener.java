/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

import java.util.List;

public interface ProductDetailsResponseListener
{
	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
