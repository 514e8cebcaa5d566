/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package details;

import productquery.ProductQueryBuilder;

import java.util.List;

public class ProductQueryParams
{
	public final List productList;

	public ProductQueryParams(ProductQueryBuilder builder)
	{
		productList = builder.productList;
	}
}
