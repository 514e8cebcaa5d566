/* Stand-in for the Helpshift SDK's migration from its older native SDK (an AAR, not served), which app.listener.TaskRunner's kind 16
 * runs at the install: only when that SDK's database is there, which it never is here; then there is nothing to move. */
package migration;

import android.app.Application;

public class DataMigrator
{
	public final Object application;
	public final Object prefs;
	public final Object logger = new PrefsStorage();
	public Object supportDb;
	public Object usersDb;
	public int attempts;

	public DataMigrator(Application application)
	{
		this.application = application;
		prefs = application.getSharedPreferences("__hs_migration_prefs", 0);
	}

	public boolean databaseExists(String name)
	{
		return ((Application) application).getDatabasePath(name).exists();
	}

	public boolean migrateKeyValues()
	{
		return true;
	}

	public boolean migrateUserData()
	{
		return true;
	}

	public boolean migrateAnalyticsIds()
	{
		return true;
	}

	public void logStep(String step, boolean done)
	{
	}

	public void trackResult(String step, boolean done)
	{
	}

	public void onMigrationResult(int state)
	{
	}

	public void recordState(int state)
	{
	}
}
