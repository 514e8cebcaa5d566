/*
 * Packs a deferred ad-error notification into a Runnable that is selected by an integer kind. The
 * typed constructor takes a generic error, and run() casts it to the subtype that the kind names.
 * If the kind and the stored values disagree, the cast in run() throws ClassCastException.
 */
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
    /**
     * Chooses the branch in run(): 0 casts the error to ShowError, 1 to CacheError, 2 to
     * ClickError, 3 takes the SDK-error variant, and any other value takes the default branch.
     */
    public final int kind;
    /**
     * The fields are typed Object so that one class can carry argument sets that do not share
     * types.
     */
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
                com.chartboost.sdk.impl.d_2.a((Ad) this.ad, (AdCallback) this.callback, this.name, (ShowError) this.error, (d_2) this.listener);
                return;
            }
            case 1: {
                com.chartboost.sdk.impl.d_2.a((Ad) this.ad, (AdCallback) this.callback, this.name, (CacheError) this.error, (d_2) this.listener);
                return;
            }
            case 2: {
                com.chartboost.sdk.impl.d_2.a((Ad) this.ad, (AdCallback) this.callback, this.name, (ClickError) this.error, (d_2) this.listener);
                return;
            }
            case 3: {
                // Kind 3 gives the fields other meanings: ad holds a Sdk$SDKError.b_2, and
                // callback, error and listener each hold a String.
                com.vungle.ads.d_2.a((Sdk$SDKError.b_2) this.ad, this.name, (String) this.callback, (String) this.error, (String) this.listener);
                return;
            }
            default: {
                // In the default branch, ad must be an Android Context and listener a
                // ResultHandler.
                j_2.c((android.content.Context) this.ad, this.name, (j_2) this.callback, (u_2) this.error, (ResultHandler) this.listener);
                return;
            }
        }
    }
}
