package com.draratix.android.sdk.om

import com.iab.omid.library.jungroup.adsession.Partner
import com.iab.omid.library.jungroup.adsession.a_2
import com.iab.omid.library.jungroup.adsession.l_2

/**
 * Open measurement session state.
 */
internal class OmSessionState(val partner: Partner) {

    /**
     * The active adSession
     */
    var adSession: l_2? = null

    /**
     * The adEvents of the session
     */
    var adEvents: a_2? = null
}
