/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the builder of a
 * catalogue query's product (primary: product id, secondary: product type) and of a buy flow's product
 * (primary: ProductDetails, secondary: offer token). */
package builder;

public class ParamsBuilder
{
	public Object primary;
	public Object secondary;

	public ParamsBuilder(int kind)
	{
	}

	public ParamsBuilder build()
	{
		return this;
	}
}
