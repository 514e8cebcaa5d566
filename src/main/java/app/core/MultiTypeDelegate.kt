/*
 * Implements many unrelated callback interfaces in one object: each constructor fixes a tag and a
 * target, and each method casts target to the type its role needs. Only the methods that match the
 * constructed role can run without a ClassCastException. The Matroska methods share state on one
 * MatroskaParser. onMasterElementStart creates parser.currentTrack and resets per-element fields.
 * onIntegerElement and onBinaryElement then fill in that track through assertInTrackEntry.
 * onBinaryElement moves blockState from 0 to 1 to 2 and back to 0 as it reads each block.
 */
package app.core

import app.ads.RewardedAdLoader
import app.appbar.ToolbarHolder
import app.billing.BillingBuilder
import app.bridge.MultiAdapter
import app.checks.Checks
import app.codec.ObjectHolder
import app.common.JsonItem
import app.common.TaskCallable
import app.compat.ContentInfoCalls
import app.config.ConfigHolder
import app.crash.NativeSessionFileProvider
import app.crashlytics.CrashController
import app.crashlytics.CrashSubmission
import app.db.OpenHelper
import app.db.OpenHelperFactory
import app.di.LazyProvider
import app.events.EventTransformer
import app.extractor.CryptoData
import app.extractor.MediaInput
import app.extractor.UnseekableSeekMap
import app.holder.ObjectPair
import app.inject.ValueProvider
import app.lifecycle.ModelExtras
import app.lifecycle.ModelInitializer
import app.list.BoundsCallback
import app.list.ItemLayoutParams
import app.list.ListLayoutManager
import app.media.MediaChecks
import app.menu.MenuBuilder
import app.menu.MenuCallback
import app.messaging.MessagingComponent
import app.mkv.MatroskaParser
import app.mkv.MatroskaTrack
import app.model.DecoderResult
import app.model.ModelMapHolder
import app.nativecrash.SessionFiles
import app.player.HandlerState
import app.report.ApplicationExitInfo
import app.report.ApplicationExitInfoValue
import app.runtime.TransportFactoryImpl
import app.scheduling.ScheduleCallback
import app.sessions.SessionEvent
import app.settings.AppSettings
import app.sqlite.FrameworkOpenHelper
import app.store.MapSource
import app.store.Store
import app.store.StoreListeners
import app.text.TextViewHelper
import app.transport.Encoding
import app.transport.Event
import app.transport.Priority
import app.transport.TransportFactory
import app.ui.LoaderHolder
import app.util.Preconditions
import app.video.ColorInfoMapper

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.a_2
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.c_2
import androidx.core.view.f_2
import androidx.core.view.q_2
import androidx.core.view.z_2
import androidx.fragment.app.T_2
import androidx.lifecycle.M_2
import androidx.lifecycle.U_2
import androidx.lifecycle.X_2

import com.android.billingclient.api.ProxyBillingActivityV2
import com.google.android.exoplayer2.ParserException
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

import org.json.JSONArray

/**
 * Serves many callback roles; [tag] selects the role and [target] holds the wrapped object.
 */
class MultiTypeDelegate : OpenHelperFactory, OnUserEarnedRewardListener, ValueProvider, a_2<Any?>,
    SuccessContinuation<Any?, Void?>, X_2, c_2, NativeSessionFileProvider, MenuCallback, BoundsCallback {

    /**
     * tag selects the role, and each method casts target to the type its role expects. Calling
     * a method of another role throws ClassCastException.
     */
    @JvmField
    val tag: Int

    /**
     * Set once by a constructor. Its runtime type depends on which constructor ran: tag 5 gives a
     * LinkedHashMap (used by putEntry and buildFromMap), tag 25 a single-thread executor, tag 10 a
     * list of JsonItem, tag 15 a Bundle, tag 17 an initializer array, and tag 18 a
     * ContentInfo.Builder.
     */
    @JvmField
    val target: Any?

    constructor(value: Any?, tag: Int) {
        // This general constructor does not check that value matches tag. The caller must pair
        // them so that later casts in the role's methods succeed.
        this.tag = tag
        this.target = value
    }

    /**
     * Each call resolves the factory from the LazyProvider, builds a JSON-encoded transport and
     * schedules one event. The transport is not cached between calls.
     */
    fun publishSessionEvent(event: SessionEvent) {
        // target must be a LazyProvider whose value is a TransportFactoryImpl. Events are sent
        // as JSON with default priority.
        val factory = (target as LazyProvider).get() as TransportFactory
        val encoding = Encoding("json")
        val transformer = EventTransformer(this, 6)
        (factory as TransportFactoryImpl).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(Event(event, Priority.DEFAULT, null), ScheduleCallback(24))
    }

    fun sendPendingMessage() {
        // The enabled check and the send happen under the state's lock. Another holder of the same
        // lock therefore cannot disable the handler between the check and the send.
        synchronized((target as HandlerState).lock) {
            val state = target as HandlerState
            if (state.enabled) {
                state.handler.obtainMessage(2131362308).sendToTarget()
            }
        }
    }

    /**
     * Returns the value that was stored before under key, or null if there was none. Re-putting an
     * existing key keeps that key's original insertion position in the LinkedHashMap.
     */
    fun putEntry(value: DecoderResult?, key: String): DecoderResult? {
        return (target as LinkedHashMap<String, DecoderResult?>).put(key, value)
    }

    @Throws(ParserException::class)
    fun onMasterElementStart(id: Int, contentPosition: Long, contentSize: Long) {
        val parser = target as MatroskaParser
        // Fails before any element is handled if the extractor output has not been set, so the
        // output must be attached before parsing starts.
        MediaChecks.checkStateNotNull(parser.extractorOutput)
        when (id) {
            // BlockGroup
            160 -> {
                // Clears the per-BlockGroup flags so values from the previous group do not carry
                // over into this one.
                parser.blockHasReferenceBlock = false
                parser.blockGroupDiscardPaddingNs = 0L
            }
            // TrackEntry
            174 -> {
                // A fresh track with defaults is created for each TrackEntry. Fields left at -1
                // mean unset, and later integer elements overwrite them. For example, width stays
                // -1 unless a width element arrives.
                val track = MatroskaTrack()
                track.width = -1
                track.height = -1
                track.displayWidth = -1
                track.displayHeight = -1
                track.displayUnit = 0
                track.projectionType = -1
                track.projectionPoseYaw = 0.0f
                track.projectionPosePitch = 0.0f
                track.projectionPoseRoll = 0.0f
                track.projectionData = null
                track.stereoMode = -1
                track.hasColorInfo = false
                track.colorSpace = -1
                track.colorTransfer = -1
                track.colorRange = -1
                track.maxContentLuminance = 1000
                track.maxFrameAverageLuminance = 200
                track.primaryRChromaticityX = -1.0f
                track.primaryRChromaticityY = -1.0f
                track.primaryGChromaticityX = -1.0f
                track.primaryGChromaticityY = -1.0f
                track.primaryBChromaticityX = -1.0f
                track.primaryBChromaticityY = -1.0f
                track.whitePointChromaticityX = -1.0f
                track.whitePointChromaticityY = -1.0f
                track.maxMasteringLuminance = -1.0f
                track.minMasteringLuminance = -1.0f
                track.channelCount = 1
                track.audioBitDepth = -1
                track.sampleRate = 8000
                track.codecDelayNs = 0L
                track.seekPreRollNs = 0L
                track.flagDefault = true
                track.language = "eng"
                // Later track-level elements check for and write into this currentTrack through
                // assertInTrackEntry.
                parser.currentTrack = track
            }
            // CuePoint
            187 -> parser.seenClusterPositionForCurrentCuePoint = false
            // Seek
            19899 -> {
                parser.seekEntryId = -1
                parser.seekEntryPosition = -1L
            }
            // ContentEncryption
            20533 -> {
                // These two flags may only be set inside a TrackEntry, so the assertion runs
                // before currentTrack is touched.
                parser.assertInTrackEntry(id)
                parser.currentTrack.hasContentEncryption = true
            }
            // Colour
            21968 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.hasColorInfo = true
            }
            // Segment: only one segment is supported
            408125543 -> {
                // -1 marks that no Segment has been seen yet. A second Segment element at the same
                // content position is accepted. One at any other position throws.
                val previousPosition = parser.segmentContentPosition
                if (previousPosition != -1L && previousPosition != contentPosition) {
                    throw ParserException.a("Multiple Segment elements not supported", null)
                }
                parser.segmentContentPosition = contentPosition
                parser.segmentContentSize = contentSize
            }
            // Cues
            475249515 -> {
                // Each Cues element starts two new lists. The cue times and cluster positions that
                // onIntegerElement appends therefore stay paired by index.
                parser.cueTimesUs = ObjectHolder(9)
                parser.cueClusterPositions = ObjectHolder(9)
            }
            // Cluster
            524531317 -> if (!parser.sentSeekMap) {
                // Runs only until a seek map has been sent. When cues are enabled and their
                // position is known, seekForCues is set and the seek map is not sent here.
                if (parser.seekForCuesEnabled && parser.cuesContentPosition != -1L) {
                    // The cues position is known, so seek to them.
                    parser.seekForCues = true
                } else {
                    // Without cues the stream can't be seeked.
                    parser.extractorOutput.seekMap(UnseekableSeekMap(parser.durationUs))
                    parser.sentSeekMap = true
                }
            }
        }
    }

    /**
     * The billing result is forwarded to the activity's receiver only when one is set. When the
     * result carries no data intent, null extras are sent.
     */
    override fun a(activityResult: Any?) {
        val result = activityResult as ActivityResult
        val activity = target as ProxyBillingActivityV2
        val data = result.c
        val responseCode = zze.zzf(data, "ProxyBillingActivityV2").a
        val receiver = activity.s
        if (receiver != null) {
            receiver.send(responseCode, data?.extras)
        }
        val resultCode = result.b
        // Any result code but RESULT_OK, or a non-zero response code, is logged. The activity
        // finishes in every case.
        if (resultCode != Activity.RESULT_OK || responseCode != 0) {
            zze.zzl(
                "ProxyBillingActivityV2",
                "External offer dialog finished with resultCode: $resultCode and billing's responseCode: $responseCode"
            )
        }
        // Finishing happens after the send and the log, so the receiver is always notified before
        // the activity closes.
        activity.finish()
    }

    /**
     * Measures from the outer edge of the item's decoration and margin. For example, left 100,
     * decor inset 8 and margin 4 give 88.
     */
    override fun getChildStart(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return view.left - layoutParams.decorInsets.left - layoutParams.leftMargin
    }

    /**
     * Builds the ContentInfo from the builder this instance holds, then wraps it twice to return
     * an f_2.
     */
    override fun build(): f_2 {
        return f_2(
            BillingBuilder(
                (target as ContentInfo.Builder).build()
            )
        )
    }

    override fun getDeviceFile(): File? = (target as SessionFiles).deviceFile

    override fun getApplicationExitInfo(): ApplicationExitInfo? {
        // nativeCore is a pair: second holds the exit info and first holds the minidump file (see
        // getMinidumpFile). A missing pair gives null here.
        val nativeCore = (target as SessionFiles).nativeCore
        return if (nativeCore != null) nativeCore.second as ApplicationExitInfoValue? else null
    }

    override fun onMenuModeChange(menu: MenuBuilder) {
        // Tag 27 means target is an ActionMenuView. Any other tag treats target as a Toolbar.
        when (tag) {
            27 -> {
                val callback = (target as ActionMenuView).w
                if (callback != null) {
                    callback.onMenuModeChange(menu)
                }
                return
            }
            else -> {
                val toolbar = target as Toolbar
                val presenter = toolbar.b.u
                // Providers are given the menu only when there is no presenter or its overflow is
                // not showing. The toolbar's own callback in toolbar.P is notified either way.
                if (presenter == null || !presenter.isOverflowShowing()) {
                    for (provider in toolbar.H.b as CopyOnWriteArrayList<q_2>) {
                        (provider as T_2).a.s(menu)
                    }
                }
                val callback = toolbar.P
                if (callback != null) {
                    callback.onMenuModeChange(menu)
                }
                return
            }
        }
    }

    /**
     * The parent's start edge is its left padding, and getParentEnd mirrors it on the right.
     */
    override fun getParentStart(): Int = (target as ListLayoutManager).getPaddingLeft()

    override fun g(uri: Uri) {
        ContentInfoCalls.setLinkUri(target as ContentInfo.Builder, uri)
    }

    /**
     * Returns the messaging component held in the target's d field. Preconditions.checkNotNull is
     * applied to it first, so a missing component is not returned silently.
     */
    override fun get(): Any? {
        val component = (target as com.google.firebase.messaging.p_2).d as MessagingComponent?
        Preconditions.checkNotNull(component)
        return component
    }

    override fun getMinidumpFile(): File? = (target as SessionFiles).nativeCore.first as File?

    override fun getMetadataFile(): File? = (target as SessionFiles).metadataFile

    override fun getAppFile(): File? = (target as SessionFiles).appFile

    override fun getOsFile(): File? = (target as SessionFiles).osFile

    /**
     * Checks run in a fixed order: callback, then context, then name. TextUtils.isEmpty rejects
     * both null and an empty name.
     */
    override fun create(config: ConfigHolder): OpenHelper {
        val callback = config.third as ObjectPair?
        if (callback == null) {
            throw IllegalArgumentException("Must set a callback to create the configuration.")
        }
        val context = target as Context?
        if (context == null) {
            throw IllegalArgumentException("Must set a non-null context to create the configuration.")
        }
        val name = config.second as String?
        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        // The passed true is read back below as useNoBackupDirectory. So every helper this factory
        // creates uses the no-backup directory, whatever the incoming config says.
        val noBackupConfig = ConfigHolder(context, name, callback, true)
        val configContext = noBackupConfig.first as Context
        val configCallback = noBackupConfig.third as ObjectPair
        val configName = noBackupConfig.second as String
        val useNoBackupDirectory = noBackupConfig.flag
        return FrameworkOpenHelper(configContext, configName, configCallback, useNoBackupDirectory)
    }

    /**
     * Tag 27 routes through the ActionMenuView's listener to the toolbar that owns it. Other tags
     * ask the Toolbar's own callback directly.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return when (tag) {
            27 -> {
                val listener = (target as ActionMenuView).B
                var handled = false
                if (listener != null) {
                    val toolbar = (listener as LoaderHolder).owner as Toolbar
                    val selected: Boolean
                    // The toolbar's H object gets the first chance to handle the item. Only when
                    // it declines is the window callback asked, with feature id 0.
                    if (toolbar.H.a(item)) {
                        selected = true
                    } else {
                        val callback = toolbar.J
                        selected = if (callback != null) {
                            ((callback as BillingBuilder).value as ToolbarHolder).windowCallbackWrapper.wrapped
                                .onMenuItemSelected(0, item)
                        } else {
                            false
                        }
                    }
                    if (selected) {
                        handled = true
                    }
                }
                // Stays false when the view has no listener.
                handled
            }
            else -> {
                val callback = (target as Toolbar).P
                callback != null && callback.onMenuItemSelected(menu, item)
            }
        }
    }

    /**
     * Passes the flags to the held ContentInfo.Builder through ContentInfoCalls, as g and
     * setExtras do for the link URI and extras.
     */
    override fun o(flags: Int) {
        ContentInfoCalls.setFlags(target as ContentInfo.Builder, flags)
    }

    /**
     * The reward item is not passed on. The listener only learns that a reward was earned.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (target as RewardedAdLoader).listener.onUserEarnedReward()
    }

    /**
     * For example, a layout width of 1080 and right padding of 16 give 1064.
     */
    override fun getParentEnd(): Int {
        val manager = target as ListLayoutManager
        return manager.layoutWidth - manager.getPaddingRight()
    }

    override fun getChildAt(index: Int): View? {
        return (target as ListLayoutManager).getChildAt(index)
    }

    override fun getSessionFile(): File? = (target as SessionFiles).sessionFile

    /**
     * The mirror of getChildStart. For example, right 500, decor inset 8 and margin 4 give 512.
     */
    override fun getChildEnd(view: View): Int {
        val layoutParams = view.layoutParams as ItemLayoutParams
        return view.right + layoutParams.decorInsets.right + layoutParams.rightMargin
    }

    /**
     * Forwards the bundle, which may be null, to the held ContentInfo.Builder.
     */
    override fun setExtras(bundle: Bundle?) {
        ContentInfoCalls.setExtras(target as ContentInfo.Builder, bundle)
    }

    /**
     * Scans every initializer, so a later match overwrites an earlier one. If no initializer's
     * modelClass equals the requested class, IllegalArgumentException names the class.
     */
    override fun t(modelClass: Class<*>, extras: ModelExtras): U_2 {
        val initializers = target as Array<ModelInitializer>
        var viewModel: U_2? = null
        for (initializer in initializers) {
            if (initializer.modelClass.equals(modelClass)) {
                viewModel = M_2.f.invoke(extras) as U_2
            }
        }
        if (viewModel == null) {
            throw IllegalArgumentException("No initializer set for given class " + modelClass.name)
        }
        return viewModel
    }

    override fun then(settings: Any?): Task<Void?> {
        val task: Task<Void?>
        val appSettings = settings as AppSettings?
        if (appSettings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            task = Tasks.forResult(null)
        } else {
            // Logging the crash event and sending reports are started together. Tasks.whenAll
            // completes only after both tasks finish, and it fails if either one fails.
            val tasks = arrayOfNulls<Task<*>>(2)
            val submission = target as CrashSubmission
            tasks[0] = CrashController.logCrashEvent(submission.controller)
            val controller = submission.controller
            // Reports are sent on the controller's background worker executor.
            tasks[1] = controller.reportSender.sendReports(null, controller.backgroundWorker.executor)
            task = Tasks.whenAll(*tasks)
        }
        return task
    }

    @Throws(IOException::class)
    fun onBinaryElement(id: Int, contentSize: Int, input: MediaInput) {
        val parser = target as MatroskaParser
        val tracks = parser.tracks
        // Block lacing data starts after the three header bytes and one lace-count byte, so
        // scratch reading begins at index 4.
        var scratchIndex = 4
        if (id != 161 && id != 163) {
            when (id) {
                // BlockAdditional
                165 -> if (parser.blockState == 2) {
                    val track = tracks.get(parser.blockTrackNumber) as MatroskaTrack?
                    if (parser.blockAdditionalId == 4 && "V_VP9" == track!!.codecId) {
                        // VP9 with alpha stream support.
                        val additionalData = parser.blockAdditionalData
                        // The buffer is reset to contentSize before reading, so it holds exactly
                        // this element's bytes.
                        additionalData.reset(contentSize)
                        input.readFully(additionalData.data, 0, contentSize, false)
                    } else {
                        input.skipFully(contentSize)
                    }
                }
                // BlockAddIDExtraData: only Dolby Vision configuration records are kept
                16877 -> {
                    parser.assertInTrackEntry(id)
                    val track = parser.currentTrack
                    val addIdType = track.blockAddIdType
                    // Other block-addition types are skipped without allocating a buffer.
                    if (addIdType != 1685485123 && addIdType != 1685480259) {
                        input.skipFully(contentSize)
                    } else {
                        val bytes = ByteArray(contentSize)
                        track.dolbyVisionConfigBytes = bytes
                        input.readFully(bytes, 0, contentSize, false)
                    }
                }
                // ContentCompSettings
                16981 -> {
                    parser.assertInTrackEntry(id)
                    val bytes = ByteArray(contentSize)
                    parser.currentTrack.sampleStrippedBytes = bytes
                    input.readFully(bytes, 0, contentSize, false)
                }
                // ContentEncKeyID
                18402 -> {
                    val keyId = ByteArray(contentSize)
                    // The key ID bytes are consumed before the TrackEntry check. A failed check
                    // therefore happens after the input has advanced.
                    input.readFully(keyId, 0, contentSize, false)
                    parser.assertInTrackEntry(id)
                    parser.currentTrack.cryptoData = CryptoData(1, keyId, 0, 0)
                }
                // SeekID
                21419 -> {
                    val idBytes = parser.seekEntryIdBytes
                    // Zero-filling first and reading into the tail right-aligns a short ID. For
                    // example, a two-byte ID fills bytes 2 and 3 and leaves bytes 0 and 1 at zero.
                    // contentSize must be at most 4, or the offset becomes negative.
                    Arrays.fill(idBytes.data, 0.toByte())
                    input.readFully(idBytes.data, 4 - contentSize, contentSize, false)
                    idBytes.setPosition(0)
                    parser.seekEntryId = idBytes.readUnsignedInt().toInt()
                }
                // CodecPrivate
                25506 -> {
                    parser.assertInTrackEntry(id)
                    val bytes = ByteArray(contentSize)
                    parser.currentTrack.codecPrivate = bytes
                    input.readFully(bytes, 0, contentSize, false)
                }
                // ProjectionPrivate
                30322 -> {
                    parser.assertInTrackEntry(id)
                    val bytes = ByteArray(contentSize)
                    parser.currentTrack.projectionData = bytes
                    input.readFully(bytes, 0, contentSize, false)
                }
                else -> throw ParserException.a("Unexpected id: $id", null)
            }
        } else {
            // Block or SimpleBlock
            val state = parser.blockState
            val scratch = parser.scratch
            // State 0 means a new block. The track number varint is read, its length is remembered
            // for the size arithmetic below, and the duration is reset to the unset sentinel
            // before moving to state 1.
            if (state == 0) {
                val varintReader = parser.varintReader
                parser.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                parser.blockTrackNumberLength = varintReader.lastLength
                parser.blockDurationUs = -9223372036854775807L
                parser.blockState = 1
                scratch.reset(0)
            }
            val track = tracks.get(parser.blockTrackNumber) as MatroskaTrack?
            if (track != null) {
                // The track must have its output set up.
                Objects.requireNonNull(track.output)
                // State 1 reads the block header: two timecode bytes and a flags byte into
                // scratch[0..2]. Bits 1 and 2 of the flags byte hold the lacing type, 0 to 3.
                if (parser.blockState == 1) {
                    parser.readScratch(input, 3)
                    val lacing = (scratch.data[2].toInt() and 6) shr 1
                    if (lacing == 0) {
                        parser.blockSampleCount = 1
                        // The sizes array is reused when it is big enough and grows otherwise. For
                        // example, an array of 4 that needs room for 6 samples becomes 8.
                        val current = parser.blockSampleSizes
                        val sizes = if (current == null) {
                            IntArray(1)
                        } else if (current.size < 1) {
                            IntArray(Math.max(current.size * 2, 1))
                        } else {
                            current
                        }
                        parser.blockSampleSizes = sizes
                        // An unlaced block has a single sample: everything after the track number
                        // and three header bytes. For example, contentSize 200 with a 1-byte track
                        // number gives 196.
                        sizes[0] = contentSize - parser.blockTrackNumberLength - 3
                    } else {
                        parser.readScratch(input, 4)
                        // The lace-count byte stores the count minus one, so 0 means one sample
                        // and 255 means 256.
                        val sampleCount = (scratch.data[3].toInt() and 0xff) + 1
                        parser.blockSampleCount = sampleCount
                        val current = parser.blockSampleSizes
                        val sizes = if (current == null) {
                            IntArray(sampleCount)
                        } else if (current.size < sampleCount) {
                            IntArray(Math.max(current.size * 2, sampleCount))
                        } else {
                            current
                        }
                        parser.blockSampleSizes = sizes
                        if (lacing != 2) {
                            if (lacing == 1) {
                                // Xiph lacing
                                var sampleIndex = 0
                                var totalSize = 0
                                var lastIndex: Int
                                while (true) {
                                    lastIndex = parser.blockSampleCount - 1
                                    if (sampleIndex >= lastIndex) {
                                        break
                                    }
                                    parser.blockSampleSizes[sampleIndex] = 0
                                    while (true) {
                                        val nextIndex = scratchIndex + 1
                                        parser.readScratch(input, nextIndex)
                                        val byteValue = scratch.data[scratchIndex].toInt() and 0xff
                                        parser.blockSampleSizes[sampleIndex] += byteValue
                                        val sampleSize = parser.blockSampleSizes[sampleIndex]
                                        if (byteValue != 255) {
                                            totalSize += sampleSize
                                            sampleIndex++
                                            scratchIndex = nextIndex
                                            break
                                        }
                                        scratchIndex = nextIndex
                                    }
                                }
                                // The last sample's size is never coded. It is the block remainder
                                // after the track number, header and lacing bytes (scratchIndex)
                                // and the other samples.
                                parser.blockSampleSizes[lastIndex] =
                                    contentSize - parser.blockTrackNumberLength - scratchIndex - totalSize
                            } else {
                                if (lacing != 3) {
                                    throw ParserException.a("Unexpected lacing value: $lacing", null)
                                }
                                // EBML lacing
                                var sampleIndex = 0
                                var totalSize = 0
                                var lastIndex: Int
                                while (true) {
                                    lastIndex = parser.blockSampleCount - 1
                                    if (sampleIndex >= lastIndex) {
                                        break
                                    }
                                    parser.blockSampleSizes[sampleIndex] = 0
                                    var nextIndex = scratchIndex + 1
                                    parser.readScratch(input, nextIndex)
                                    // A zero first byte has no length-marker bit, so no varint
                                    // length can be derived and parsing stops.
                                    if (scratch.data[scratchIndex].toInt() == 0) {
                                        throw ParserException.a("No valid varint length mask found", null)
                                    }
                                    var bit = 0
                                    var readValue = 0L
                                    while (true) {
                                        if (bit >= 8) {
                                            readValue = 0L
                                            scratchIndex = nextIndex
                                            break
                                        }
                                        // The position of the first set bit gives the varint
                                        // length: bit leading zeros mean bit+1 bytes. The marker
                                        // bit is masked off and the following bytes are appended
                                        // big-endian.
                                        val mask = 1 shl (7 - bit)
                                        if ((scratch.data[scratchIndex].toInt() and mask) == 0) {
                                            bit++
                                            continue
                                        }
                                        val endIndex = nextIndex + bit
                                        parser.readScratch(input, endIndex)
                                        readValue = (scratch.data[scratchIndex].toInt() and 0xff and mask.inv()).toLong()
                                        while (nextIndex < endIndex) {
                                            readValue = (readValue shl 8) or (scratch.data[nextIndex].toInt() and 0xff).toLong()
                                            nextIndex++
                                        }
                                        // Sizes after the first one are signed differences.
                                        if (sampleIndex > 0) {
                                            // Later sizes are biased signed differences. The bias
                                            // is 2^(7*bit+6)-1, so 63 for one byte. For example, a
                                            // first size of 0x41 0x00 reads as 256. A next byte of
                                            // 0x9F reads as 31-63 = -32, so the second size is
                                            // 224.
                                            readValue -= (1L shl (bit * 7 + 6)) - 1L
                                        }
                                        scratchIndex = endIndex
                                        break
                                    }
                                    // A size that does not fit an Int, after applying the
                                    // difference, is rejected before it is narrowed.
                                    if (readValue < Int.MIN_VALUE || readValue > Int.MAX_VALUE) {
                                        throw ParserException.a("EBML lacing sample size out of range.", null)
                                    }
                                    var sampleSize = readValue.toInt()
                                    val sampleSizes = parser.blockSampleSizes
                                    if (sampleIndex != 0) {
                                        sampleSize += sampleSizes[sampleIndex - 1]
                                    }
                                    sampleSizes[sampleIndex] = sampleSize
                                    totalSize += sampleSize
                                    sampleIndex++
                                }
                                parser.blockSampleSizes[lastIndex] =
                                    contentSize - parser.blockTrackNumberLength - scratchIndex - totalSize
                            }
                        } else {
                            // Fixed-size lacing
                            val totalSize = contentSize - parser.blockTrackNumberLength - 4
                            val count = parser.blockSampleCount
                            Arrays.fill(sizes, 0, count, totalSize / count)
                        }
                    }
                    val data = scratch.data
                    // The high byte is sign-extended, so the timecode is a signed 16-bit offset
                    // from the cluster time. For example, bytes 0xFF 0xF6 give -10 before scaling.
                    val highByte = data[0].toInt() shl 8
                    val timecode = (data[1].toInt() and 0xff) or highByte
                    val clusterTimeUs = parser.clusterTimecodeUs
                    parser.blockTimeUs = parser.scaleTimecodeToUs(timecode.toLong()) + clusterTimeUs
                    // The flag is 1 when the track type is 2, or for id 163 when the top bit of
                    // the header flags byte is set. Otherwise it is 0.
                    parser.blockFlags =
                        if (track.type != 2 && (id != 163 || (scratch.data[2].toInt() and 0x80) != 128)) 0 else 1
                    // Moving to state 2 with index 0 means the header is not re-read while the
                    // samples are written.
                    parser.blockState = 2
                    parser.blockSampleIndex = 0
                }
                // For id 163, each sample is written and committed with a time offset of index ×
                // default duration. For example, index 2 with 20,000,000 ns adds 40,000 µs to
                // blockTimeUs. The state then returns to 0.
                if (id == 163) {
                    while (true) {
                        val sampleIndex = parser.blockSampleIndex
                        if (sampleIndex >= parser.blockSampleCount) {
                            break
                        }
                        val written = parser.writeSampleData(input, track, parser.blockSampleSizes[sampleIndex], false)
                        val blockTimeUs = parser.blockTimeUs
                        parser.commitSampleToOutput(
                            track,
                            parser.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTimeUs,
                            parser.blockFlags,
                            written,
                            0
                        )
                        parser.blockSampleIndex++
                    }
                    parser.blockState = 0
                    return
                }
                // For other block ids, samples are written but not committed here. Each size entry
                // is replaced by the byte count that writeSampleData returned.
                while (true) {
                    val sampleIndex = parser.blockSampleIndex
                    if (sampleIndex >= parser.blockSampleCount) {
                        return
                    }
                    val sampleSizes = parser.blockSampleSizes
                    sampleSizes[sampleIndex] = parser.writeSampleData(input, track, sampleSizes[sampleIndex], true)
                    parser.blockSampleIndex++
                }
            }
            // A block for an unknown track number is skipped: everything after the already-read
            // track number is dropped, and the state resets for the next block.
            input.skipFully(contentSize - parser.blockTrackNumberLength)
            parser.blockState = 0
        }
    }

    fun buildFromMap(): ModelMapHolder = ModelMapHolder(target as LinkedHashMap<String, DecoderResult?>)

    fun createStore(): Store {
        // The snapshot is passed to Checks.check as an emptiness test before it becomes the new
        // store's values. It is paired with a fresh listener set.
        val map = (target as MapSource).snapshot()
        val listeners = StoreListeners()
        val store = Store()
        Checks.check(map.isEmpty())
        store.values = map
        store.listeners = listeners
        return store
    }

    fun getSessionsEnabledFlag(): Boolean? {
        val bundle = target as Bundle
        // Null means the key is absent, which keeps "not configured" distinct from an explicit
        // false. A Bundle.EMPTY target always gives null.
        return if (bundle.containsKey("firebase_sessions_enabled"))
            bundle.getBoolean("firebase_sessions_enabled")
        else null
    }

    @Throws(ParserException::class)
    fun onIntegerElement(id: Int, value: Long) {
        val parser = target as MatroskaParser
        when (id) {
            // Several integer elements only check for supported values and throw ParserException
            // on anything else. Their values are not stored.
            20529 -> if (value != 0L) {
                throw ParserException.a("ContentEncodingOrder $value not supported", null)
            }
            20530 -> if (value != 1L) {
                throw ParserException.a("ContentEncodingScope $value not supported", null)
            }
            131 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.type = value.toInt()
            }
            136 -> {
                parser.assertInTrackEntry(id)
                // Only the value 1 counts as true. Any other value clears the flag that the
                // TrackEntry default set to true.
                parser.currentTrack.flagDefault = value == 1L
            }
            155 -> parser.blockDurationUs = parser.scaleTimecodeToUs(value)
            159 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.channelCount = value.toInt()
            }
            176 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.width = value.toInt()
            }
            179 -> {
                parser.assertInCues(id)
                // Appends one cue time. Its matching cluster position is added at index-aligned
                // position by the 241 case below.
                parser.cueTimesUs.add(parser.scaleTimecodeToUs(value))
            }
            186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.height = value.toInt()
            }
            215 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.number = value.toInt()
            }
            231 -> parser.clusterTimecodeUs = parser.scaleTimecodeToUs(value)
            238 -> parser.blockAdditionalId = value.toInt()
            // Only the first position within a cue point is recorded. The flag is cleared again
            // when the next CuePoint starts in onMasterElementStart.
            241 -> if (!parser.seenClusterPositionForCurrentCuePoint) {
                parser.assertInCues(id)
                parser.cueClusterPositions.add(value)
                parser.seenClusterPositionForCurrentCuePoint = true
            }
            251 -> parser.blockHasReferenceBlock = true
            16871 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.blockAddIdType = value.toInt()
            }
            16980 -> if (value != 3L) {
                throw ParserException.a("ContentCompAlgo $value not supported", null)
            }
            17029 -> if (value < 1L || value > 2L) {
                throw ParserException.a("DocTypeReadVersion $value not supported", null)
            }
            17143 -> if (value != 1L) {
                throw ParserException.a("EBMLReadVersion $value not supported", null)
            }
            18401 -> if (value != 5L) {
                throw ParserException.a("ContentEncAlgo $value not supported", null)
            }
            18408 -> if (value != 1L) {
                throw ParserException.a("AESSettingsCipherMode $value not supported", null)
            }
            // The stored position is relative to the segment's content start. For example, a value
            // of 4096 with segment content at 52 gives 4148.
            21420 -> parser.seekEntryPosition = value + parser.segmentContentPosition
            21432 -> {
                val mode = value.toInt()
                parser.assertInTrackEntry(id)
                // Only modes 0, 1, 3 and 15 are mapped. Any other mode leaves stereoMode at its
                // TrackEntry default of -1.
                when (mode) {
                    0 -> parser.currentTrack.stereoMode = 0
                    1 -> parser.currentTrack.stereoMode = 2
                    3 -> parser.currentTrack.stereoMode = 1
                    15 -> parser.currentTrack.stereoMode = 3
                }
            }
            21680 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayWidth = value.toInt()
            }
            21682 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayUnit = value.toInt()
            }
            21690 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.displayHeight = value.toInt()
            }
            21930 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.flagForced = value == 1L
            }
            21998 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxBlockAdditionId = value.toInt()
            }
            22186 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.codecDelayNs = value
            }
            22203 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.seekPreRollNs = value
            }
            25188 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.audioBitDepth = value.toInt()
            }
            30114 -> parser.blockGroupDiscardPaddingNs = value
            30321 -> {
                parser.assertInTrackEntry(id)
                val type = value.toInt()
                // Types outside 0 to 3 leave projectionType at its TrackEntry default of -1.
                when (type) {
                    0 -> parser.currentTrack.projectionType = 0
                    1 -> parser.currentTrack.projectionType = 1
                    2 -> parser.currentTrack.projectionType = 2
                    3 -> parser.currentTrack.projectionType = 3
                }
            }
            2352003 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.defaultSampleDurationNs = value.toInt()
            }
            2807729 -> parser.timecodeScale = value
            21945 -> {
                parser.assertInTrackEntry(id)
                val range = value.toInt()
                // Range values 1 and 2 are swapped into the internal codes. Other values keep the
                // default of -1.
                when (range) {
                    1 -> parser.currentTrack.colorRange = 2
                    2 -> parser.currentTrack.colorRange = 1
                }
            }
            21946 -> {
                parser.assertInTrackEntry(id)
                val colorTransfer = ColorInfoMapper.colorTransferFromCharacteristics(value.toInt())
                // -1 from the mapper means an unrecognised value, so the existing setting is kept
                // rather than overwritten with -1.
                if (colorTransfer != -1) {
                    parser.currentTrack.colorTransfer = colorTransfer
                }
            }
            21947 -> {
                parser.assertInTrackEntry(id)
                // Setting primaries marks the track as having colour info even when the mapper
                // does not recognise the value.
                parser.currentTrack.hasColorInfo = true
                val colorSpace = ColorInfoMapper.colorSpaceFromPrimaries(value.toInt())
                if (colorSpace != -1) {
                    parser.currentTrack.colorSpace = colorSpace
                }
            }
            21948 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxContentLuminance = value.toInt()
            }
            21949 -> {
                parser.assertInTrackEntry(id)
                parser.currentTrack.maxFrameAverageLuminance = value.toInt()
            }
        }
    }

    /**
     * target must be an ExecutorService, as the tag 25 constructor makes. The returned
     * FutureTask lets the caller wait for or cancel the work.
     */
    fun submitTask(context: Context?, name: String?, builder: BillingBuilder?): FutureTask<*> {
        // Each call wraps a new callable in its own FutureTask. On a tag 25 target, tasks run one
        // at a time in submission order.
        val callable = TaskCallable(context, name, builder, 6)
        val task = FutureTask(callable)
        (target as ExecutorService).execute(task)
        return task
    }

    /**
     * A null array gives an empty list. Entries that are not JSON objects are skipped, because
     * optJSONObject returns null for them.
     */
    constructor(array: JSONArray?) {
        this.tag = 10
        val items = ArrayList<JsonItem>()
        if (array != null) {
            for (index in 0 until array.length()) {
                val json = array.optJSONObject(index)
                if (json != null) {
                    items.add(JsonItem(json))
                }
            }
        }
        this.target = items
    }

    /**
     * Reads this app's own manifest metadata once at construction. Later changes are not seen
     * through this instance.
     */
    constructor(context: Context) {
        this.tag = 15
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        // Missing metadata becomes Bundle.EMPTY, so getSessionsEnabledFlag can always cast
        // target to a Bundle.
        target = metaData ?: Bundle.EMPTY
    }

    constructor(tag: Int) {
        this.tag = tag
        this.target = when (tag) {
            5 -> LinkedHashMap<Any?, Any?>()
            25 -> Executors.newSingleThreadExecutor()
            else -> HashSet<Any?>()
        }
    }

    constructor(view: View?) {
        this.tag = 19
        // On API 30 and above, target is a z_2 with its d field set to the view. Below that, it is
        // a MultiAdapter. Code that reads target for tag 19 must handle both types.
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = z_2(view, 20)
            controller.d = view
            target = controller
        } else {
            target = MultiAdapter(view, 20)
        }
    }

    /**
     * Used by t, which searches this array for an initializer whose modelClass matches.
     */
    constructor(initializers: Array<ModelInitializer>) {
        tag = 17
        target = initializers
    }

    constructor(view: TextView?) {
        tag = 14
        target = TextViewHelper(view)
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(uuid: UUID?, value: Int, bytes: ByteArray?) {
        tag = 9
        this.target = uuid
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(submission: CrashSubmission?, name: String?) {
        tag = 16
        this.target = submission
    }

    /**
     * The builder is created here. g, o, setExtras and build then fill it in and finish it.
     */
    constructor(data: ClipData?, flags: Int) {
        this.tag = 18
        target = ContentInfoCalls.createBuilder(data, flags)
    }

    companion object {
        /**
         * Volatile, so a value written by one thread is visible to reads on other threads.
         */
        @JvmField
        @Volatile
        var instance: MultiTypeDelegate? = null
    }
}
