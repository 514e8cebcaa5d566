/*
 * Watches activity pauses and resumes to notice when the app returns to the foreground and start a
 * new session then. A pause marks the tracker paused and queues a check 500 ms later on the
 * main-thread handler. A resume cancels that check before it runs. Only a resume that finds
 * resumed false stamps the static lastResumeTime and calls startNewSession.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.tasks.DispatchRunnable;

import java.lang.ref.WeakReference;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public final MixpanelCore session;
    public final EventLogger eventLogger;

    /**
     * Static, so shared by every tracker; the constructor fills it only while it is still null.
     */
    public static Double lastResumeTime;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean resumed = false;
    public boolean paused = true;
    public DispatchRunnable pendingCheck;

    public ForegroundTracker(MixpanelCore session, EventLogger eventLogger) {
        this.session = session;
        this.eventLogger = eventLogger;

        if (ForegroundTracker.lastResumeTime == null) {
            ForegroundTracker.lastResumeTime = (double) System.currentTimeMillis();
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        paused = true;
        // Cancelling first keeps at most one check queued, so a second pause restarts the 500 ms
        // wait.
        if (pendingCheck != null) handler.removeCallbacks(pendingCheck);
        // Schedule a delayed check; it is cancelled if another activity resumes first
        handler.postDelayed(pendingCheck = new DispatchRunnable(this, 15), 500);
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        new WeakReference<>(activity);
        paused = false;
        boolean wasResumed = resumed;
        resumed = true;

        if (pendingCheck != null) handler.removeCallbacks(pendingCheck);
        // After the first resume sets resumed true, later resumes skip this, so switching between
        // activities starts no new session.
        if (!wasResumed) {
            ForegroundTracker.lastResumeTime = (double) System.currentTimeMillis();
            session.sessionTracker.startNewSession();
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
