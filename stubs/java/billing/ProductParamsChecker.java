/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package billing;

import java.util.function.Consumer;

public class ProductParamsChecker implements Consumer<ProductDetailsParams>
{
	@Override
	public void accept(ProductDetailsParams params)
	{
		if (params == null)
			throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
	}
}
