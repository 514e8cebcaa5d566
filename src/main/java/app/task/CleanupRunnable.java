/*
 * Defers an action on a PendingAction as a Runnable.
 */
package app.task;

import actions.PendingAction;

import com.chartboost.sdk.impl.cc;

public final class CleanupRunnable implements Runnable {
    public final int kind;
    public final PendingAction target;

    public CleanupRunnable(PendingAction target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Kind 0 calls cc.c, and every other kind calls cc.b.
        switch (this.kind) {
            case 0:
                cc.c(this.target);
                return;
            default:
                cc.b(this.target);
                return;
        }
    }
}
