/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package app.listener;

public class ComponentHolder
{
	public Object scheduler;
	public Object dataManager;

	public ComponentHolder(Object application, Object environment)
	{
	}

	public ComponentHolder(int kind)
	{
	}
}
