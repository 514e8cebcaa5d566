/*
 * Answers Android pre-draw callbacks by delegating to one of two owners chosen by kind. The
 * returned boolean decides whether the pending draw pass goes ahead, since false cancels it.
 */
package app.task;

import android.view.ViewTreeObserver;

import com.chartboost.sdk.impl.ld;
import com.vungle.ads.internal.g;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object owner;

    public PreDrawListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0:
                return ld.f((ld) this.owner);
            default:
                return g.a((g) this.owner);
        }
    }
}
