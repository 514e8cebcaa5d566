/* Shell for an ad SDK's signals (kind 26), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package ads;

public interface SignalsListener
{
	void onSignalsCollected(String signals);

	void onSignalsCollectionFailed(String error);
}
