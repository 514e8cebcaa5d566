/*
 * Defers a rewarded-ad callback as a Runnable, forwarding the stored callback and ad to a static
 * method that the kind selects.
 */
package app.task;

import com.chartboost.sdk.ads.Rewarded;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.impl.ha;

public final class RewardedRunnable implements Runnable {
    public final int kind;
    public final RewardedCallback callback;
    public final Rewarded rewarded;

    public RewardedRunnable(RewardedCallback callback, Rewarded rewarded, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.rewarded = rewarded;
    }

    @Override
    public final void run() {
        // Kind 0 calls ha.a, 1 calls ha.b, and every other value calls ha.c.
        switch (this.kind) {
            case 0:
                ha.a(this.callback, this.rewarded);
                return;
            case 1:
                ha.b(this.callback, this.rewarded);
                return;
            default:
                ha.c(this.callback, this.rewarded);
                return;
        }
    }
}
