/*
 * Exposes native actions to the web view's JavaScript, forwarding each call as a named message
 * with a string payload to one message handler. Boolean arguments are sent as "true" or "false".
 * setOrientationProperties packs both of its arguments into a single JSON string.
 */
package com.draratix.android.sdk.jsinterface

import android.webkit.JavascriptInterface
import com.draratix.android.sdk.webview.JsMessageHandler
import com.draratix.android.sdk.webview.WebViewJsMessageHandler
import org.json.JSONObject

/**
 * Native JavaScript interface of the web view.
 * @param onJSMessageHandler The handler of the messages from the web view.
 */
internal class NativeJsInterface(onJSMessageHandler: WebViewJsMessageHandler) {

    private val messageHandler: JsMessageHandler = onJSMessageHandler

    @JavascriptInterface
    fun close() {
        // Sends a null payload.
        messageHandler.onMessage("close", null)
    }

    @JavascriptInterface
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
        // Both values are sent as strings, and forceOrientation goes under the key
        // "forceOrientationChange". For example, (true, "portrait") produces
        // {"allowOrientationChange":"true","forceOrientationChange":"portrait"}.
        messageHandler.onMessage(
            "setOrientationProperties",
            JSONObject(
                mapOf(
                    "allowOrientationChange" to allowOrientationChange.toString(),
                    "forceOrientationChange" to forceOrientation
                )
            ).toString()
        )
    }

    @JavascriptInterface
    fun createCalendarEvent(params: String) {
        // The params string is forwarded unparsed.
        messageHandler.onMessage("createCalendarEvent", params)
    }

    @JavascriptInterface
    fun open(url: String) {
        messageHandler.onMessage("open", url)
    }

    @JavascriptInterface
    fun playVideo(url: String) {
        messageHandler.onMessage("playVideo", url)
    }

    @JavascriptInterface
    fun storePicture(uri: String) {
        messageHandler.onMessage("storePicture", uri)
    }

    @JavascriptInterface
    fun useCustomClose(useCustomClose: Boolean) {
        // The payload is "true" or "false", not a Boolean.
        messageHandler.onMessage("useCustomClose", useCustomClose.toString())
    }
}
