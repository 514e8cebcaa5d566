/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): parameters of a purchases query or an acknowledgement. */
package requests;

import queries.QueryParams;

public class RequestParams
{
	public String purchaseToken;
	public String productType;

	public RequestParams()
	{
	}

	public RequestParams(QueryParams query)
	{
		productType = query.productType;
	}
}
