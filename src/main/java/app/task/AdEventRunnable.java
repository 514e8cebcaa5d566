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
        switch (this.kind) {
            case 0: {
                String nameValue = this.name;
                d_2 listener = this.listener;
                com.chartboost.sdk.impl.d_2.a(ad, callback, nameValue, listener);
                return;
            }
            default: {
                String nameValue = this.name;
                d_2 listener2 = this.listener;
                com.chartboost.sdk.impl.d_2.b(ad, callback, nameValue, listener2);
                return;
            }
        }
    }
}
