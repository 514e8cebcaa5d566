package com.draratix.android.sdk.bidding

import com.draratix.android.sdk.core.js.JSEngine
import org.json.JSONArray

/**
 * Manages and facilitates communication with the JS bidding controller in the WebView layer
 */
class JsBiddingController(private val jsEngine: JSEngine) :
    BiddingController {

    /**
     * Loads a bid in the JS layer, which can then be consumed by presenting an ad with the returned session token.
     *
     * @param bidKey The bid key that can be used to request an ad.
     * @param bidValue The bid value that can be used to request an ad.
     *
     * @return the result of loading the bid in the JS layer
     */
    override suspend fun loadBid(bidKey: String, bidValue: String): Boolean {
        // Arguments go over as one JSON array string; the order bidKey, bidValue must match the JS
        // function's parameters.
        val args = JSONArray().put(bidKey).put(bidValue).toString()
        // The cast throws if the JS side returns anything but a Boolean, so a non-Boolean result
        // fails the call rather than reading as false.
        return jsEngine.callFunction("loadBid", "HYPRBiddingController", args) as Boolean
    }

    /**
     * Retrieves and returns the session token from the previously loaded bid in the JS layer.
     *
     * @return the expected session token from the bid.
     */
    override fun getSessionToken(): String {
        // Reads the token of the bid last loaded by loadBid; a non-String result fails the cast
        // and throws.
        return jsEngine.evaluateForResponse("HYPRBiddingController.getSessionToken();") as String
    }
}
