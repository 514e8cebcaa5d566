/*
 * Runs one callback chosen by the integer kind on a single target object, casting target to the
 * type that case expects, so a kind paired with the wrong target throws ClassCastException.
 * Several cases take a snapshot of shared state and clear its dirty mark under a lock, then write
 * to storage after the lock is released. Kind 12 goes through three private helpers in order:
 * loading fonts, building the metadata, then notifying success, with any failure reported to the
 * same listener instead. Any kind not matched, such as 29 or a negative number, falls to the final
 * branch.
 */
package app.task

import android.content.SharedPreferences
import android.os.Trace
import android.util.Log

import androidx.emoji2.text.n
import androidx.lifecycle.H_2
import androidx.lifecycle.m_2

import com.chartboost.sdk.impl.gd
import com.chartboost.sdk.impl.o9
import com.ironsource.adapters.hyprmx.HyprMXAdapter
import com.ironsource.adapters.vungle.interstitial.VungleInterstitialAdapter
import com.ironsource.adapters.vungle.rewardedvideo.VungleRewardedVideoAdapter
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.view.ScarBannerContainer
import com.vungle.ads.A_2
import com.vungle.ads.v_2

import emoji.EmojiMetadata
import emojimeta.MetadataParser
import fileio.FileMapper
import jobs.QueuedJob
import keys.KeysSerializer
import persistence.KeyValues
import persistence.MetadataStore
import scheduler.ScheduledTask
import session.UserMetadata
import support.FontResult
import support.PreferencesQueue
import sync.CompletionLatch
import widget.ActionTarget

import java.util.ArrayDeque
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/** Runs one of several small callbacks on [target], chosen by [kind]. */
@Suppress("UNCHECKED_CAST")
class DispatchTask(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> target as ActionTarget
            1 -> QueuedJob.execute(target as QueuedJob)
            2 -> ScheduledTask.execute(target as ScheduledTask)
            3 -> com.chartboost.sdk.impl.c_2.a(target as com.chartboost.sdk.impl.c_2)
            4 -> gd.a(target as gd)
            5 -> o9.a(target as o9)
            6 -> {
                val latch = target as CompletionLatch
                synchronized(latch.lock) {
                    // Once the latch is released, further calls change nothing.
                    if (!latch.released) {
                        latch.remaining--
                        if (latch.remaining <= 0L) {
                            // With remaining 1 this call brings it to 0 and completes the latch;
                            // with remaining 0 it becomes -1 and an IllegalStateException is
                            // stored as the failure, with no completion.
                            if (latch.remaining < 0L) {
                                val counterException = IllegalStateException()
                                // The lock is already held here; the nested block just re-enters
                                // it.
                                synchronized(latch.lock) {
                                    latch.failure = counterException
                                }
                            } else {
                                latch.complete()
                            }
                        }
                    }
                }
            }
            7 -> {
                val metadata = target as UserMetadata
                var changed: Boolean
                var userId: String?
                synchronized(metadata.userId as AtomicMarkableReference<*>) {
                    changed = (metadata.userId as AtomicMarkableReference<*>).isMarked
                    if (changed) {
                        userId = (metadata.userId as AtomicMarkableReference<String?>).reference
                        (metadata.userId as AtomicMarkableReference<String?>).set(userId, false)
                    } else {
                        userId = null
                    }
                }
                // The store write runs outside the lock, and only when the mark was set; an
                // unmarked run writes nothing.
                if (changed) {
                    (metadata.store as MetadataStore).writeUserId(
                        metadata.sessionId as String,
                        userId
                    )
                }
            }
            8 -> {
                val keysSerializer = target as KeysSerializer
                (keysSerializer.pendingWrite as AtomicReference<Any?>).set(null)
                var marked: Boolean
                var map: Map<String?, String?>? = null
                synchronized(keysSerializer) {
                    val keys = keysSerializer.keys as AtomicMarkableReference<KeyValues?>
                    marked = keys.isMarked
                    if (marked) {
                        val keyValues = keys.reference as KeyValues
                        var snapshot: MutableMap<String?, String?>?
                        synchronized(keyValues) {
                            // The entries are copied while their own lock is held, so the written
                            // map is not changed by later edits.
                            snapshot = HashMap<String?, String?>(keyValues.entries)
                        }
                        map = Collections.unmodifiableMap<String?, String?>(snapshot)
                        // The reference stays the same; only the mark is cleared so this change is
                        // not written twice.
                        keys.set(keys.reference, false)
                    }
                }
                if (marked) {
                    val owner = keysSerializer.owner as UserMetadata
                    (owner.store as MetadataStore).writeKeys(owner.sessionId as String, map, keysSerializer.isInternal)
                }
            }
            9 -> (target as androidx.activity.j_2).invalidateMenu()
            10 -> {
                val holder = target as androidx.activity.i_2
                val runnable = holder.c
                if (runnable != null) {
                    runnable.run()
                    // The field is cleared only after the runnable returns, so a second run does
                    // nothing; if the runnable throws, the field stays set.
                    holder.c = null
                }
            }
            11 -> androidx.activity.k_2.a(target as androidx.activity.k_2)
            12 -> loadEmojiFonts(target as n)
            13 -> {
                val processOwner = target as H_2
                val resumedCount = processOwner.c
                val registry = processOwner.g
                // A count of zero in c sets d and sends ON_PAUSE; ON_STOP follows only when b is
                // also zero and d is set, and then e is set.
                if (resumedCount == 0) {
                    processOwner.d = true
                    registry.e(m_2.ON_PAUSE)
                }
                if (processOwner.b == 0 && processOwner.d) {
                    registry.e(m_2.ON_STOP)
                    processOwner.e = true
                }
            }
            14 -> VungleInterstitialAdapter.a(target as v_2)
            15 -> VungleRewardedVideoAdapter.a(target as A_2)
            16 -> {
                val store = target as PreferencesQueue
                // The queue stays locked while it is serialized and committed, so no other thread
                // holding this lock can change it halfway.
                synchronized(store.queue as ArrayDeque<*>) {
                    val editor = (store.preferences as SharedPreferences).edit()
                    val queueName = store.queueName as String
                    val builder = StringBuilder()
                    // Each item is followed by the separator, the last one included: items a and b
                    // with separator "," give "a,b,", and an empty queue gives an empty string.
                    for (item in store.queue as ArrayDeque<String>) {
                        builder.append(item)
                        builder.append(store.separator as String)
                    }
                    // The whole queue replaces the value under queueName each time; commit writes
                    // it synchronously.
                    editor.putString(queueName, builder.toString()).commit()
                }
            }
            17 -> {
                val serviceStartRunnable = target as com.google.firebase.messaging.A_2
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + serviceStartRunnable.a.action + " finishing."
                )
                // Completing with null lets whatever waits on this task continue after the
                // warning.
                serviceStartRunnable.b.trySetResult(null)
            }
            18 -> HyprMXAdapter.a(target as HyprMXAdapter)
            19 -> UnityAdsImplementation.a(target as IUnityAdsTokenListener)
            20 -> BiddingBaseManager.c(target as BiddingBaseManager)
            21 -> ShowOperationState.a(target as ShowOperationState)
            22 -> BannerView.a(target as BannerView)
            23 -> ScarBannerContainer.a(target as ScarBannerContainer)
            24 -> (target as IUnityAdsInitializationListener).onInitializationComplete()
            25 -> com.vungle.ads.d_2.b(target as com.vungle.ads.internal.executor.e_2)
            26 -> com.vungle.ads.l_2.b(target as com.vungle.ads.l_2)
            27 -> com.vungle.ads.internal.load.c_2.a(target as com.vungle.ads.internal.load.c_2)
            28 -> com.vungle.ads.internal.util.a_2.a(target as com.vungle.ads.internal.util.a_2)
            else -> LevelPlayNativeAd.c(target as LevelPlayNativeAd)
        }
    }

    private fun loadEmojiFonts(loader: n) {
        // Without a listener in h there is no one to notify, so loading stops before any fonts are
        // requested.
        synchronized(loader.d) {
            if (loader.h == null) return
        }

        try {
            val request = loader.c()
            val result = request.resultCode
            if (result == 2) {
                synchronized(loader.d) {}
            }

            // Any nonzero result code becomes an exception, which the catch below passes to the
            // listener.
            if (result != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($result)")
            }

            val metadata = createMetadata(loader, request)
            notifyLoadSuccess(loader, metadata)
            // Both the success and failure paths end with this same call.
            loader.b()
        } catch (throwable: Throwable) {
            synchronized(loader.d) {
                // The listener is read under the same lock as the early check; if it is null by
                // now, the failure is dropped.
                loader.h?.onFailed(throwable)
            }
            loader.b()
        }
    }

    private fun createMetadata(loader: n, request: FontResult): EmojiMetadata {
        // The outer trace section is ended by the outer finally even when opening the typeface or
        // file throws.
        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
        return try {
            val typeface = androidx.core.graphics.d_2.a.K(loader.a, arrayOf(request), 0)
            val buffer = FileMapper.mapReadOnly(loader.a, request.uri)

            // A missing typeface or file buffer throws, which loadEmojiFonts reports as a load
            // failure.
            if (buffer == null || typeface == null) {
                throw RuntimeException("Unable to open file.")
            }

            Trace.beginSection("EmojiCompat.MetadataRepo.create")
            // The inner section is ended before the outer one, keeping the trace sections properly
            // nested.
            try {
                EmojiMetadata(typeface, MetadataParser.parse(buffer))
            } finally {
                Trace.endSection()
            }
        } finally {
            Trace.endSection()
        }
    }

    private fun notifyLoadSuccess(loader: n, metadata: EmojiMetadata) {
        synchronized(loader.d) {
            // Success is delivered under the same lock as failure, and nothing is delivered if h
            // is null.
            loader.h?.onLoaded(metadata)
        }
    }

}
