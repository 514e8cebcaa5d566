/*
 * Retries a split web view when a dialog button is clicked: it reloads the view's last URL, or
 * field d when that is empty, then cancels the dialog.
 */
package com.tapjoy;

import android.content.DialogInterface;
import android.text.TextUtils;

public final class TJSplitWebViewRetryListener implements DialogInterface.OnClickListener {
    public final TJSplitWebView webView;

    public TJSplitWebViewRetryListener(TJSplitWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (TextUtils.isEmpty(this.webView.getLastUrl())) {
            this.webView.loadUrl(this.webView.d);
        } else {
            this.webView.loadUrl(this.webView.getLastUrl());
        }
        dialog.cancel();
    }
}
