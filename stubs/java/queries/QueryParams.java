/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package queries;

public class QueryParams
{
	public String productType;
}
