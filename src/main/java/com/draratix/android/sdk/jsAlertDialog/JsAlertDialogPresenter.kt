/*
 * Holds the map from button text to script that the alert view reads on each click, plus the
 * presenters the view calls; the init block registers this presenter with the view, so the view
 * can be used as soon as construction ends.
 */
package com.draratix.android.sdk.jsAlertDialog

internal class JsAlertDialogPresenter(
    jsAlertDialogView: AndroidJsAlertDialogView, val webViewPresenter: WebViewPresenter,
    val adDialogPresenter: AdDialogPresenter
) {
    val view: JsAlertDialogView = jsAlertDialogView
    val buttonActions = mutableMapOf<String, String>()
    init {
        jsAlertDialogView.setPresenter(this)
    }
}
