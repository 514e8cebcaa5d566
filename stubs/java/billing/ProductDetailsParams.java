/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

import builder.ParamsBuilder;

public class ProductDetailsParams
{
	public final ProductDetails productDetails;
	public final String offerToken;

	public ProductDetailsParams(ParamsBuilder builder)
	{
		productDetails = (ProductDetails) builder.primary;
		offerToken = (String) builder.secondary;
	}
}
