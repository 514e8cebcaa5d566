package com.draratix.android.sdk.bidding

import com.draratix.android.sdk.core.js.JSEngine

/**
 * Factory for creating BiddingController instances.
 */
object BiddingControllerFactory {
    /**
     * Create and return a bidding controller.
     *
     * @param jsEngine The JS engine to power the bidding controller.
     * @return BiddingController
     */
    fun create(jsEngine: JSEngine): JsBiddingController {
        // Each call wraps the given engine in a new controller; nothing is cached or shared
        // between calls.
        return JsBiddingController(jsEngine)
    }
}
