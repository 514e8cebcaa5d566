/*
 * Defers a banner callback as a Runnable, holding the callback and banner until run() forwards
 * both to a static method that the kind selects.
 */
package app.task;

import com.chartboost.sdk.ads.Banner;
import com.chartboost.sdk.callbacks.BannerCallback;
import com.chartboost.sdk.impl.p1_2;

public final class BannerRunnable implements Runnable {
    public final int kind;
    public final BannerCallback callback;
    public final Banner banner;

    public BannerRunnable(BannerCallback callback, Banner banner, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.banner = banner;
    }

    @Override
    public final void run() {
        // Kinds 0 to 3 each map to their own method. Any other kind, including 4 and negative
        // values, falls through to p1_2.b.
        switch (this.kind) {
            case 0:
                p1_2.c(this.callback, this.banner);
                return;
            case 1:
                p1_2.d(this.callback, this.banner);
                return;
            case 2:
                p1_2.e(this.callback, this.banner);
                return;
            case 3:
                p1_2.a(this.callback, this.banner);
                return;
            default:
                p1_2.b(this.callback, this.banner);
                return;
        }
    }
}
