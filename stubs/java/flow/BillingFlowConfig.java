/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the buy flow's parameters. */
package flow;

import flowupdate.FlowUpdateParams;

import java.util.List;

public class BillingFlowConfig
{
	public boolean hasPackageName;
	public String accountId;
	public FlowUpdateParams updateParams;
	public List skuDetailsList;
	public List productDetailsParamsList;
}
