/*
 * Carries a failed show's operation state, error and message so they can be reported later; run
 * passes all three to one of two static reporters picked by mode.
 */
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

public final class ShowErrorRunnable implements Runnable {

    public final ShowOperationState state;
    public final UnityAds.UnityAdsShowError showError;
    public final String message;
    // 0 reports through the timeout decorator, anything else through the operation state
    public final int mode;

    public ShowErrorRunnable(ShowOperationState state, UnityAds.UnityAdsShowError showError, String message, int mode) {
        this.mode = mode;
        this.state = state;
        this.showError = showError;
        this.message = message;
    }

    @Override
    public void run() {
        switch(this.mode) {
            case 0:
                ShowModuleDecoratorTimeout.a(this.state, this.showError, this.message);
                return;
            // Any nonzero mode, not only 1, reaches this reporter.
            default:
                ShowOperationState.c(this.state, this.showError, this.message);
        }
    }
}
