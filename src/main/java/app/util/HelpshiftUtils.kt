/*
 * Groups unrelated static helpers exposed to Java through @JvmStatic: byte and bounds checks,
 * time-unit conversion and duration formatting, media-type parsing, SDK start-up and config
 * saving, a WebView request interceptor backed by an on-disk cache, and small coroutine, view and
 * error-reporting helpers. Most methods stand alone. The SDK methods share the SdkCore singleton:
 * initialize creates it, and requestUnreadMessageCount and sendConfig read it, so initialize must
 * run first. The interceptor keeps per-resource metadata in preferences under the cache key plus a
 * suffix (_etag, _last_success_time, _mimetype, _headers), written after a download and read back
 * to build the response.
 */
package app.util

import android.app.Application
import android.text.TextUtils
import android.util.Pair
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.widget.TextView
import androidx.activity.r_2
import com.dorralio.cat22.R
import com.google.android.exoplayer2.ParserException
import com.ironsource.F_2
import common.ServerUrls
import common.StringUtils
import core.SdkCore
import download.Downloader
import errors.ErrorInfo
import http.MediaType
import json.JsonUtils
import logging.AppLog
import maps.MapUtils
import prefs.PrefsHelper
import app.listener.TaskRunner
import scheduling.LogMessage
import scheduling.LogTag
import scheduling.Logging
import storage.Preferences
import time.DurationUnit
import validation.Validator
import webcache.ResourceCache
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale
import java.util.concurrent.TimeUnit.DAYS
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import org.json.JSONObject

object HelpshiftUtils {

    @JvmStatic
    fun bytesRegionEquals(thisData: ByteArray, thisOffset: Int, data: ByteArray, bytesOffset: Int, bytesLimit: Int): Boolean {
        // Compares bytesLimit bytes starting at each offset. A limit of zero returns true, and a
        // range running past either array throws ArrayIndexOutOfBoundsException rather than
        // returning false.
        for (i in 0 until bytesLimit) {
            if (thisData[i + thisOffset] != data[i + bytesOffset]) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    @Throws(ParserException::class)
    fun checkParserCondition(errorMessage: String?, expression: Boolean) {
        if (!expression) {
            throw ParserException.a(errorMessage, null)
        }
    }

    @JvmStatic
    fun checkNotNullReturn(result: Any?) {
        if (result == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
    }

    @JvmStatic
    fun checkOffsetAndCount(arrayLength: Long, offset: Long, byteCount: Long) {
        // Because infix or binds tighter than <, offset or byteCount is negative whenever either
        // value is negative, so one test rejects both. The last test is written as a subtraction
        // so that offset plus byteCount is never computed and cannot overflow.
        if (offset or byteCount < 0 || offset > arrayLength || arrayLength - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException(
                "size=$arrayLength offset=$offset byteCount=$byteCount"
            )
        }
    }

    @JvmStatic
    fun convertDurationDouble(duration: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
        // TimeUnit.convert truncates, so when the source unit is finer than the target the factor
        // is 0. For milliseconds to seconds, 0 is returned and the else branch divides by
        // MILLISECONDS.convert(1, SECONDS) = 1000, giving 1500.0 → 1.5.
        val factor = targetUnit.timeUnit.convert(1L, sourceUnit.timeUnit)
        return if (factor > 0L) {
            duration * factor
        } else {
            val divisor = sourceUnit.timeUnit.convert(1L, targetUnit.timeUnit)
            duration / divisor.toDouble()
        }
    }

    @JvmStatic
    fun convertTimeUnit(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        // TimeUnit.convert truncates toward zero and saturates at Long.MAX_VALUE or Long.MIN_VALUE
        // instead of overflowing.
        return targetUnit.timeUnit.convert(duration, sourceUnit.timeUnit)
    }

    @JvmStatic
    fun convertTimeUnitAlt(duration: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
        return targetUnit.timeUnit.convert(duration, sourceUnit.timeUnit)
    }

    @JvmStatic
    fun formatNanoDuration(nanos: Long): String {
        // Each branch adds half a unit before its integer division, and negative values subtract
        // it instead, so results round half away from zero. The thresholds sit at 999.5 of the
        // smaller unit so that 999_600 ns prints "1 ms" instead of "1000 µs". For example, -1500
        // ns gives (-2000)/1000 = -2 µs.
        val result = when {
            nanos <= -999_500_000L -> {
                ((nanos - 500_000_000L) / 1_000_000_000L).toString() + " s "
            }
            nanos <= -999_500L -> {
                ((nanos - 500_000L) / 1_000_000L).toString() + " ms"
            }
            nanos <= 0L -> {
                ((nanos - 500L) / 1_000L).toString() + " µs"
            }
            nanos < 999_500L -> {
                ((nanos + 500L) / 1_000L).toString() + " µs"
            }
            nanos < 999_500_000L -> {
                ((nanos + 500_000L) / 1_000_000L).toString() + " ms"
            }
            else -> {
                ((nanos + 500_000_000L) / 1_000_000_000L).toString() + " s "
            }
        }

        // The seconds suffix carries a trailing space, so every unit label is two characters wide
        // and the value right-aligns in a 6-character field.
        return String.format("%6s", result)
    }

    @JvmStatic
    fun parseMediaTypeOrNull(contentType: String): MediaType? {
        // Only the IllegalArgumentException thrown by parseMediaType is turned into null.
        return try {
            parseMediaType(contentType)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun parseMediaType(contentType: String): MediaType {
        val matcher = MediaType.TYPE_SUBTYPE.matcher(contentType)
        // lookingAt anchors at the start without requiring the whole string to match, so
        // parameters after the type/subtype are parsed from matcher.end() onward.
        if (!matcher.lookingAt()) {
            throw IllegalArgumentException("No subtype found for: \"${contentType}\"")
        }

        val type = matcher.group(1)
        Locale.US.let { locale ->
            type.lowercase(locale)
            val subtype = matcher.group(2)
            subtype.lowercase(locale)

            val strings = ArrayList<String>()
            val parameterMatcher = MediaType.PARAMETER.matcher(contentType)
            var start = matcher.end()
            // Each pass consumes one parameter match from start. Any text that the PARAMETER
            // pattern cannot match at the current position aborts the whole parse with an
            // exception.
            while (start < contentType.length) {
                parameterMatcher.region(start, contentType.length)
                if (!parameterMatcher.lookingAt()) {
                    throw IllegalArgumentException("Parameter is not formatted correctly: \"${contentType.substring(start)}\" for: \"${contentType}\"")
                }

                val name = parameterMatcher.group(1)
                // A match with no name group is skipped without being added, so strings only ever
                // holds name/value pairs.
                if (name == null) {
                    start = parameterMatcher.end()
                    continue
                }

                var value = parameterMatcher.group(2)
                if (value == null) {
                    value = parameterMatcher.group(3)
                } else if (value.startsWith("'") && value.endsWith("'") && value.length > 2) {
                    value = value.substring(1, value.length - 1)
                }

                strings.add(name)
                strings.add(value)

                start = parameterMatcher.end()
            }

            // strings alternates name and value, e.g. ["charset", "utf-8"].
            return MediaType(contentType, strings.toTypedArray())
        }
    }

    @JvmStatic
    @Synchronized
    fun initialize(application: Application, orgId: String, domainName: String, customConfig: Map<String, Any>?) {
        // @Synchronized on the object plus this flag make a repeated call a logged no-op. The flag
        // is only set at the end, after both start-up tasks are posted.
        if (SdkCore.initialized.get()) {
            AppLog.d("Helpshift", "Helpshift is already initialized !", null)
            return
        }

        Validator.validate(domainName, orgId)
        val trimmedDomainName = domainName.trim()
        val trimmedOrgId = orgId.trim()
        val configMap = MapUtils.toHashMap(customConfig)

        // Check if for China
        val isForChina = configMap["isForChina"]
        // The server URL overrides apply only when the config holds a real Boolean true; a string
        // "true" or any other type is ignored.
        if (isForChina is Boolean && isForChina == true) {
            if (!StringUtils.isEmpty("webchat.hsftcn.cn")) {
                ServerUrls.chatScriptUrl = "https://webchat.hsftcn.cn/latest/android/webChat.js"
                ServerUrls.mappingUrl = "https://webchat.hsftcn.cn/latest/android/android-mapping.json"
            }
            if (!StringUtils.isEmpty("media.hsftcn.cn")) {
                ServerUrls.mediaScriptUrl = "https://media.hsftcn.cn/android/helpcenter.js"
                ServerUrls.mediaMappingUrl = "https://media.hsftcn.cn/hc-android-mapping.json"
            }
        }

        // Creation is guarded by the SdkCore class lock, so only one instance is ever assigned,
        // even if other code also creates it.
        synchronized(SdkCore::class.java) {
            if (SdkCore.instance == null) {
                SdkCore.instance = SdkCore(application)
            }
        }

        val core = SdkCore.instance!!
        // Both tasks go onto the same dispatcher, so they are queued in this order: the TaskRunner
        // first, then the config task with the trimmed ids.
        core.dispatcher.post(TaskRunner(core, application, configMap, 16))
        core.dispatcher.post(ConfigTask(core, trimmedOrgId, trimmedDomainName, application, configMap, customConfig))
        SdkCore.initialized.compareAndSet(false, true)
    }

    @JvmStatic
    fun shouldInterceptRequest(cache: ResourceCache, request: WebResourceRequest): WebResourceResponse? {
        val uri = request.getUrl()
        val path = uri.getPath()
        val query = uri.getQuery()
        val origin = request.getUrl().toString()
        val requestHeaders = request.getRequestHeaders()
        var mimeType = "text/html"

        val cacheKey = ResourceCache.cacheKey(path, query)
        val lastSuccessTimeKey = cacheKey + "_last_success_time"
        val prefsHelper = cache.prefsHelper as PrefsHelper
        val lastSuccessTime = prefsHelper.getLong(lastSuccessTimeKey)
        val etagKey = cacheKey + "_etag"
        var etag = prefsHelper.getString(etagKey)

        var staleTime: Long = 0
        if (!StringUtils.isEmpty(path)) {
            var maxAge: Long? = 0L
            // staleTime comes from the first key in the map's iteration that prefixes the path. A
            // missing match or a null entry leaves 0.
            for (key in (cache.maxAges as HashMap<String, Long?>).keys) {
                if (path!!.startsWith(key)) {
                    maxAge = (cache.maxAges as HashMap<String, Long?>)[key]
                    break
                }
            }
            staleTime = maxAge ?: 0L
        }

        val cacheDir = cache.cacheDir()
        val cachedFilePath = cacheDir + File.separator + cacheKey
        val cachedFile = File(cachedFilePath)
        val isFileExists = cachedFile.exists()
        var inputStream: BufferedInputStream? = null

        try {
            // Becomes false when the download fails or the new file cannot replace the cached one
            var isServable = true
            // The cached copy is served without a network call only if the file exists, an etag is
            // stored, and the last success is within both staleTime and 7 days. With staleTime 0
            // the check needs lastSuccessTime >= now, so such paths are revalidated on nearly
            // every request.
            val isFresh = isFileExists &&
                    !StringUtils.isEmpty(etag) &&
                    lastSuccessTime >= System.currentTimeMillis() - staleTime &&
                    lastSuccessTime >= System.currentTimeMillis() - DAYS.toMillis(7L)

            if (!isFresh) {
                // With no cached file, the etag is cleared so that no If-None-Match header is sent
                // and the server returns a full body.
                if (!isFileExists) {
                    cachedFile.parentFile.mkdirs()
                    etag = ""
                }

                val tempFileName = cachedFilePath + "_temp"
                // The download goes to a separate _temp file so that a failed transfer leaves the
                // existing cached file untouched.
                val downloadFile = File(tempFileName)

                if (StringUtils.isNotEmpty(etag)) {
                    requestHeaders.put("If-None-Match", etag)
                }

                val downloadResult = (cache.downloader as Downloader).download(origin, requestHeaders, downloadFile)
                if (!downloadResult.success) {
                    isServable = false
                } else {
                    val newEtag = downloadResult.etag as String?
                    val etagEditor = prefsHelper.prefs.edit()
                    etagEditor.putString(etagKey, newEtag)
                    // A failed commit is retried once and the second result is ignored. The same
                    // pattern follows each preference write below.
                    if (!etagEditor.commit()) {
                        etagEditor.commit()
                    }

                    val currentTime = System.currentTimeMillis()
                    val timeEditor = prefsHelper.prefs.edit()
                    timeEditor.putLong(lastSuccessTimeKey, currentTime)
                    if (!timeEditor.commit()) {
                        timeEditor.commit()
                    }

                    val statusCode = downloadResult.statusCode
                    // Only statuses 200..300 replace the cached file. A 304 keeps the old file,
                    // but the etag and success time were still refreshed above, so it is served as
                    // fresh.
                    if (statusCode >= 200 && statusCode <= 300) {
                        if (!cachedFile.delete()) {
                            AppLog.d("resCacheMngr", "Failed to delete file : $cachedFilePath", null)
                        }

                        if (!downloadFile.renameTo(cachedFile)) {
                            isServable = false
                        } else {
                            val mimeTypeKey = cacheKey + "_mimetype"
                            val downloadedMimeType = downloadResult.mimeType as String
                            // The response type defaults to text/html and keeps that default
                            // whenever the downloaded type contains text/html. Any other
                            // downloaded type replaces it.
                            if (!downloadedMimeType.contains("text/html")) {
                                mimeType = downloadedMimeType
                            }

                            if (StringUtils.isNotEmpty(mimeType)) {
                                val mimeTypeEditor = prefsHelper.prefs.edit()
                                mimeTypeEditor.putString(mimeTypeKey, mimeType)
                                if (!mimeTypeEditor.commit()) {
                                    mimeTypeEditor.commit()
                                }
                            }

                            val headersKey = cacheKey + "_headers"
                            val headersJson = (downloadResult.headers as JSONObject).toString()
                            val headersEditor = prefsHelper.prefs.edit()
                            headersEditor.putString(headersKey, headersJson)
                            if (!headersEditor.commit()) {
                                headersEditor.commit()
                            }
                        }
                    }

                    if (isServable) {
                        cache.onResourceCached(cacheDir, path, cachedFile.name)
                    }
                }
            }

            // Reached with isServable true both after a fresh hit and after a non-2xx download. If
            // no cached file exists, FileInputStream throws, and the catch leaves inputStream
            // null.
            if (isServable) {
                inputStream = BufferedInputStream(FileInputStream(cachedFile))
            }
        } catch (e: Exception) {
            AppLog.e("resCacheMngr", "Error while fetching resource file: $origin", e)
        }

        if (inputStream == null) {
            AppLog.e("ResCacheUtil", "Error in receiving response for intercepted request to be cached- $uri \n Path: $path\n Query: $query", null)
            // Returning null from a WebView interceptor makes the WebView load the request itself.
            return null
        }

        val contentType = prefsHelper.getString(ResourceCache.cacheKey(path, query) + "_mimetype")
        val headers = JsonUtils.toMap(prefsHelper.getString(ResourceCache.cacheKey(path, query) + "_headers"))
        AppLog.d("ResCacheUtil", "Response received for intercepted request to be cached- $uri MimeType:$contentType", null)

        // The status is always reported as 200 OK, even when the body came from a 304
        // revalidation. The content type and headers come from preferences, not from this
        // request's download.
        return WebResourceResponse(contentType, "utf-8", 200, "OK", headers, inputStream)
    }

    @JvmStatic
    fun requestUnreadMessageCount(shouldFetchFromServer: Boolean) {
        // When the SDK is not enabled the call returns without logging or posting, so no count is
        // requested.
        if (!SdkCore.isEnabled()) {
            return
        }

        AppLog.d("Helpshift", "requestUnreadMessageCount is called with shouldFetchFromServer = $shouldFetchFromServer", null)
        val core = SdkCore.instance!!
        core.dispatcher.post(UnreadCountTask(shouldFetchFromServer, core))
    }

    @JvmStatic
    fun logFine(message: LogMessage, tag: LogTag, text: String?) {
        // The text is left-aligned and padded to 22 characters so that the message names line up
        // in the log.
        Logging.logger.fine("${tag.name} ${String.format("%-22s", text)}: ${message.name}")
    }

    @JvmStatic
    fun reverseIntBytes(value: Int): Int {
        // Swaps the four bytes, e.g. 0x12345678 → 0x78563412. ushr is used for the top byte so
        // that no sign bits are shifted in.
        return value and 0xFF shl 24 or (value and -0x1000000 ushr 24) or (value and 0xFF0000 ushr 8) or (value and 0xFF00 shl 8)
    }

    @JvmStatic
    fun setBackPressedDispatcherTag(view: View, owner: r_2) {
        view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, owner)
    }

    @JvmStatic
    @OptIn(InternalCoroutinesApi::class)
    fun <T> startCoroutine(block: suspend Continuation<*>.() -> T, receiver: Continuation<*>, completion: Continuation<T>) {
        try {
            // The coroutine is created without starting, wrapped by its context's interceptor
            // (dispatcher), then resumed with Unit so that its body begins running through that
            // dispatcher.
            block.createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), null)
        } catch (e: Throwable) {
            // If creating or starting the coroutine throws, completion is told of the failure
            // before the exception is rethrown to the caller.
            completion.resumeWith(Result.failure(e))
            throw e
        }
    }

    @JvmStatic
    fun findRootView(editorInfo: EditorInfo, inputConnection: InputConnection?, textView: TextView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            var parent = textView.parent
            var view = parent

            // Climbs the parent chain until the parent is no longer a View or is null.
            while (view is View) {
                parent = view.parent
                view = parent
            }
        }
    }

    @JvmStatic
    fun exceptionToArgs(exception: Exception, errorInfo: ErrorInfo?): Array<Any?> {
        // Capacity 3 is only the starting size; the list grows when the stack-trace and error-code
        // entries are added.
        val list = ArrayList<Pair<String, Any?>>(3)
        list.add(Pair("exception_name", exception.javaClass.simpleName))
        list.add(Pair("description", exception.message))

        val stringWriter = StringWriter()
        exception.printStackTrace(PrintWriter(stringWriter))
        val stackTrace = stringWriter.toString()

        if (!TextUtils.isEmpty(stackTrace)) {
            F_2.u("stack_trace", stackTrace, list)
        }

        if (errorInfo != null) {
            list.add(Pair("error_code", errorInfo.errorCode))
        }

        // Flattens the pairs into alternating key and value slots. For example, two entries (name,
        // description) give a 4-element array: ["exception_name", simpleName, "description",
        // message].
        val result = arrayOfNulls<Any>(list.size * 2)
        var index = 0
        for (item in list) {
            result[index++] = item.first
            result[index++] = item.second
        }

        return result
    }

    @JvmStatic
    fun sendConfig(config: Map<String, Any?>?) {
        // Requires initialize to have created SdkCore first; otherwise the !! throws
        // NullPointerException.
        val core = SdkCore.instance!!
        // The caller's map is copied, so the rename and the enableLogging entry do not change it.
        val configMap: HashMap<String, Any?> = if (config == null) HashMap() else HashMap(config)

        // customIssueFields is moved to cifs only when cifs is absent. If both keys are present,
        // both are saved unchanged.
        if (configMap.containsKey("customIssueFields") && !configMap.containsKey("cifs")) {
            configMap["cifs"] = configMap.remove("customIssueFields")
        }

        // Any enableLogging value supplied by the caller is overwritten with the core's current
        // setting.
        configMap["enableLogging"] = core.loggingEnabled

        val configStorage = core.configStorage
        val lastConfig = JSONObject(configMap).toString()

        val prefStore = configStorage.preferences as Preferences
        // Each call replaces the previously saved "config" JSON string.
        prefStore.save("config", lastConfig)
    }
}
