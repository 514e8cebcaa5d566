/*
 * Routes many unrelated callbacks and helpers through one class: the constructor that is called
 * sets an integer kind and stores a matching object in target, and each method casts target to the
 * type it needs, so calling a method meant for another role throws ClassCastException. Only
 * onOpenSubMenu and onCloseMenu branch on kind (24 versus all others); the rest depend only on
 * target's type. The roles cover a latch released by task listeners, billing, toolbar and popup
 * menu callbacks, preference storage, crash handling, analytics payloads, job id allocation, trace
 * conversion and Reed-Solomon error correction. Correction runs correctErrors, then
 * runEuclideanAlgorithm, findErrorLocations and findErrorMagnitudes, all sharing the GfField held
 * in target.
 */
package app.bridge

import actionbar.ToolbarHolder
import actionbar.ToolbarWindowCallback
import app.lifecycle.MixpanelCore
import app.lifecycle.MixpanelEvent
import app.input.AudioAttributesApi29
import app.input.AudioAttributesApi32
import app.input.AudioAttrsConfig
import billing.BillingParams
import callbacks.TaskContinuation
import common.GfPolynomial
import connections.ConnectionCache
import connector.EventConnector
import connector.EventConnectorImpl
import crash.CrashReportTask
import crash.CrashlyticsCore
import crash.TaskAwaiter
import crashevents.AnalyticsEventListener
import defaults.DefaultSettingsTransform
import diagnostics.ErrorLogger
import drm.DrmEventDispatcher
import galois.GfField
import handlers.HandlerProvider
import logging.AppLogger
import media.DefaultIds
import menus.ActionMenuItemImpl
import menus.MenuBuilder
import menus.MenuPopupEntry
import menus.MenuPopupPresenter
import menus.MenuPresentationInfo
import menus.MenuPresenter
import menus.MenuPresenterCallback
import model.CrashContext
import model.KeyValuePair
import perf.TraceMetric
import platform.BuildInfo
import scheduling.TaskScheduler
import settings.AppSettings
import settings.SettingsTransform
import storage.PrefsStorage
import app.concurrent.StringUtils
import threading.RunnableWrapper
import threads.AppQueueExecutor
import transforms.SettingsTransformV3
import app.ui.DecorToolbar
import app.ui.MenuHostListener
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.work.impl.WorkDatabase
import com.android.billingclient.api.ProxyBillingActivityV2
import com.facebook.ads.AdView
import com.facebook.ads.internal.api.AdViewParentApi
import com.google.android.exoplayer2.drm.DrmSession.DrmSessionException
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.perf.metrics.Counter
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.session.PerfSession
import com.google.zxing.common.reedsolomon.ReedSolomonException
import android.content.Context
import android.content.res.Configuration
import android.media.AudioAttributes
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Shared adapter whose behaviour depends on `kind` and on the object held in `target`.
class MultiAdapter : ActivityResultCallback<Any?>, OnSuccessListener<Any?>, OnFailureListener, OnCanceledListener,
    AnalyticsEventListener, AdViewParentApi, MenuPresenterCallback, MenuPresenter, MenuHostListener {

    /**
     * Selects behaviour only in onOpenSubMenu and onCloseMenu, where 24 takes the
     * ToolbarWindowCallback branch and any other value the DecorToolbar branch.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the role object that every method casts on use; the (kind, flag) constructor leaves it
     * null, so methods that cast it to a non-null type then throw.
     */
    @JvmField
    var target: Any? = null

    // Leaves the target unset
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Used directly by toTraceMetric, which wraps each subtrace with kind 6 to convert it
     * recursively.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(params: BillingParams) {
        this.kind = 11
        // The cast to zzco runs at construction, so items of another runtime type fail here rather
        // than on first use.
        this.target = params.items as zzco
    }

    // Creates the target that belongs to the given kind
    constructor(kind: Int) {
        this.kind = kind
        // Kind 7 gets a ConnectionCache on the default scheduler in minute units, 9 an
        // insertion-ordered set, 14 a latch for the task listeners, and every other kind a handler
        // on the main looper.
        when (kind) {
            7 -> {
                val unit = TimeUnit.MINUTES
                this.target = ConnectionCache(TaskScheduler.defaultInstance, unit)
            }
            9 -> this.target = LinkedHashSet<Any?>()
            // With a count of 1, the first of onSuccess, onFailure or onCanceled releases every
            // waiter, and later countDown calls change nothing.
            14 -> this.target = CountDownLatch(1)
            else -> this.target = HandlerProvider.createHandler(Looper.getMainLooper())
        }
    }

    // Builds the platform AudioAttributes, applying the newer options only where the SDK supports them
    constructor(builder: AudioAttrsConfig) {
        this.kind = 2
        val attrsBuilder = AudioAttributes.Builder()
            .setContentType(builder.contentType)
            .setFlags(builder.flags)
            .setUsage(builder.usage)
        // Below SDK 29 both optional settings are skipped; from 29 to 31 only the capture policy
        // is applied, and from 32 both are.
        if (BuildInfo.sdkInt >= 29) {
            AudioAttributesApi29.setAllowedCapturePolicy(attrsBuilder, builder.allowedCapturePolicy)
        }
        if (BuildInfo.sdkInt >= 32) {
            AudioAttributesApi32.setSpatializationBehavior(attrsBuilder, builder.spatializationBehavior)
        }
        this.target = attrsBuilder.build()
    }

    constructor(text: EditText) : this(target = GfPolynomial(text), kind = 16)

    // Unbounded cached thread pool using the given thread factory
    constructor(threadFactory: AppQueueExecutor) {
        this.kind = 8
        // Core size 0 with a SynchronousQueue hands each task straight to a thread, starting a new
        // one when none is idle; idle threads end after 60 seconds, so an unused pool holds no
        // threads.
        this.target = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    }

    /**
     * Success, failure and cancellation all count the kind 14 latch down, so a thread waiting on
     * it wakes whatever the task's outcome was.
     */
    override fun onSuccess(result: Any?) {
        (this.target as CountDownLatch).countDown()
    }

    override fun onFailure(e: Exception) {
        (this.target as CountDownLatch).countDown()
    }

    override fun onCanceled() {
        (this.target as CountDownLatch).countDown()
    }

    // Forwards the billing response to the activity's receiver and closes the activity
    override fun onActivityResult(result: Any?) {
        val activityResult = result as ActivityResult
        val proxy = this.target as ProxyBillingActivityV2
        val intent = activityResult.data
        val responseCode = zze.zzf(intent, "ProxyBillingActivityV2")
        val billingReceiver = proxy.r
        if (billingReceiver != null) {
            // The receiver is optional; when present it gets the code's a value and the intent
            // extras, which are null when the result carries no intent.
            val intentExtras = intent?.extras
            billingReceiver.send(responseCode.a, intentExtras)
        }
        // A log line is written when the activity result is not RESULT_OK or the code's a value is
        // nonzero; either way the proxy activity finishes afterwards.
        if (activityResult.resultCode != android.app.Activity.RESULT_OK || responseCode.a != 0) {
            val message = "Alternative billing only dialog finished with resultCode " +
                activityResult.resultCode + " and billing's responseCode: " + responseCode.a
            zze.zzl("ProxyBillingActivityV2", message)
        }
        proxy.finish()
    }

    /**
     * Sends the bundle unchanged under the fixed strings "clx" and "_ae"; target must be an
     * EventConnectorImpl or the cast fails.
     */
    override fun onEvent(bundle: Bundle) {
        ((this.target as EventConnector) as EventConnectorImpl).logEvent("clx", "_ae", bundle)
    }

    /**
     * While the overflow menu shows, the window callback only hears that panel 108 closed;
     * otherwise it is asked to prepare panel 0, and panel 108 is reported open only when that
     * preparation returns true.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val holder = this.target as ToolbarHolder
        val overflowShowing = holder.toolbarWrapper.toolbar.isOverflowMenuShowing()
        val windowCallback = holder.windowCallback
        if (overflowShowing) {
            windowCallback.onPanelClosed(108, menu)
        } else if (windowCallback.onPreparePanel(0, null, menu)) {
            windowCallback.onMenuOpened(108, menu)
        }
    }

    // Leaves menu item handling to others
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
        return false
    }

    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        // Kind 24 reports every submenu as handled, telling the window's callback when one is set;
        // other kinds return whatever the DecorToolbar branch computes.
        return when (this.kind) {
            24 -> {
                val callback = (this.target as ToolbarWindowCallback).window.getCallback()
                callback?.onMenuOpened(108, subMenu)
                true
            }
            else -> {
                val toolbar = this.target as DecorToolbar
                var result = false
                // Opening the toolbar's own root menu is not forwarded and yields false; any other
                // submenu goes to the toolbar callback, and false is returned when that callback
                // is null.
                if (subMenu !== toolbar.menu) {
                    val callback = toolbar.callback
                    if (callback != null) {
                        result = callback.onOpenSubMenu(subMenu)
                    }
                }
                result
            }
        }
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        // Kind 24 passes the menu to checkCloseActionMenu; other kinds may first close the root
        // menu and then forward to the toolbar callback when one is set.
        when (this.kind) {
            24 -> {
                val callback = this.target as ToolbarWindowCallback
                callback.checkCloseActionMenu(menu)
            }
            else -> {
                // A closing submenu closes its whole menu tree
                if (menu is ActionMenuItemImpl) {
                    // The root is closed before the callback below runs, so that callback is told
                    // about the submenu after its whole tree has already been closed.
                    menu.parentMenu.getRootMenu().close(false)
                }
                (this.target as DecorToolbar).callback?.onCloseMenu(menu, allMenusAreClosing)
            }
        }
    }

    override fun onConfigurationChanged(config: Configuration) {
        // Delegates to AdView's static accessor with target as the view, so target must be an
        // AdView.
        AdView.`access$001`(this.target as AdView, config)
    }

    // Schedules the follow-up for the menu after the hovered one, tagged with the hovered menu
    override fun onPresenterPosted(menu: MenuBuilder, info: MenuPresentationInfo) {
        val popupPresenter = this.target as MenuPopupPresenter
        // A null token matches everything, so every pending callback on the popup handler is
        // dropped before the new one is posted.
        popupPresenter.handler.removeCallbacksAndMessages(null)
        val entries = popupPresenter.showingMenus
        val entriesSize = entries.size
        // Searches the showing entries by identity; a menu that is not showing leaves idx at -1
        // and nothing is posted.
        var idx = -1
        for (i in 0 until entriesSize) {
            if (menu === (entries[i] as MenuPopupEntry).menu) {
                idx = i
                break
            }
        }
        if (idx == -1) {
            return
        }
        val subIdx = idx + 1
        // The entry after the hovered one, or null when the hovered menu is last; e.g. with three
        // entries and idx 2, subIdx 3 is out of range and null is passed.
        val nextEntry = if (subIdx < entries.size) entries[subIdx] as MenuPopupEntry else null
        val cb = MenuRunnable(this, nextEntry, info, menu, 1)
        val globalSubHandlerDelay = (200).toLong()
        // The menu is the token, which lets onPresenterRemoved cancel this runnable; it runs 200
        // ms from now on the uptime clock, which does not advance during deep sleep.
        popupPresenter.handler.postAtTime(cb, menu, SystemClock.uptimeMillis() + globalSubHandlerDelay)
    }

    // Drops everything scheduled for the given menu
    override fun onPresenterRemoved(menu: MenuBuilder, info: MenuPresentationInfo) {
        val popupPresenter = this.target as MenuPopupPresenter
        popupPresenter.handler.removeCallbacksAndMessages(menu)
    }

    fun setCallbackListener(dispatcher: DrmEventDispatcher?) {}
    fun setFlagListener(dispatcher: DrmEventDispatcher?) {}

    /**
     * Every preference method below goes through this cast, so they all require a PrefsStorage
     * target.
     */
    private fun readPrefs(): PrefsStorage {
        return this.target as PrefsStorage
    }

    fun getPlatformId(): String? {
        return readPrefs().getString("platform_id")
    }

    fun getDefaultUuid(): UUID {
        // Ignores target and returns the shared DefaultIds value.
        return DefaultIds.defaultUuid
    }

    fun getKind(): Int {
        return 1
    }

    fun hideKeyboard() {
        // A null target makes this a no-op; otherwise the InputMethodManager comes from the view's
        // own context and the keyboard is hidden for the window the view is attached to.
        val target = this.target as View?
        if (target != null) {
            val ctx = target.context
            val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(target.windowToken, 0)
        }
    }

    /**
     * Each runnable is wrapped in RunnableWrapper before submission; an exception from the cast or
     * from submit, such as a rejection, is logged and not rethrown to the caller.
     */
    fun submitTask(runnable: Runnable) {
        try {
            (this.target as ExecutorService).submit(RunnableWrapper(runnable, 0))
        } catch (e: Exception) {
            ErrorLogger.logError("HSThreader", "Error while submitting request.", e)
        }
    }

    // getBreadcrumbs: reads the "breadcrumbs" key, empty array when missing or unreadable
    fun getBreadcrumbs(): JSONArray {
        var result = JSONArray()
        try {
            val cached = readPrefs().getString("breadcrumbs")
            // Null or empty text skips parsing; malformed JSON throws inside the try, and the
            // empty array created above is returned after logging.
            if (!StringUtils.isEmpty(cached)) {
                result = JSONArray(cached)
            }
        } catch (e: Exception) {
            ErrorLogger.logError("hsPerStore", "Error Getting BreadCrumbs", e)
        }
        return result
    }

    // getFailedEvents: same pattern with "failed_analytics_events" key
    fun getFailedEvents(): JSONArray {
        return try {
            val cached = readPrefs().getString("failed_analytics_events")
            // Mirrors getBreadcrumbs: empty storage and parse failures both yield a new empty
            // array.
            if (StringUtils.isEmpty(cached)) JSONArray() else JSONArray(cached)
        } catch (e: Exception) {
            ErrorLogger.logError("hsPerStore", "Error getting failed events", e)
            JSONArray()
        }
    }

    fun getDrmException(): DrmSessionException {
        return this.target as DrmSessionException
    }

    fun getIntPreference(key: String): Int {
        // A key that is missing reads as 0.
        return readPrefs().prefs.getInt(key, 0)
    }

    // saveFailedEvents: writes array.toString() to "failed_analytics_events"
    fun saveFailedEvents(events: JSONArray) {
        // Replaces the whole stored array with its JSON text, which getFailedEvents parses back.
        putStringPreference("failed_analytics_events", events.toString())
    }

    // putStringPreference: writes value under key, retrying once if the commit fails
    fun putStringPreference(key: String, value: String?) {
        val prefs = readPrefs().prefs.edit()
        prefs.putString(key, value)
        // commit() writes synchronously and returns false on failure; the result of the second
        // attempt is not checked.
        if (!prefs.commit()) {
            prefs.commit()
        }
    }

    // putIntPreference: writes key-int pair
    fun putIntPreference(value: Int, key: String) {
        // Same single retry as putStringPreference; the argument order is value first, then key.
        val prefs = readPrefs().prefs.edit()
        prefs.putInt(key, value)
        if (!prefs.commit()) {
            prefs.commit()
        }
    }

    // handleUncaughtException: queues the crash report behind earlier work and waits for it
    fun handleUncaughtException(crashContext: CrashContext, thread: Thread, exception: Throwable) {
        val crashlyticsCore = this.target as CrashlyticsCore
        // Holding the CrashlyticsCore lock means one uncaught exception is handled at a time; a
        // second crashing thread blocks here until the first finishes waiting.
        synchronized(crashlyticsCore) {
            val threadName = thread.name
            val exceptionStr = exception.toString()
            val message = "Handling uncaught exception \"" + exceptionStr + "\" from thread " + threadName
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            // The time is taken before queueing, so the task gets the moment handling began, not
            // the moment it eventually runs.
            val crashTimestampStart = System.currentTimeMillis()
            val executors = crashlyticsCore.executors
            val worker = executors.mainWorker
            val crashTask = CrashReportTask(
                crashlyticsCore, crashTimestampStart,
                exception, thread, crashContext,
            )
            val task: Task<*>
            // The tail is swapped under the worker's lock, chaining the crash task after
            // everything already queued on that worker; task keeps the new tail so the wait below
            // covers the crash task.
            synchronized(worker.lock) {
                worker.tail = worker.tail.continueWithTask(
                    worker.executor,
                    TaskContinuation(crashTask, 11)
                )
                task = worker.tail
            }
            try {
                // Blocks the crashing thread until the chained task completes; a timeout gets its
                // own log message and any other exception is logged, so neither is rethrown.
                TaskAwaiter.await(task)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    // parseSettings: picks the SettingsTransform by settings version, then parses with it
    @Throws(JSONException::class)
    fun parseSettings(settingsJson: JSONObject): AppSettings {
        // getInt throws JSONException when "settings_version" is missing or not numeric, and that
        // propagates to the caller.
        val version = settingsJson.getInt("settings_version")
        // Only version 3 selects SettingsTransformV3; any other value, e.g. 2 or 4, logs an error
        // and falls back to DefaultSettingsTransform.
        val settingsTransform: SettingsTransform = when (version) {
            3 -> SettingsTransformV3(28)
            else -> {
                val msg = "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values."
                Log.e("FirebaseCrashlytics", msg, null)
                DefaultSettingsTransform(27)
            }
        }
        // target is passed to the chosen transform as its first argument, so this call requires a
        // DefaultSettingsTransform target.
        return settingsTransform.parse(this.target as DefaultSettingsTransform, settingsJson)
    }

    // buildEventPayload: wraps the value under the given key together with the identity metadata
    @Throws(JSONException::class)
    fun buildEventPayload(value: Any?, key: String): JSONObject {
        val payload = JSONObject()
        val identity = (this.target as MixpanelCore).identity
        val distinctId: String?
        synchronized(identity) {
            if (!identity.loaded) {
                identity.load()
            }
            distinctId = identity.distinctId
        }
        val mixpanelCore = this.target as MixpanelCore
        val deviceIdentity = mixpanelCore.identity
        val deviceId: String?
        synchronized(deviceIdentity) {
            if (!deviceIdentity.loaded) {
                deviceIdentity.load()
            }
            deviceId = deviceIdentity.deviceId
        }
        // The caller's key goes in first, then the fixed $token and $time; the device id and
        // distinct id are added only when non-null, with the distinct id written under both
        // $distinct_id and $user_id.
        payload.put(key, value)
        payload.put("\$token", mixpanelCore.token)
        payload.put("\$time", System.currentTimeMillis())
        val persistedIdentity = mixpanelCore.identity
        val hadPersisted: Boolean
        synchronized(persistedIdentity) {
            if (!persistedIdentity.loaded) {
                persistedIdentity.load()
            }
            hadPersisted = persistedIdentity.hadPersistedDistinctId
        }
        payload.put("\$had_persisted_distinct_id", hadPersisted)
        if (deviceId != null) {
            payload.put("\$device_id", deviceId)
        }
        if (distinctId != null) {
            payload.put("\$distinct_id", distinctId)
            payload.put("\$user_id", distinctId)
        }
        payload.put("\$mp_metadata", mixpanelCore.sessionMetadata.getMetadata(false))
        return payload
    }

    // setPeopleProperty / setPeopleProperties: wrap a single property in JSONObject then forward
    fun setPeopleProperty(value: Any?, key: String) {
        // An opted-out user returns before any JSON is built; setPeopleProperties checks again
        // before recording.
        if ((this.target as MixpanelCore).hasOptedOutTracking()) {
            return
        }
        return try {
            // A JSONException from building or recording the property is logged with the message
            // "set" and not rethrown.
            setPeopleProperties(JSONObject().put(key, value))
        } catch (e: JSONException) {
            AppLogger.error("MixpanelAPI.API", "set", e)
        }
    }

    // setPeopleProperties: merges caller props into a copy of the default properties and records a "$set"
    fun setPeopleProperties(props: JSONObject) {
        val mixpanelCore = this.target as MixpanelCore
        if (mixpanelCore.hasOptedOutTracking()) {
            return
        }
        try {
            val properties = JSONObject(mixpanelCore.defaultProperties)
            // Caller keys are put after the defaults, so a shared key takes the caller's value;
            // e.g. defaults {a:1} with props {a:2, b:3} send {a:2, b:3}.
            val keys = props.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                properties.put(key, props.get(key))
            }
            // The merged object is wrapped under "$set" in the standard payload and handed to
            // MixpanelCore.recordPeopleMessage.
            MixpanelCore.recordPeopleMessage(mixpanelCore, buildEventPayload(properties, "\$set"))
        } catch (e: JSONException) {
            AppLogger.error("MixpanelAPI.API", "Exception setting people properties", e)
        }
    }

    // incrementProperty: records a "$add" for a single numeric property
    fun incrementProperty(name: String, increment: Double) {
        val mixpanelCore = this.target as MixpanelCore
        if (mixpanelCore.hasOptedOutTracking()) {
            return
        }
        // A single-entry map, e.g. name "score" with 2.5 becomes {"score":2.5} and is sent under
        // "$add".
        val increments = HashMap<String, Double>()
        increments[name] = increment
        if (!mixpanelCore.hasOptedOutTracking()) {
            val sendable = JSONObject(increments)
            try {
                MixpanelCore.recordPeopleMessage(mixpanelCore, buildEventPayload(sendable, "\$add"))
            } catch (e: JSONException) {
                AppLogger.error("MixpanelAPI.API", "Exception incrementing properties", e)
            }
        }
    }

    // nextJobSchedulerId: reads the stored id, stores its successor (wrapping at Int.MAX_VALUE),
    // and returns it; an id outside [0, maxId] resets the stored value to 1 and yields 0.
    fun nextJobSchedulerId(maxId: Int): Int {
        val database = this.target as WorkDatabase
        // Locking on the class object serialises id allocation across every instance in the
        // process.
        return synchronized(MultiAdapter::class.java) {
            // The read and the write-back sit between database.c() and database.f(), and f() runs
            // in finally even when reading or inserting throws.
            database.c()
            var id: Int
            try {
                val pref = database.j().getLongValue("next_job_scheduler_id")
                // A missing value counts as 0, so the first call returns 0 and stores 1.
                id = if (pref != null) pref.toInt() else 0
                // Example: stored 5 returns 5 and stores 6; stored Int.MAX_VALUE stores 0 rather
                // than overflowing to a negative value.
                val writeBack = if (id == Int.MAX_VALUE) 0 else id + 1
                val newPref = KeyValuePair("next_job_scheduler_id", writeBack.toLong())
                database.j().insertPreference(newPref)
                database.h()
            } finally {
                database.f()
            }
            // An id outside [0, maxId] is replaced by 0, and 1 is stored so the next call returns
            // 1. Example: maxId 100 with stored 101 returns 0.
            if (id < 0 || id > maxId) {
                id = 0
                val fallback = KeyValuePair("next_job_scheduler_id", 1L)
                // This fallback insert runs after database.f() has already run in the finally
                // block above.
                database.j().insertPreference(fallback)
            }
            id
        }
    }

    fun toTraceMetric(): TraceMetric {
        // Copies name, start time, duration, counters, attributes and sessions from the Trace in
        // target into a new TraceMetric.
        val traceMetricBuilder = TraceMetric.newBuilder()
        traceMetricBuilder.setName((this.target as Trace).e)
        traceMetricBuilder.setStartTime((this.target as Trace).l.b)
        val trace = this.target as Trace
        traceMetricBuilder.setDuration(trace.l.b(trace.m))
        for (counter in (this.target as Trace).f.values as Collection<Counter>) {
            traceMetricBuilder.putCounter(counter.c.get(), counter.b)
        }
        val subtraces = (this.target as Trace).i
        if (!subtraces.isEmpty()) {
            for (subtrace in subtraces as ArrayList<Trace>) {
                // Each subtrace is converted by a new adapter of kind 6, so nested subtraces are
                // converted recursively to any depth.
                traceMetricBuilder.addSubtrace(MultiAdapter(subtrace, 6).toTraceMetric())
            }
        }
        traceMetricBuilder.putAllAttributes((this.target as Trace).getAttributes())
        val sessionTrace = this.target as Trace
        val sessions: List<PerfSession>
        // Null sessions are dropped while holding the session list's lock, and the result is
        // read-only.
        synchronized(sessionTrace.h) {
            val nonNullSessions = ArrayList<PerfSession>()
            for (session in sessionTrace.h as List<PerfSession?>) {
                if (session != null) {
                    nonNullSessions.add(session)
                }
            }
            sessions = Collections.unmodifiableList(nonNullSessions)
        }
        val sessionArray = PerfSession.b(sessions)
        // When PerfSession.b returns null, no sessions are added.
        if (sessionArray != null) {
            traceMetricBuilder.addAllPerfSessions(Arrays.asList(*sessionArray))
        }
        return traceMetricBuilder.build() as TraceMetric
    }

    /**
     * Correct received if possible.
     *
     * @param received     data and error-correction codewords
     * @param numECBytes number of error-correction codewords available
     * @throws ReedSolomonException if decoding fails for any reason
     */
    @Throws(ReedSolomonException::class)
    fun correctErrors(received: IntArray, numECBytes: Int) {
        var received_ = received
        // An empty array is rejected before any decoding.
        if (received_.size == 0) {
            throw IllegalArgumentException()
        }
        // Leading zero coefficients are dropped, e.g. [0,0,5,3] becomes [5,3] and all zeros
        // becomes [0]; this leaves the polynomial's value unchanged and makes the Horner loop
        // shorter.
        if (received_.size > 1 && received_[0] == 0) {
            var i = 1
            while (i < received_.size && received_[i] == 0) {
                i++
            }
            received_ = if (i == received_.size) {
                intArrayOf(0)
            } else {
                val a = IntArray(received_.size - i)
                System.arraycopy(received_, i, a, 0, a.size)
                a
            }
        }

        val syndromes = IntArray(numECBytes)
        var noError = true
        val target = this.target as GfField
        // Syndrome i evaluates the received polynomial at expTable[i + generatorBase];
        // coefficients run from highest degree at index 0 to the constant at the end.
        for (i in 0 until numECBytes) {
            // inlined evaluateAt(expTable[i + generatorBase])
            val fieldIndex = i + target.generatorBase
            val factor = target.expTable[fieldIndex]
            var result: Int = when {
                // At 0 every power of x vanishes except the constant term, which is the last
                // coefficient.
                factor == 0 -> received_[received_.size - 1]
                // At 1 every power is 1 and field addition is XOR, so the value is the XOR of all
                // coefficients; e.g. [5,3] gives 6.
                factor == 1 -> {
                    var acc = 0
                    for (coef in received_) {
                        acc = acc xor coef
                    }
                    acc
                }
                else -> {
                    // Horner's rule: for [a,b,c] at x this computes (a·x XOR b)·x XOR c, using
                    // field multiplication.
                    var acc = received_[0]
                    for (j in 1 until received_.size) {
                        acc = target.multiply(factor, acc) xor received_[j]
                    }
                    acc
                }
            }
            // Stored in reverse so index 0 holds the highest-order syndrome, matching the
            // highest-first coefficient order.
            syndromes[numECBytes - 1 - i] = result
            if (result != 0) {
                noError = false
            }
        }
        // All-zero syndromes mean no detectable error, and received is left untouched.
        if (noError) {
            return
        }
        val syndrome = GfPolynomial(target, syndromes)
        // g is x^numECBytes; e.g. four EC codewords give coefficients [1,0,0,0,0].
        val g = buildMonomial(target, numECBytes, 1)
        // Index 0 is sigma, the error locator, and index 1 is omega, the error evaluator, both
        // scaled so sigma(0) is 1.
        val sigma_EEA = runEuclideanAlgorithm(g, syndrome, numECBytes)
        val sigma = sigma_EEA[0]
        val omega = sigma_EEA[1]
        val errorLocations = findErrorLocations(sigma)
        val errorMagnitudes = findErrorMagnitudes(omega, errorLocations)
        for (i in errorLocations.indices) {
            val location = errorLocations[i]
            // Zero has no logarithm in the field, so it cannot name a position.
            if (location == 0) {
                throw IllegalArgumentException()
            }
            // The log of a location is the power of x it marks, counted from the end; e.g. 10
            // codewords and log 3 change index 6. The untrimmed length is used, so positions index
            // the caller's array.
            val position = received.size - 1 - target.logTable[location]
            if (position < 0) {
                throw ReedSolomonException("Bad error location")
            }
            // Correction happens in place: XOR adds the magnitude in the field, so the caller's
            // array holds corrected codewords on return.
            received[position] = received[position] xor errorMagnitudes[i]
        }
    }

    /**
     * Extended Euclidean algorithm on x^R and the syndrome polynomial; t tracks the cofactor, and
     * iteration stops once the remainder's degree drops below R/2, e.g. R 4 stops when the
     * remainder has degree 1 or less.
     */
    private fun runEuclideanAlgorithm(
        a: GfPolynomial,
        b: GfPolynomial,
        R: Int
    ): Array<GfPolynomial> {
        @Suppress("NAME_SHADOWING") var a = a
        @Suppress("NAME_SHADOWING") var b = b
        val field = this.target as GfField
        // The higher-degree polynomial becomes the dividend.
        if (a.getDegree() < b.getDegree()) {
            val temp = a
            a = b
            b = temp
        }

        var rLast = a
        var r = b
        var tLast = field.zero
        var t = field.one
        while (r.getDegree() >= R / 2) {
            val rLastLast = rLast
            val tLastLast = tLast
            rLast = r
            tLast = t
            // A zero divisor means the remainders ran out before reaching the degree bound, which
            // is reported as uncorrectable.
            if (rLast.isZero()) {
                throw ReedSolomonException("r_{i-1} was zero")
            }
            r = rLastLast
            var q = field.zero
            val denominatorLeadingTerm = rLast.getCoefficient(rLast.getDegree())
            val dltInverse = field.inverse(denominatorLeadingTerm)
            // Long division: each pass cancels r's leading term by subtracting
            // scale·x^degreeDiff·rLast and adds that monomial to q; a zero r ends the loop.
            while (r.getDegree() >= rLast.getDegree() && !r.isZero()) {
                val degreeDiff = r.getDegree() - rLast.getDegree()
                val scale = field.multiply(r.getCoefficient(r.getDegree()), dltInverse)
                q = q.addOrSubtract(buildMonomial(field, degreeDiff, scale))
                r = r.addOrSubtract(multiplyByMonomial(rLast, degreeDiff, scale))
            }
            // Computes q·t plus the older t; in characteristic 2 adding equals subtracting, so
            // this matches the usual minus form of the recurrence.
            t = multiplyAndAdd(q, t, tLastLast)
            if (r.getDegree() >= rLast.getDegree()) {
                throw IllegalStateException("Division algorithm failed to reduce polynomial?")
            }
        }

        // sigma can be normalised only when its constant term is nonzero; zero makes decoding
        // fail.
        val sigmaTildeAtZero = t.getCoefficient(0)
        if (sigmaTildeAtZero == 0) {
            throw ReedSolomonException("sigmaTilde(0) was zero")
        }

        val inverse = field.inverse(sigmaTildeAtZero)
        // Dividing both by t(0) makes sigma(0) equal 1 and scales omega to match.
        val sigma = t.multiplyScalar(inverse)
        val omega = r.multiplyScalar(inverse)
        return arrayOf(sigma, omega)
    }

    // Returns a * b + e; a and b must share the same field
    private fun multiplyAndAdd(
        a: GfPolynomial,
        b: GfPolynomial,
        e: GfPolynomial
    ): GfPolynomial {
        val field = a.galoisField as GfField
        if (field != b.galoisField as GfField) {
            throw IllegalArgumentException("GenericGFPolys do not have same GenericGF field")
        }
        val productOut: GfPolynomial = if (a.isZero() || b.isZero()) {
            field.zero
        } else {
            val aCoefficients = a.coefficients as IntArray
            val aLength = aCoefficients.size
            val bCoefficients = b.coefficients as IntArray
            val bLength = bCoefficients.size
            // The product has aLength + bLength - 1 coefficients; e.g. degree 2 times degree 1
            // gives 4 coefficients, which is degree 3.
            val product = IntArray(aLength + bLength - 1)
            for (i in 0 until aLength) {
                val aCoeff = aCoefficients[i]
                for (j in 0 until bLength) {
                    val k = i + j
                    val r = field.multiply(aCoeff, bCoefficients[j])
                    // Terms landing on the same degree add by XOR.
                    product[k] = product[k] xor r
                }
            }
            GfPolynomial(field, product)
        }
        return productOut.addOrSubtract(e)
    }

    private fun findErrorLocations(errorLocator: GfPolynomial): IntArray {
        val field = this.target as GfField
        // The locator's degree is taken as the number of errors to find.
        val numErrors = errorLocator.getDegree()
        // For a locator 1 + X·x the root is X^-1, whose inverse X is the x coefficient itself, so
        // no search is needed.
        if (numErrors == 1) {
            return intArrayOf(errorLocator.getCoefficient(1))
        }
        val result = IntArray(numErrors)
        var count = 0
        var i = 1
        // Tries every nonzero field element as a root and stores its inverse as a location,
        // stopping once numErrors roots are found.
        while (i < field.size && count < numErrors) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[count] = field.inverse(i)
                count++
            }
            i++
        }
        // Fewer roots than the degree means the error pattern cannot be located.
        if (count != numErrors) {
            throw ReedSolomonException("Error locator degree does not match number of roots")
        }
        return result
    }

    /**
     * Forney's formula: each magnitude is omega(Xi^-1) divided by the product of (1 + Xj·Xi^-1)
     * over the other locations j.
     */
    private fun findErrorMagnitudes(
        errorEvaluator: GfPolynomial,
        errorLocations: IntArray
    ): IntArray {
        val field = this.target as GfField
        val s = errorLocations.size
        val result = IntArray(s)
        for (i in 0 until s) {
            val xiInverse = field.inverse(errorLocations[i])
            var denominator = 1
            for (j in 0 until s) {
                if (i != j) {
                    // term = location * xiInverse, then term plus one
                    val r = field.multiply(errorLocations[j], xiInverse)
                    // Flipping the lowest bit adds 1 in a characteristic-2 field: an even r gains
                    // bit 0 and an odd r loses it, e.g. 6 becomes 7 and 5 becomes 4.
                    val loc = if ((r and 1) == 0) r or 1 else r and 1.inv()
                    denominator = field.multiply(denominator, loc)
                }
            }
            result[i] = field.multiply(errorEvaluator.evaluateAt(xiInverse), field.inverse(denominator))
            // With a nonzero generatorBase each magnitude is also multiplied by Xi^-1.
            if (field.generatorBase != 0) {
                result[i] = field.multiply(result[i], xiInverse)
            }
        }
        return result
    }

    /**
     * Coefficients are highest degree first, so degree 3 with coefficient c gives [c,0,0,0]; a
     * zero coefficient returns the field's zero polynomial instead.
     */
    private fun buildMonomial(field: GfField, degree: Int, coefficient: Int): GfPolynomial {
        if (degree < 0) {
            throw IllegalArgumentException()
        }
        if (coefficient == 0) {
            return field.zero
        }
        val coefficients = IntArray(degree + 1)
        coefficients[0] = coefficient
        return GfPolynomial(field, coefficients)
    }

    // Multiplies the polynomial by coefficient * x^degree within the polynomial's own field
    private fun multiplyByMonomial(poly: GfPolynomial, degree: Int, coefficient: Int): GfPolynomial {
        if (degree < 0) {
            throw IllegalArgumentException()
        }
        val polyField = poly.galoisField as GfField
        if (coefficient == 0) {
            return polyField.zero
        }
        val coefficients = poly.coefficients as IntArray
        val size = coefficients.size
        // Trailing zeros after the scaled coefficients raise every power by degree; e.g. two
        // coefficients and degree 3 give 5 entries, the last three zero.
        val product = IntArray(degree + size)
        for (i in 0 until size) {
            product[i] = polyField.multiply(coefficients[i], coefficient)
        }
        return GfPolynomial(polyField, product)
    }

    companion object {
        // Stores the new distinct id and hands it to the message worker
        @JvmStatic
        fun identify(adapter: MultiAdapter, id: String) {
            // The outer and inner locks are on the same identity object, so the inner synchronized
            // re-enters it; the id is saved before the message is built.
            synchronized((adapter.target as MixpanelCore).identity) {
                val timer = (adapter.target as MixpanelCore).identity
                synchronized(timer) {
                    if (!timer.loaded) {
                        timer.load()
                    }
                    timer.distinctId = id
                    timer.save()
                }
            }
            val mixpanel = adapter.target as MixpanelCore
            val idHolder = MixpanelEvent(id, mixpanel.token)
            val messages = mixpanel.messages
            val message = Message.obtain()
            // The worker runs the message, with what set to 4 and a MixpanelEvent carrying the new
            // id and token, through runMessage.
            message.what = 4
            message.obj = idHolder
            messages.worker.runMessage(message)
        }
    }
}
