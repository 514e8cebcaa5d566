/* Stand-in for the Helpshift SDK's key-value store (an AAR, not served), over SharedPreferences;
   app.util.HelpshiftUtils names it PrefStore too (sendConfig), now pointed here. */
package storage;

import android.content.SharedPreferences;

public class Preferences
{
	public final SharedPreferences prefs;

	public Preferences(SharedPreferences prefs)
	{
		this.prefs = prefs;
	}

	public String getString(String key)
	{
		return prefs.getString(key, null);
	}

	public void save(String key, String value)
	{
		prefs.edit().putString(key, value).apply();
	}
}
