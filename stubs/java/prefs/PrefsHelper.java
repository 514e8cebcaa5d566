/* Shell for the Helpshift SDK's resource-cache preferences (an AAR, not served), an outside internal that app.util.HelpshiftUtils names in code that nothing calls: the members it names, doing
 * nothing, so that HelpshiftUtils compiles. */
package prefs;

import android.content.SharedPreferences;

public class PrefsHelper
{
	public SharedPreferences prefs;

	public long getLong(String key)
	{
		return 0;
	}

	public String getString(String key)
	{
		return null;
	}
}
