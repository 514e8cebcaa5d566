package app.task;

import com.chartboost.sdk.ads.Ad;
import com.chartboost.sdk.callbacks.AdCallback;
import com.chartboost.sdk.events.CBError;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.ClickError;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.impl.d_2;
import com.vungle.ads.internal.j_2;
import com.vungle.ads.internal.protos.Sdk$SDKError;
import com.vungle.ads.u_2;

import handlers.ResultHandler;

public final class AdErrorRunnable implements Runnable {
    public final int kind;
    public final Object ad;
    public final Object callback;
    public final String name;
    public final Object listener;
    public final Object error;

    // Chartboost ad callback with an error
    public AdErrorRunnable(Ad ad, AdCallback callback, String name, CBError error, d_2 listener, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.callback = callback;
        this.name = name;
        this.error = error;
        this.listener = listener;
    }

    // General constructor for other uses
    public AdErrorRunnable(Object ad, String name, Object callback, Object error, Object listener, int kind) {
        this.kind = kind;
        this.ad = ad;
        this.name = name;
        this.callback = callback;
        this.error = error;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ShowError showError = (ShowError) this.error;
                d_2 listener = (d_2) this.listener;
                com.chartboost.sdk.impl.d_2.a((Ad) this.ad, (AdCallback) this.callback, this.name, showError, listener);
                return;
            }
            case 1: {
                CacheError cacheError = (CacheError) this.error;
                d_2 listener4 = (d_2) this.listener;
                com.chartboost.sdk.impl.d_2.a((Ad) this.ad, (AdCallback) this.callback, this.name, cacheError, listener4);
                return;
            }
            case 2: {
                ClickError clickError = (ClickError) this.error;
                d_2 listener2 = (d_2) this.listener;
                com.chartboost.sdk.impl.d_2.a((Ad) this.ad, (AdCallback) this.callback, this.name, clickError, listener2);
                return;
            }
            case 3: {
                String nameValue = this.name;
                String callbackValue = (String) this.callback;
                com.vungle.ads.d_2.a((Sdk$SDKError.b_2) this.ad, nameValue, callbackValue, (String) this.error, (String) this.listener);
                return;
            }
            default: {
                Object handler = this.listener;
                String nameValue = this.name;
                j_2.c((android.content.Context) this.ad, nameValue, (j_2) this.callback, (u_2) this.error, (ResultHandler) handler);
                return;
            }
        }
    }
}
