/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package services;

public class ServiceBundle
{
	public Object state;
	public Object environment;
	public Object settings;
	public Object source;
	public Object transform;
	public Object store;
}
