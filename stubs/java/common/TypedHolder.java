/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package common;

public class TypedHolder
{
	public Object value;

	public TypedHolder(int kind)
	{
	}
}
