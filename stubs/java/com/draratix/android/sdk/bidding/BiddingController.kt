/* Stand-in for the ad SDK's bidding controller interface (ad SDK, not served): what JsBiddingController implements. */
package com.draratix.android.sdk.bidding

interface BiddingController {
    suspend fun loadBid(bidKey: String, bidValue: String): Boolean

    fun getSessionToken(): String
}
