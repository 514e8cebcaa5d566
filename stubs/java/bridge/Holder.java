/* Shell for a value holder (kinds 4, 28, 29), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package bridge;

public class Holder
{
	public Object value;

	public void put(String key, String value)
	{
	}

	public void execute(Runnable task)
	{
	}
}
