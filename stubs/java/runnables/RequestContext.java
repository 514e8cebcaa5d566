/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package runnables;

public class RequestContext
{
	public Object holder;
	public Object environment;
	public Object billingBuilder;
	public Object dataManager;
	public Object components;
	public Object transform;
	public Object eventBridge;
}
