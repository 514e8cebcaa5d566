/* Shell for a value callback (kind 5), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package func;

public interface ValueConsumer
{
	void accept(Object value);
}
