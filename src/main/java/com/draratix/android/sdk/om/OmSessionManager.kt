/*
 * Holds the open measurement partner and acts as a CoroutineScope that borrows the given scope's
 * context, so coroutines launched on the manager share that scope's job and dispatcher.
 * networkController and ioDispatcher are plain constructor parameters and are not stored as
 * properties.
 */
package com.draratix.android.sdk.om

import com.draratix.android.sdk.network.NetworkController
import com.iab.omid.library.jungroup.adsession.Partner
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * Holds the open measurement partner and the ad session controller.
 */
internal class OmSessionManager(
    val omPartner: Partner,
    networkController: NetworkController,
    val coroutineScope: CoroutineScope,
    ioDispatcher: CoroutineDispatcher
): CoroutineScope {

    /**
     * Read from coroutineScope on every access, so this always reflects that scope's current
     * context.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * Starts as null, and nothing in this class assigns it.
     */
    private var adSessionController: OmAdSessionController? = null
}
