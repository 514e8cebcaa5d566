/*
 * Shows a non-cancelable Android AlertDialog for a JavaScript alert, with at most three buttons.
 * Tapping a button dismisses the dialog and evaluates the script that the presenter stored under
 * that button's text. Both showing and dismissal are reported to the dialog listener of the
 * presenter's adDialogPresenter, cast to DraraTixBaseViewController. setPresenter must run before
 * showAlert, or the lateinit presenter access throws.
 */
package com.draratix.android.sdk.jsAlertDialog

import android.app.AlertDialog
import android.content.DialogInterface
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DialogButtonListener
import ui.HostContext

internal class AndroidJsAlertDialogView : JsAlertDialogView {
    private lateinit var presenter: JsAlertDialogPresenter
    private var alertDialog: AlertDialog? = null
    fun showAlert(context: HostContext, title: String?, message: String, buttonTexts: List<String>) {
        val listeners = mutableListOf<DialogButtonListener>()

        val builder =
            AlertDialog.Builder(context).setTitle(title)
                .setMessage(message)
        alertDialog = builder.setCancelable(false).create()

        for ((i, buttonText) in buttonTexts.withIndex()) {
            // Buttons after the third are ignored; -i - 1 maps index 0, 1, 2 to -1, -2, -3, the
            // AlertDialog positive, negative and neutral button ids.
            if (i < 3) {
                // The lambda's own i shadows the loop index and receives the id of the clicked
                // button.
                val listener = DialogInterface.OnClickListener { di, i ->
                    onButtonClicked(buttonText, di, i)
                }
                val dialogButtonListener =
                    DialogButtonListener(
                        listener
                    )
                listeners.add(dialogButtonListener)
                alertDialog!!.setButton(-i - 1, buttonText, dialogButtonListener)
            }
        }

        alertDialog!!.setOnDismissListener {
            onDismissed(it)
        }

        alertDialog!!.show()
        // Listeners are attached only after show() has been called.
        for (listener in listeners) {
            listener.attach(alertDialog)
        }

        (presenter.adDialogPresenter as DraraTixBaseViewController).dialogListener.onDialogShown()
    }

    override fun setPresenter(presenter: Any) {
        this.presenter = presenter as JsAlertDialogPresenter
    }

    private fun onButtonClicked(
        buttonName: String,
        di: DialogInterface,
        i: Int
    ) {
        di.dismiss()
        // Actions are looked up by button text, so two buttons with the same text share one
        // action; a missing or empty action evaluates nothing.
        val buttonAction = presenter.buttonActions[buttonName]
        if (buttonAction?.run {
                length > 0
            } == true
        ) {
            presenter.webViewPresenter.evaluateScript(buttonAction)
        }
    }

    private fun onDismissed(dialog: DialogInterface) {
        // Dropping the reference lets a later showAlert build a fresh dialog.
        alertDialog = null
        (presenter.adDialogPresenter as DraraTixBaseViewController).dialogListener.onDialogDismissed()
    }
}
