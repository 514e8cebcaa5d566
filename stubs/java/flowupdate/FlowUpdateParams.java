/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them). */
package flowupdate;

public class FlowUpdateParams
{
	public FlowUpdateParams(int kind)
	{
	}
}
