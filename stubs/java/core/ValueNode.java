/* Shell for Guava (kinds 0, 18), an outside internal that app.concurrent.DispatchTask names: the members it names, doing
 * nothing, so that DispatchTask compiles; its kind does not run here. */
package core;

public class ValueNode
{
	public Object next;
	public Object value;

	public ValueNode(int kind)
	{
	}
}
