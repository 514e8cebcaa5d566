/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package migration;

public class PrefsStorage
{
	public void error(String message, Throwable error)
	{
		android.util.Log.e("Helpshift_Migrator", message, error);
	}
}
