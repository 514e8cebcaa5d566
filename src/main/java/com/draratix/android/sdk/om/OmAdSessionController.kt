package com.draratix.android.sdk.om

import android.view.View
import android.webkit.WebView
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.optNullableString
import com.iab.omid.library.jungroup.adsession.AdSession
import com.iab.omid.library.jungroup.adsession.AdSessionConfiguration
import com.iab.omid.library.jungroup.adsession.AdSessionContext
import com.iab.omid.library.jungroup.adsession.CreativeType
import com.iab.omid.library.jungroup.adsession.ImpressionType
import com.iab.omid.library.jungroup.adsession.Owner
import com.iab.omid.library.jungroup.adsession.Partner
import com.iab.omid.library.jungroup.adsession.l_2
import com.iab.omid.library.jungroup.utils.i_2
import org.json.JSONObject

/**
 * Manages the open measurement ad session of a web view ad.
 */
internal class OmAdSessionController(
    private val omPartner: Partner,
    private val sessionData: String
) {

    /**
     * The instance to measure open measurement sessions.
     */
    private var adSession: AdSession? = null

    /**
     * Creates and starts an open measurement ad session for the given web view.
     * Media events are owned by JavaScript for video ads and by no one otherwise.
     *
     * @param adView the ad view
     */
    fun startSession(adView: WebView) {
        // Parsing and getBoolean sit outside the try. Malformed sessionData or a missing
        // "forVideo" throws JSONException to the caller.
        val sessionJson = JSONObject(sessionData)

        val isVideo = sessionJson.getBoolean("forVideo")
        val customReferenceData = sessionJson.optNullableString("customData")

        val mediaEventsOwner = if (isVideo) Owner.JAVASCRIPT else Owner.NONE

        try {
            i_2.a("Partner is null", omPartner)
            i_2.a("WebView is null", adView)

            // Custom reference data longer than 256 characters is rejected. Null counts as length
            // 0.
            if ((customReferenceData?.length ?: 0) > 256) {
                throw IllegalArgumentException("CustomReferenceData is greater than 256 characters")
            }

            val adSessionContext = AdSessionContext(omPartner, adView, null, customReferenceData)
            val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.DEFINED_BY_JAVASCRIPT,
                ImpressionType.DEFINED_BY_JAVASCRIPT,
                Owner.JAVASCRIPT,
                mediaEventsOwner)
            // The OM SDK has to be activated before a session can be created
            if (!com.iab.omid.library.jungroup.a_2.a.a) {
                // IllegalStateException is not caught below, so it propagates out of startSession.
                throw IllegalStateException("Method called before OM SDK activation")
            }
            adSession = l_2(adSessionConfiguration, adSessionContext)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error creating or configuring open measurement ad session: ${e.localizedMessage}")
        }

        // After a caught failure, adSession keeps its previous value. On the first call that value
        // is null, so registration and start are skipped.
        adSession?.registerAdView(adView)

        adSession?.start()

    }

    fun removeFriendlyObstruction(friendlyObstruction: View) {
        try {
            // Does nothing when no session exists. An IllegalArgumentException from the session is
            // logged, not rethrown.
            adSession?.removeFriendlyObstruction(friendlyObstruction)
        }
        catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error removing registered obstruction with error msg - ${e.localizedMessage}")
        }
    }
}
