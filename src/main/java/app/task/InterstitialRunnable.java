/*
 * Defers an interstitial callback as a Runnable, forwarding the stored callback and interstitial
 * to the static method that the kind selects.
 */
package app.task;

import com.chartboost.sdk.ads.Interstitial;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.impl.t7;

public final class InterstitialRunnable implements Runnable {
    public final int kind;
    public final InterstitialCallback callback;
    public final Interstitial interstitial;

    public InterstitialRunnable(InterstitialCallback callback, Interstitial interstitial, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.interstitial = interstitial;
    }

    @Override
    public final void run() {
        // Kind 0 calls t7.a, 1 calls t7.b, and any other value calls t7.c.
        switch (this.kind) {
            case 0:
                t7.a(this.callback, this.interstitial);
                return;
            case 1:
                t7.b(this.callback, this.interstitial);
                return;
            default:
                t7.c(this.callback, this.interstitial);
                return;
        }
    }
}
