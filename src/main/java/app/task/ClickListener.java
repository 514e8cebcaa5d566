/*
 * Routes a view click to one of three owners, choosing by kind and casting the stored owner to
 * match. A mismatched owner type throws ClassCastException on click.
 */
package app.task;

import android.view.View;

import com.chartboost.sdk.impl.e6;
import com.draratix.android.sdk.activity.DraraTixBaseViewController;
import com.draratix.android.sdk.activity.DraraTixNoOffersActivity;
import com.draratix.android.sdk.activity.c0_2;

public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                e6.a((e6) this.owner, v);
                return;
            // Kind 1 expects the no-offers activity. The default branch accepts any base view
            // controller.
            case 1:
                DraraTixNoOffersActivity.a((DraraTixNoOffersActivity) this.owner, v);
                return;
            default:
                c0_2.a((DraraTixBaseViewController) this.owner, v);
                return;
        }
    }
}
