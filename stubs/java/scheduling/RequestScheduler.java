/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package scheduling;

public class RequestScheduler
{
	public Object context;
	public Object dataManager;
	public Object backoff;
	public Object executor;
}
