/* Stand-in for Play Billing (an AAR, not served; internals renamed as the files use them): the acknowledge listener under its other name. */
package billing;

public interface AcknowledgeListener extends AcknowledgePurchaseResponseListener
{
}
