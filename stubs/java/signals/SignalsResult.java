/* Shell for an ad SDK's signals (kind 26), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package signals;

public class SignalsResult
{
	public Object signals;
	public Object error;
}
