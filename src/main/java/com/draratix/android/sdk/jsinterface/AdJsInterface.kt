/*
 * Exposes methods to the ad web view's JavaScript through @JavascriptInterface. Each method
 * forwards a message named after itself to the single message handler, with its argument as the
 * payload, or null when there is none. Payloads are passed on unparsed. WebView calls these
 * methods on a background thread rather than the main thread, so the handler must cope with that.
 */
package com.draratix.android.sdk.jsinterface

import android.webkit.JavascriptInterface
import com.draratix.android.sdk.webview.JsMessageHandler
import com.draratix.android.sdk.webview.WebViewJsMessageHandler

/**
 * JavaScript interface of the ad web view.
 * @param onJSMessageHandler The handler of the messages from the web view.
 */
internal class AdJsInterface(onJSMessageHandler: WebViewJsMessageHandler) {

    /**
     * Kept as the JsMessageHandler interface type; every method below only calls onMessage.
     */
    private val messageHandler: JsMessageHandler = onJSMessageHandler

    /**
     * This and the following no-argument methods send a null payload.
     */
    @JavascriptInterface
    fun adDidComplete() {
        messageHandler.onMessage("adDidComplete", null)
    }

    @JavascriptInterface
    fun closeAd() {
        messageHandler.onMessage("closeAd", null)
    }

    @JavascriptInterface
    fun endOMSession() {
        messageHandler.onMessage("endOMSession", null)
    }

    @JavascriptInterface
    fun pageReady() {
        messageHandler.onMessage("pageReady", null)
    }

    @JavascriptInterface
    fun payoutComplete() {
        messageHandler.onMessage("payoutComplete", null)
    }

    /**
     * The context string is forwarded as given, with no validation here.
     */
    @JavascriptInterface
    fun abort(context: String) {
        messageHandler.onMessage("abort", context)
    }

    @JavascriptInterface
    fun audioEvent(event: String) {
        messageHandler.onMessage("audioEvent", event)
    }

    @JavascriptInterface
    fun presentDialog(presentDialogJsonString: String) {
        messageHandler.onMessage(
            "presentDialog",
            presentDialogJsonString
        )
    }

    @JavascriptInterface
    fun setClosable(closable: Boolean) {
        messageHandler.onMessage("setClosable", closable.toString())
    }

    @JavascriptInterface
    fun setNativeAdConfiguration(data: String) {
        messageHandler.onMessage("setNativeAdConfiguration", data)
    }

    @JavascriptInterface
    fun setRecoveryPostParameters(params: String) {
        messageHandler.onMessage("setRecoveryPostParameters", params)
    }

    @JavascriptInterface
    fun setTrampoline(trampoline: String) {
        messageHandler.onMessage("setTrampoline", trampoline)
    }

    @JavascriptInterface
    fun startOMSession(sessionData: String) {
        messageHandler.onMessage("startOMSession", sessionData)
    }

    @JavascriptInterface
    fun startWebtraffic(webTrafficJsonString: String) {
        messageHandler.onMessage(
            "startWebtraffic",
            webTrafficJsonString
        )
    }
}
