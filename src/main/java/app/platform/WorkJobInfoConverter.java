/*
 * Holds the ComponentName of WorkManager's SystemJobService, built from the application context,
 * and a log tag prefixed through WorkManager's Logger.
 */
package app.platform;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;
import androidx.work.Logger;

public final class WorkJobInfoConverter {
    public static final String TAG;
    public final ComponentName component;

    static {
        TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    }

    public WorkJobInfoConverter(Context context) {
        // The component's package comes from the application context, so any Context from the same
        // app gives the same result.
        Context applicationContext = context.getApplicationContext();
        this.component = new ComponentName(applicationContext, SystemJobService.class);
    }
}
