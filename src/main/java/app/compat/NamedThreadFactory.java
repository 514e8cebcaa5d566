/*
 * Creates threads for executors, with the constructor's variant choosing the thread type and name:
 * variants 0 and 2 and any other value give plain named threads, and 1 gives a WorkerThread.
 */
package app.compat;

import app.threading.WorkerThread;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int variant;

    public NamedThreadFactory(int variant) {
        this.variant = variant;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Any variant outside 0 to 2, including negatives, falls through to the default name.
        switch (this.variant) {
            case 0:
                return new Thread(runnable, "hs_notif_poller");
            case 1:
                return new WorkerThread(runnable);
            case 2:
                return new Thread(runnable, "UpdateListenerExecutor");
            default:
                return new Thread(runnable, "AssetPackBackgroundExecutor");
        }
    }
}
