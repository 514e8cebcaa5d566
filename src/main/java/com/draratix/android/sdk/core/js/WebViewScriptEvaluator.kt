/*
 * Runs JavaScript in an embedded QuackContext and turns script failures into Kotlin-side error
 * reports. Each script is wrapped in a JavaScript try/catch, so a thrown JS error comes back as a
 * string starting with "HyprEvalError". That string is then rethrown as an Exception, logged, and
 * passed to every registered ErrorListener. If context creation fails, jsContext stays null, every
 * evaluation does nothing, and evaluateForResponse returns null.
 */
package com.draratix.android.sdk.core.js

import com.draratix.android.sdk.core.JsBridge
import com.draratix.android.sdk.initialization.ErrorListener
import com.draratix.android.sdk.initialization.ErrorMessage
import com.draratix.android.sdk.utility.DraraTixLog
import com.koushikdutta.quack.QuackContext

internal class WebViewScriptEvaluator : JSEngine {

    /**
     * Only an Error thrown by create() is caught here; in that case the evaluator stays usable but
     * inert, since every later call goes through the null-safe jsContext.
     */
    val jsContext: QuackContext? = try {
        QuackContext.create()
    } catch (error: Error) {
        DraraTixLog.e("Error creating context: $error")
        null
    }

    /**
     * Every listener is told about each failed evaluation, in insertion order.
     */
    val errorListeners = ArrayList<ErrorListener>()
    val bridge = JsBridge(this)

    /**
     * Silently does nothing when the context could not be created.
     */
    fun setGlobalProperty(name: String, obj: Any) {
        jsContext?.globalObject?.set(name, obj)
    }

    /**
     * Evaluates the script and returns its result, or null if the evaluation failed.
     */
    fun evaluateForResponse(script: String): Any? {
        var response: Any? = null
        // The script is spliced in as the right-hand side of an assignment, so it must be a single
        // expression: "1 + 2" yields 3, while an undefined function call yields "HyprEvalError
        // ReferenceError: ..." and is rethrown below.
        try {

            // JavaScript errors are caught inside the script and returned as a "HyprEvalError" result
            val modifiedScript = """
          var response = undefined;
          try {
            response = ${script}
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """.trimIndent()
            val result = jsContext?.evaluate(modifiedScript)
            result?.run {
                // Any result whose text contains the marker counts as a failure, even an ordinary
                // string value that happens to include it.
                if (result.toString().contains("HyprEvalError")) {
                    throw Exception(result.toString())
                }
            }
            // Only reached when no marker was found, so a failed evaluation returns null.
            response = result

        } catch (e: Exception) {
            DraraTixLog.e("evaluateScriptForResponse $script failed with exception $e", e)
            errorListeners.forEach {
                // Falls back to the stack trace text when the exception has no localized message.
                it.onError(ErrorMessage(e.localizedMessage ?: e.stackTrace.contentToString()))
            }
        }
        return response
    }

    fun evaluateScript(script: String) {
        try {

            // Here the script is spliced in as statements, so response stays undefined unless the
            // catch block sets the marker string.
            val modifiedScript = """
          var response = undefined;
          try {
            ${script}
          } catch (error) {
            response = "HyprEvalError " + error;
          }
          response;
        """.trimIndent()
            val response = jsContext?.evaluate(modifiedScript)
            response?.run {
                if (response.toString().contains("HyprEvalError")) {
                    throw Exception(response.toString())
                }
            }
        } catch (e: Exception) {
            DraraTixLog.e("Evaluate $script failed with exception $e", e)
            errorListeners.forEach {
                it.onError(ErrorMessage(e.localizedMessage ?: e.stackTrace.contentToString()))
            }
        }
    }

    override fun close() {
        jsContext?.close()
    }
}
