/*
 * Keeps MixpanelState in step with stored preferences: each change reloads them and clears the
 * static dirty flag.
 */
package app.lifecycle;

import android.content.SharedPreferences;

public final class PreferencesListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MixpanelState store;

    public PreferencesListener(MixpanelState store) {
        this.store = store;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Holding prefsLock makes the reload and the flag reset one step for other code that locks
        // it.
        synchronized (MixpanelState.prefsLock) {
            store.reloadPreferences();
            MixpanelState.prefsDirty = false;
        }
    }
}
