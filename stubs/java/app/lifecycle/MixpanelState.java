/* Stand-in for Mixpanel's persistent identity (an AAR, not served): what PreferencesListener reloads. */
package app.lifecycle;

public class MixpanelState
{
	public static final Object prefsLock = new Object();
	public static boolean prefsDirty;

	public void reloadPreferences()
	{
	}
}
