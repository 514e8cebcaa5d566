/* Shell for a part of the Helpshift SDK (an AAR, not served) that app.listener.TaskRunner's kind 16 (the install) builds and
 * wires: the members it names; nothing here uses them. */
package legacydb;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MigrationDbHelper extends SQLiteOpenHelper
{
	public MigrationDbHelper(Application application, String name, SQLiteDatabase.CursorFactory factory, int version, int kind)
	{
		super(application, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
