/*
 * Defers one of two ad event notifications as a Runnable, picking the static target by kind.
 */
package app.task;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.impl.d_2;

public final class AdEventRunnable implements Runnable {
    public final int kind;
    public final Ad ad;
    public final AdCallback callback;
    public final String name;
    public final d_2 listener;

    public AdEventRunnable(Ad ad, AdCallback callback, String name, d_2 listener, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.callback = callback;
        this.name = name;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // Kind 0 calls d_2.a. Every other value, including negative ones, calls d_2.b with the
        // same four arguments.
        switch (this.kind) {
            case 0: {
                com.chartboost.sdk.impl.d_2.a(ad, callback, name, listener);
                return;
            }
            default: {
                com.chartboost.sdk.impl.d_2.b(ad, callback, name, listener);
                return;
            }
        }
    }
}
