/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package data;

public class DataManager
{
	public static DataManager instance;
	public Object networkHolder;
	public Object requestContext;

	public DataManager(Object environment, Object services, Object builder, Object settings, Object components)
	{
	}
}
