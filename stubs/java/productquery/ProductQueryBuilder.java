/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package productquery;

import java.util.List;

public class ProductQueryBuilder
{
	public List productList;

	public ProductQueryBuilder(int kind, boolean flag)
	{
	}

	public void setProductList(List productList)
	{
		this.productList = productList;
	}
}
