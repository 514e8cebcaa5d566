/*
 * Serves as an Activity base class that answers native-side queries and commands through plain
 * methods, returning values directly or pushing them back through CDAndroidNativeCalls with
 * numeric tags. System facts are read by integer selector through getSystemInt, getSystemLong,
 * getSystemBool, getSystemString and getSystemFloat. HTTP requests have their URL built on the
 * caller's thread, their task started on the UI thread, and their network work run on a
 * BackgroundTask thread against the shared OkHttp client, with results delivered from that thread.
 * Text is measured and rasterized with a TextPaint whose typeface is cached, local-notification
 * alarm ids are reloaded from SharedPreferences and written back around every change, and the
 * progress notification is shared state guarded by mProgressSyncLock. Most UI-facing methods post
 * their work with runOnUiThread and return at once, so any return value does not reflect the
 * outcome.
 */
package com.dorralio.cat22

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.LocaleList
import android.os.ResultReceiver
import android.os.StatFs
import android.provider.Settings
import android.text.TextPaint
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.view.InputDevice
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.fragment.app.G_2
import androidx.fragment.app.X_2

import app.platform.NotificationCompat

import com.dorralio.cat22.zxing.CDCaptureActivity
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import f5.s_2
import f5.t_2

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileFilter
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.Inet4Address
import java.net.MalformedURLException
import java.net.NetworkInterface
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.URL
import java.net.URLDecoder
import java.net.UnknownHostException
import java.net.UnknownServiceException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.Collections
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import java.util.zip.ZipException

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import y.F_2
import y.u_2
import y.w_2

import z.h_2

/**
 * Implements SensorEventListener so enableAccelerometer can register this instance directly.
 * SoftKeyboardResult, BackgroundTask and the HTTP tasks are inner classes so they can reach this
 * Activity's client, applicationContext and runOnUiThread.
 */
open class CDAndroidJavaUtils : G_2() , SensorEventListener{

    /**
     * With a null Handler, ResultReceiver calls onReceiveResult directly on whatever thread sends
     * the result instead of posting it to a Looper, so the delivery below can run off the UI
     * thread.
     */
    inner class SoftKeyboardResult : ResultReceiver(null) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            // Forwards the input method's result code, such as InputMethodManager.RESULT_SHOWN or
            // RESULT_HIDDEN, as a Long under tag 31. The single instance mKeyboardResultRecv
            // serves both the show and the hide path of controlSoftKeyboard.
            CDAndroidNativeCalls.deliverLong(31,resultCode.toLong())
        }
    }

    // HTTP client restricted to HTTP/1.1 with 30 second timeouts
    private val client: OkHttpClient = OkHttpClient.Builder().let { builder ->
        val protocolsCopy = ArrayList<Protocol?>(listOf(Protocol.HTTP_1_1))
        // The list is fixed to HTTP_1_1, so this check and the three after it all pass and the
        // initializer never throws. They only take effect if the list is edited; for example,
        // adding HTTP_1_0 would throw while the Activity is being constructed.
        if (!protocolsCopy.contains(Protocol.H2_PRIOR_KNOWLEDGE) && !protocolsCopy.contains(Protocol.HTTP_1_1)) {
            throw IllegalArgumentException("protocols must contain h2_prior_knowledge or http/1.1: $protocolsCopy")
        }
        if (protocolsCopy.contains(Protocol.H2_PRIOR_KNOWLEDGE) && protocolsCopy.size > 1) {
            throw IllegalArgumentException("protocols containing h2_prior_knowledge cannot use other protocols: $protocolsCopy")
        }
        if (protocolsCopy.contains(Protocol.HTTP_1_0)) {
            throw IllegalArgumentException("protocols must not contain http/1.0: $protocolsCopy")
        }
        if (protocolsCopy.contains(null)) {
            throw IllegalArgumentException("protocols must not contain null")
        }
        protocolsCopy.remove(Protocol.SPDY_3)
        // filterNotNull turns the List<Protocol?> into the non-null List<Protocol> that
        // protocols() accepts; the null check above guarantees it drops nothing.
        builder.protocols(Collections.unmodifiableList(protocolsCopy.filterNotNull()))
        builder.followRedirects(true)
        // A connect or read that stalls for 30 seconds throws SocketTimeoutException, which is an
        // InterruptedIOException, and both HTTP tasks map that to response code 408.
        builder.connectTimeout(30L, TimeUnit.SECONDS)
        builder.readTimeout(30L, TimeUnit.SECONDS)
        // Built once per Activity instance and used by every ProcessHTTPGetTask and
        // ProcessHTTPPostTask, so they share its connection pool and these settings.
        builder.build()
    }

    // how we send stuff into the view
    // send to the view on the UI thread since some things require the UI thread to operate
    //   (not exclusively keyboard processing)
    private val mKeyboardResultRecv: SoftKeyboardResult = SoftKeyboardResult()

    /////////////////////////////////////////////////
    // android system tag int vals
    val ANDROID_INT_ROTATION:Int = 1
    /**
     * These ids are the selectors matched by getSystemInt. Each typed getter numbers its own ids
     * from 1, so the same number means different things: 2 here is the status bar top, but in
     * getSystemLong it is total memory. An id with no branch returns -1.
     */
    val ANDROID_INT_STATUS_BAR_TOP:Int = 2
    val ANDROID_INT_TITLE_BAR_TOP:Int = 3
    val ANDROID_INT_PADDING_TOP:Int = 4
    val ANDROID_INT_DISPLAY_WIDTH:Int = 5
    val ANDROID_INT_DISPLAY_HEIGHT:Int = 6
    val ANDROID_INT_NUM_CPU_CORES:Int = 7
    val ANDROID_INT_RAM_AVAILABLE:Int = 8
    val ANDROID_INT_VERSION_CODE:Int = 9
    val ANDROID_INT_SDK_VERSION:Int = 10
    /**
     * Reported as the version code of the com.facebook.katana package, or -1 when that package is
     * not installed.
     */
    val ANDROID_INT_FACEBOOK_VERSION:Int = 11
    /**
     * Reads the manifest screenOrientation of this app's first listed activity, not the current
     * display rotation, which ANDROID_INT_ROTATION gives.
     */
    val ANDROID_INT_SCREEN_ORIENTATION:Int = 12

    // android system tag long vals
    val ANDROID_LONG_DOWNLOAD_CACHE_SIZE:Int = 1
    val ANDROID_LONG_TOTAL_KERNEL_MEMORY:Int = 2

    // android system tag string vals
    val ANDROID_STR_INTERNAL_PATH:Int = 1
    val ANDROID_STR_EXTERNAL_PATH:Int = 2
    val ANDROID_STR_MODEL:Int = 3
    val ANDROID_STR_PRODUCT:Int = 4
    val ANDROID_STR_MANUFACTURER:Int = 5
    val ANDROID_STR_ANDROID_ID:Int = 6
    val ANDROID_STR_LANGAUGE:Int = 7
    val ANDROID_STR_COUNTRY:Int = 8
    val ANDROID_STR_APP_VERSION:Int = 9
    val ANDROID_STR_DOWNLOADS_DIR:Int = 10
    val ANDROID_STR_RANDOM_UUID:Int = 11
    val ANDROID_STR_PACKAGE_NAME:Int = 12
    /**
     * Yields a comma-separated list of base64 SHA-1 digests, one per signing certificate, built in
     * getSystemString.
     */
    val ANDROID_STR_APK_KEY_HASH:Int = 13
    val ANDROID_STR_OS_VERSION:Int = 14
    val ANDROID_STR_OS_CODENAME:Int = 15
    val ANDROID_STR_BRAND:Int = 16
    val ANDROID_STR_CPU_ABI:Int = 17
    val ANDROID_STR_CPU_ABI2:Int = 18
    val ANDROID_STR_DISPLAY:Int = 19
    val ANDROID_STR_KEYBOARD:Int = 20
    val ANDROID_STR_INSTALLER:Int = 21
    val ANDROID_STR_LANGUAGE_SCRIPT:Int = 22
    val ANDROID_STR_LOCALE_LIST:Int = 23
    val ANDROID_STR_DEVICE:Int = 24
    /**
     * Returns mloginStubOverride as it stands, which is "" unless a subclass assigns it.
     */
    val ANDROID_STR_LOGIN_STUB_OVERRIDE:Int = 25
    /**
     * Returns whatever GetAssetListing produces; the base class returns "".
     */
    val ANDROID_STR_ASSET_LISTING:Int = 26

    private val deprecated_CPU_ABI = Build.CPU_ABI
    private val deprecated_CPU_ABI2 = Build.CPU_ABI2

    /**
     * Name of the private SharedPreferences file used by the first-run marker and by every
     * putSharedPref, getSharedPref and hasSharedPref helper, so caller keys share one namespace
     * with FIRST_RUN.
     */
    private val PREF_PRIVATE_ID = "CD_PRIVATE_PREFS"
    /**
     * Only the presence of this key matters: getSystemBool stores false under it and tests
     * contains(), never the stored value.
     */
    private val PREF_FIRST_RUN = "FIRST_RUN"

    // android system tag bool vals
    val ANDROID_BOOL_EXT_STORAGE_AVAIL:Int = 1
    val ANDROID_BOOL_EXT_STORAGE_WRITABLE:Int = 2
    val ANDROID_BOOL_NETWORK_AVAIL:Int = 3
    val ANDROID_BOOL_IS_FINISHING:Int = 4
    val ANDROID_BOOL_IS_DEBUGGABLE:Int = 5
    /**
     * True only on the first query after install or a data clear. The query itself writes the
     * marker, so a second call in the same session already returns false.
     */
    val ANDROID_BOOL_IS_FIRST_RUN:Int = 6

    // android system tag float vals
    val ANDROID_FLOAT_XDPI:Int = 1
    val ANDROID_FLOAT_YDPI:Int = 2

    /**
     * Used both as the SharedPreferences file name and as the single key inside that file that
     * holds the hex id list.
     */
    private val PREF_ALARM_NOTIFICATIONS: String = "CD_ALARMS"

    /**
     * Set before icons.txt is parsed, so a failed or empty read is not retried on later
     * setIconIndex calls.
     */
    private var mDidParseIcons: Boolean = false
    /**
     * Names read from icons.txt and split on commas; stays null if the asset cannot be opened.
     */
    private var mIconNames: Array<String>? = null

    /**
     * Created once in createAccelerometerInstance; while it is null, enableAccelerometer and
     * disableAccelerometer do nothing.
     */
    private var mSensorManager: SensorManager? = null
    private var mAccelerometer: Sensor? = null
    /**
     * Tracks whether this listener is registered, so repeated enable calls do not register twice
     * and disable does not unregister when nothing is registered.
     */
    private var mAccelerometerEnabled: Boolean = false

    @JvmField protected var mCachedActivity: Activity? = null

    private var uniqueID: String? = null

    // the list of all notif IDs currently set.
    private var mNotificationIDs: ArrayList<Int?>? = null

    /**
     * Default X509 trust manager captured by SetUpIgnoringSocketFactory. The wrapper's three
     * callbacks dereference it with !!, so it must be assigned before the wrapper reaches an
     * SSLContext, and the method does it in that order.
     */
    private var mOrigTrustManager: X509TrustManager? = null
    private var mLastTrustManagerWasIgnorer = false

    /**
     * The process-wide default factory as it stood when SetUpIgnoringSocketFactory ran.
     */
    private var mPreviousSocketFactory: SSLSocketFactory? = null
    /**
     * Factory built from the wrapping trust manager; stays null if the SSLContext could not be
     * created.
     */
    private var mIgnoringSocketFactory: SSLSocketFactory? = null

    companion object {
        // DEBUG MODE FLAG
        private const val DEBUG = false
        private const val TAG: String = "CDAndroidJavaUtils"

        // id of the progress notification
        private const val PROGRESS_NOTIFICATION_ID: Int = 9001

        /**
         * Captured once when the companion is initialized, so DO_NOT_VERIFY keeps using this
         * verifier even if the default is replaced later.
         */
        private val platformHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()

        /**
         * Every call is delegated to the platform verifier captured above, so this verifier
         * accepts exactly the hostnames that one accepts and no others.
         */
        @JvmField
        internal val DO_NOT_VERIFY: HostnameVerifier = object : HostnameVerifier {
            override fun verify(hostname: String?, session: SSLSession?): Boolean {
                return platformHostnameVerifier.verify(hostname, session)
            }
        }

        /**
         * Matches a whole Range value of the form bytes=START-END, ignoring case and allowing
         * optional spaces, e.g. " bytes=0-1023". Because parseHeaders calls matches(), an
         * open-ended form like bytes=100- or a list of ranges separated by commas does not match.
         */
        private var HTTPRangePattern: Pattern = Pattern.compile("\\s*bytes\\s*=\\s*(\\d+)-(\\d+)", Pattern.CASE_INSENSITIVE)

        /**
         * Logs a hex dump at error level: a header row, then one row per 16 bytes, each holding a
         * four-digit hex offset, 16 hex pairs and a quoted column of printable characters.
         */
        @JvmStatic
        fun DumpHex(bytes: ByteArray)
        {
            val hexChars = "0123456789ABCDEF".toCharArray()
            var hexLine = StringBuilder()
            var asciiLine = StringBuilder()
            // The first row's offset is always 0000, so it is written before the loop; later
            // offsets are written each time a row is completed.
            hexLine.append(hexChars[0])
            hexLine.append(hexChars[0])
            hexLine.append(hexChars[0])
            hexLine.append(hexChars[0])
            hexLine.append(':')
            Log.e(TAG, "Offs  x0 x1 x2 x3 x4 x5 x6 x7 x8 x9 xA xB xC xD xE xF \"      ASCII     \"")

            var count = 0
            for (i in bytes.indices)
            {
                val b = bytes[i]
                // Only bytes 33 to 126 print as themselves. Space, control bytes and every byte
                // from 0x80 up print as a blank, because Kotlin's Byte is signed and those bytes
                // are negative.
                if (b > 32 && b < 127)
                {
                    asciiLine.append(b.toInt().toChar())
                }
                else
                {
                    asciiLine.append(' ')
                }
                // Infix calls bind left to right, so this is (value shr 4) and 0xf. The mask
                // removes the sign extension: byte 0xAB is -85, shifts to -6 and masks to 10,
                // which gives 'A'.
                hexLine = hexLine.append(' ').append(hexChars[bytes[i].toInt() shr 4 and 0xf])
                    .append(hexChars[bytes[i].toInt() and 0xf])
                count++

                if ((count and 0xf) == 0)
                {
                    Log.e(TAG, hexLine.toString() + " \"" + asciiLine.toString() + "\"")
                    hexLine = StringBuilder()
                    asciiLine = StringBuilder()
                    // An offset for the next row is written only if more bytes follow, so input
                    // whose length is a multiple of 16 ends without an empty trailing row.
                    if (count != bytes.size)
                    {
                        // offset of the next line
                        hexLine.append(hexChars[count shr 12 and 0xf])
                        hexLine.append(hexChars[count shr 8 and 0xf])
                        hexLine.append(hexChars[count shr 4 and 0xf])
                        hexLine.append(hexChars[count and 0xf])
                        hexLine.append(':')
                    }
                }
            }

            // A partial last row is padded with __ entries up to 16 columns before it is logged.
            // With 20 bytes, the last row holds 4 and gets 12 fillers. An empty array logs only
            // the header.
            if ((count and 0xf) != 0)
            {
                while ((count and 0xf) != 0)
                {
                    hexLine.append(" __")
                    count++
                }
                Log.e(TAG, hexLine.toString() + " \"" + asciiLine.toString() + "\"")
            }
        }

        /**
         * Counts read-only media as available; isExternalStorageWritable below accepts only
         * MEDIA_MOUNTED.
         */
        @JvmStatic
        fun isExternalStorageAvailable(): Boolean
        {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
        }

        @JvmStatic
        fun isExternalStorageWritable(): Boolean
        {
            return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
        }
    }

    /**
     * Builds an SSLSocketFactory whose trust manager wraps the platform default one. Client
     * checks, server checks and accepted issuers are all delegated to mOrigTrustManager, so
     * certificate decisions match the default's. A failing step is logged and skipped rather than
     * thrown, and the results land in mOrigTrustManager, mPreviousSocketFactory and
     * mIgnoringSocketFactory.
     */
    private fun SetUpIgnoringSocketFactory() {
        var tmf: TrustManagerFactory? = null
        var tms: Array<TrustManager>? = null

        try {
            tmf =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the system's default trust anchors.
            tmf.init(null as KeyStore?)
        }
        catch (e: Exception) {
            Log.e(TAG, "Error in SetUpIgnoringSocketFactory")
            Log.e(TAG, "Error: " + e.toString())
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
        }

        if (tmf != null) {
            // Takes the first manager and casts it; with the default algorithm this is the X509
            // manager that the wrapper delegates to.
            mOrigTrustManager = tmf.trustManagers[0] as X509TrustManager
            // Recorded before any factory from this method exists, so it holds whatever default
            // was in place at the time.
            mPreviousSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
            tms = arrayOf<TrustManager>(object : X509TrustManager {
                @Throws(CertificateException::class)
                override fun checkClientTrusted(
                    chain: Array<X509Certificate>,
                    authType: String
                ) {
                    (mOrigTrustManager)!!.checkClientTrusted(chain, authType)
                }

                @Throws(CertificateException::class)
                override fun checkServerTrusted(
                    chain: Array<X509Certificate>,
                    authType: String
                ) {
                    // let the original trust manager check the server chain
                    (mOrigTrustManager)!!.checkServerTrusted(chain, authType)
                }

                override fun getAcceptedIssuers(): Array<X509Certificate>? {
                    return mOrigTrustManager!!.acceptedIssuers
                }
            })
        }

        var context: SSLContext? = null;
        try {
            // If the factory step above failed, tms is still null, and SSLContext.init then falls
            // back to the installed default trust managers.
            context = SSLContext.getInstance("TLS")
            context.init(null, tms, null)
        }
        catch (e: Exception) {
            Log.e(TAG, "Error in SetUpIgnoringSocketFactory")
            Log.e(TAG, "Error: " + e.toString())
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
        }

        // When the context fails, mIgnoringSocketFactory keeps its previous value, which is null
        // on the first run.
        if (context != null) {
            mIgnoringSocketFactory = context.socketFactory
        }
    }

    /*
     *   Used to store the current list of alarm notifications.
     */
    private fun commitAlarmNotificationIDs()
    {
        // the string is the hex values of the IDs, separated by commas.
        val sb = StringBuilder(mNotificationIDs!!.size * 9)

        // Serializes mNotificationIDs as comma-separated lowercase hex, so [1, 2, 26] becomes
        // "1,2,1a"; the capacity of 9 characters per id covers 8 hex digits plus a comma.
        // mNotificationIDs must already be loaded, normally by parseAlarmNotificationIDs.
        var bNeedComma = false
        for (id in mNotificationIDs!!)
        {
            if (bNeedComma)
            	sb.append(",")

            // The list is typed Int?, so a null entry would throw here; the callers shown only add
            // non-null values.
            sb.append(Integer.toString(id!!, 16))
            bNeedComma = true
        }

        // Locks the same object as parseAlarmNotificationIDs, so reads and writes of the stored
        // list made by these two methods cannot interleave.
        synchronized(LifeCycleEvents.getGameInstance())
        {
            val data = applicationContext.getSharedPreferences(PREF_ALARM_NOTIFICATIONS, MODE_PRIVATE)

            if (data != null)
            {
                val ed = data.edit()
                ed.putString(PREF_ALARM_NOTIFICATIONS, sb.toString())

                // commit writes to disk synchronously, so the list is stored before the caller
                // returns.
                ed.commit()
            }
        }
    }

    /**
     * Only the first call does anything: afterwards mSensorManager is non-null, so later calls are
     * ignored even when they pass a different highrate. On a device without an accelerometer,
     * getDefaultSensor returns null and nothing is registered.
     */
    fun createAccelerometerInstance(highrate: Boolean)
    {
        if (mSensorManager == null && mAccelerometer == null)
        {
            mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
            mAccelerometer = mSensorManager!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            enableAccelerometer(highrate)
        }
    }

    /**
     * Unregisters this listener from every sensor it was registered for and clears the flag, so
     * enableAccelerometer can register it again later.
     */
    fun disableAccelerometer()
    {
        if (mAccelerometerEnabled && mSensorManager != null)
        {
            mSensorManager!!.unregisterListener(this)
            mAccelerometerEnabled = false
        }
    }

    /**
     * Registers at SENSOR_DELAY_GAME when highrate is true and at SENSOR_DELAY_NORMAL otherwise.
     * An already enabled listener is skipped, so switching rates needs disableAccelerometer first.
     */
    fun enableAccelerometer(highrate:Boolean)
    {
        if(!mAccelerometerEnabled && mSensorManager != null && mAccelerometer != null) {
            if(highrate){
                mSensorManager!!.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME)
            }else {
                mSensorManager!!.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL)
            }
            mAccelerometerEnabled = true
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int)
    {
        sensor.type
    }

    /**
     * Forwards accelerometer readings only, together with the event timestamp in nanoseconds and
     * the current display rotation, passing 1 as the first argument of
     * CDAndroidNativeCalls.onSensorChanged.
     */
    override fun onSensorChanged(event: SensorEvent)
    {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER)
        {
            // API 30 and up read the Activity's own display; older versions go through the cached
            // WindowManager in getDepricatedRotation.
            val rotation: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                getDisplay()!!.rotation
            } else {
                getDepricatedRotation()
            }
            val values = event.values
            CDAndroidNativeCalls.onSensorChanged(1, event.timestamp, values[0], values[1], values[2], rotation)
        }
    }

    /**
     * Maps 1 to 4 to the product, 1D, QR and Data Matrix mode names; any other value, 0 included,
     * gives the generic SCAN_MODE.
     */
    private fun getScanMode(scanMode: Int): String {
        when (scanMode)
        {
            1-> return "PRODUCT_MODE"
            2-> return "ONE_D_MODE"
            3-> return "QR_CODE_MODE"
            4-> return "DATA_MATRIX_MODE"
            else-> return "SCAN_MODE"
        }
    }

    /**
     * Fills the options object with CDCaptureActivity as its c member, a one-element mode list as
     * b, and extras in its map a, then starts it through barcodeLauncher. The outcome arrives
     * later in handleScanResult, not as a return value.
     */
    fun LaunchScanner(scanMode: Int, prompt: String?, lockOrientation: Boolean, beepOnScan: Boolean)
    {
        Log.i(TAG, "LaunchScanner TOP")
        val modes = arrayOf(getScanMode(scanMode))

        val options = t_2()
        options.c = CDCaptureActivity::class.java
        options.b = listOf(*modes)
        val extras = options.a

        if(prompt != null)
        {
            // PROMPT_MESSAGE is put only for a non-null prompt, while the orientation-lock and
            // beep flags are always put.
            extras["PROMPT_MESSAGE"] = prompt
        }
        extras["SCAN_ORIENTATION_LOCKED"] = lockOrientation
        extras["BEEP_ENABLED"] = beepOnScan
        barcodeLauncher.a(options)
    }

    // Register the launcher and result handler
    private val barcodeLauncher = registerForActivityResult<t_2?, s_2?>(X_2(4)) { result: s_2? ->
        handleScanResult(result!!.a, result.b, result.c)
    }

    /**
     * Packs the scan into a Bundle delivered under tag 59. A null contents value gives only
     * valid=false; otherwise the Bundle holds valid=true plus contents, format and the raw bytes.
     */
    private fun handleScanResult(contents: String?, format: String?, raw: ByteArray?)
    {
        Log.i(TAG, "onActivityResult  RESULT_OK")
        val bundle = Bundle()
        if (contents == null)
        {
            bundle.putBoolean("valid", false)
        }
        else
        {
            bundle.putBoolean("valid", true)
            bundle.putString("contents", contents)
            bundle.putString("format", format)
            bundle.putByteArray("raw", raw)
        }
        CDAndroidNativeCalls.deliverBundle(59, bundle)
        Log.i(TAG, "onActivityResult  deliverBundle")
    }

    /*
     * Read the notification id list
     */
    private fun parseAlarmNotificationIDs()
    {
        System.gc()
        System.runFinalization()
        System.gc()

        // Replaces the in-memory list with what is stored, so ids added to mNotificationIDs but
        // not committed are dropped by the next call.
        mNotificationIDs = ArrayList()

        synchronized(LifeCycleEvents.getGameInstance())
        {
            val data = applicationContext.getSharedPreferences(PREF_ALARM_NOTIFICATIONS, MODE_PRIVATE)

            if (data != null)
            {
                // With nothing stored, the default "" splits into one empty entry, which the
                // length check skips, leaving an empty list.
                val temp = data.getString(PREF_ALARM_NOTIFICATIONS, "")

                if (temp != null)
                {
                    val ids = temp.toString().split(",")

                    for (id in ids)
                    {
                        if (id.length > 0)
                            // Entries are parsed as base 16, the inverse of
                            // commitAlarmNotificationIDs; a malformed entry throws
                            // NumberFormatException out of this method.
                            mNotificationIDs!!.add(Integer.valueOf(id, 16))
                    }
                }
            }
        }
    }

    /**
     * Decodes the bytes as UTF-8; malformed sequences become replacement characters instead of
     * throwing.
     */
    fun NewStringUTF8(arr: ByteArray): String
    {
        return String(arr, UTF8_CHARSET)
    }

    /**
     * Returns a TextPaint whose typeface comes from mFontMap and whose size starts at fontSize
     * times the screen density, then shrinks in one-pixel steps until the line height, descent
     * minus ascent, is at most fontSize. textAsBitmap, textAsGreyBitmap, textAsBitmapDimensions
     * and calculateWrapLength all build their paint here, so their measurements agree.
     */
    private fun setUpTextPaint(fontSize: Int, fontFace: Int, styleBold: Boolean, styleItalic: Boolean): TextPaint
    {
        var tf: Typeface
        var metrics: DisplayMetrics = DisplayMetrics()

        // Typeface.BOLD is 1 and ITALIC is 2, so setting both gives 3, which is BOLD_ITALIC.
        var style: Int = (if (styleItalic) Typeface.ITALIC else 0) or (if (styleBold) Typeface.BOLD else 0)

        if (mFontMap == null)
        {
            mFontMap = HashMap<Int, Typeface>()
        }

        // cache key: face in the low bits, then bold and italic flags
        var key = fontFace and 3
        // With the masks below, face 2 (serif) bold and italic gives 2 or 4 or 8 = 14; the face is
        // cut to two bits before the flags are added.
        if (styleBold)
        {
            key = key or 4
        }
        if (styleItalic)
        {
            key = key or 8
        }

        // Each typeface is created once per key and reused for the life of this Activity.
        if (mFontMap!!.containsKey(key))
        {
            tf = mFontMap!!.get(key)!!
        }
        else
        {
            when (fontFace)
            {
                1 -> tf = Typeface.create(Typeface.MONOSPACE, style)
                2 -> tf = Typeface.create(Typeface.SERIF, style)
                3 -> tf = Typeface.create(Typeface.SANS_SERIF, style)
                else -> tf = Typeface.create(Typeface.DEFAULT, style)
            }

            mFontMap!!.put(key, tf);
        }

        // API 31 and up derive density from densityDpi divided by 160, so 480 dpi gives 3.0; older
        // versions read it from the display metrics.
        var density: Float = 1.0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            density = this.resources.configuration.densityDpi/DisplayMetrics.DENSITY_DEFAULT.toFloat()
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            this.getDepricatedMetrics_30(metrics)
            density = metrics.density
        }
        else
        {
            this.getDepricatedMetrics(metrics)
            density = metrics.density
        }

        val fSize = fontSize.toFloat()
        // Starting size in pixels: fontSize 20 at density 3.0 starts at 60.
        var textSize = density * fSize

        val tp: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        tp.setTypeface(tf)
        tp.textAlign = Paint.Align.LEFT
        tp.setAntiAlias(true)

        var bound: Float
        // The loop runs at least once. Each pass sets the size, measures it, then decrements, so
        // the paint keeps the last size tried. Starting at 60 with fontSize 20, it steps down
        // until descent minus ascent is 20 or less, which makes fontSize a pixel cap on line
        // height rather than a size scaled by density.
        do
        {
            tp.setTextSize(textSize)
            bound = tp.descent() - tp.ascent();
            textSize = textSize-1
        }
        while(bound > fSize)

        return tp
    }

    /**
     * Hook for subclasses; the base returns "", which getSystemString passes through for
     * ANDROID_STR_ASSET_LISTING.
     */
    open fun GetAssetListing(): String
    {
        return ""
    }

    /**
     * Starts the Play in-app review request and returns true at once. The flow is launched only if
     * the request task succeeds, and whether a review dialog actually appears is not reported
     * back.
     */
    fun askForInAppReview(): Boolean
    {
        val manager = ReviewManagerFactory.create(applicationContext)
        val request = manager.requestReviewFlow()
        val activity: Activity = this

        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                manager.launchReviewFlow(activity, reviewInfo)
                    .addOnFailureListener { }
                    .addOnCompleteListener { }
            }
        }.addOnFailureListener { e ->
            Log.e(TAG, "\$\$\$ CDAndroidJavaUtils.askForReview() is Failed!! \$\$\$" + e)
        }

        return true
    }

    /**
     * On API 26 and up, adds amount to mCurrentProgress and copies the max and current values into
     * the progress notification under mProgressSyncLock, then posts a notify to the UI thread.
     * Bumps that arrive before showProgressDialog's UI-thread runnable has created the
     * notification are kept in mMissedProgressBumps and folded in on the next bump: bump(10)
     * before creation followed by bump(5) leaves progress at 15.
     */
    fun bumpProgressDialog(amount:Int)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            val fContext = applicationContext

            if (mMissedProgressBumps > 0)
            {
                mCurrentProgress += mMissedProgressBumps;
                mMissedProgressBumps = 0;
            }

            // The notification's progress members are changed only while holding
            // mProgressSyncLock, the same lock that hideProgressDialog and
            // setProgressDialogMessage take.
            synchronized(mProgressSyncLock)
            {
                if (mProgressNotification != null)
                {
                    mCurrentProgress += amount
                    mProgressNotification!!.m = mProgressMax
                    mProgressNotification!!.n = mCurrentProgress
                    mProgressNotification!!.o = false
                }
                else
                {
                    mMissedProgressBumps += amount;
                }
            }

            // The posted runnable checks mProgressNotification again under the lock, so if
            // hideProgressDialog has cleared it in between, nothing is re-posted.
            runOnUiThread(Runnable() {
                val notificationManager = fContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                synchronized(mProgressSyncLock) {
                    if (mProgressNotification != null) {
                        notificationManager.notify(PROGRESS_NOTIFICATION_ID, mProgressNotification!!.a());
                    }
                }
            })
        }
        else
        {
            // Before API 26 the ProgressDialog path is used, with the same accumulation of missed
            // bumps.
            deprecatedBumpProgressDialog(amount);
        }
    }

    /**
     * Returns whether a package with this name is installed: getPackageInfo throws
     * NameNotFoundException for a missing package, and that gives false.
     */
    fun getActivityInfo(name:String):Boolean
    {
                val registered: Boolean
                try {
                    registered = getPackageInfo(name, PackageManager.GET_ACTIVITIES) != null
                } catch (e: PackageManager.NameNotFoundException) {
                    return false
                }
                return registered
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, and the !! then throws
     * NullPointerException.
     */
    fun getExternalPath():String
    {
        return applicationContext.getExternalFilesDir(null)!!.absolutePath
    }

    fun getInternalPath():String
    {
        return applicationContext.filesDir.absolutePath
    }


    /**
     * Dispatches on the ANDROID_INT_* selectors. Unknown ids return -1, and the branches that look
     * up packages also return -1 on any exception.
     */
    fun getSystemInt(id: Int):Int {

        when (id) {
            ANDROID_INT_ROTATION -> {
                val rot: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    display!!.rotation
                } else {
                    getDepricatedRotation()
                }

                return rot
            }
            // The visible display frame excludes system bars, so its top equals the height of a
            // status bar that is showing.
            ANDROID_INT_STATUS_BAR_TOP -> {
                // see if there is a top status bar. If not the top will be 0.
                val rect = Rect()
                val view = this.window.decorView
                view.getWindowVisibleDisplayFrame(rect)
                return rect.top
            }
            // Offset of the content view from the top of its parent in the window.
            ANDROID_INT_TITLE_BAR_TOP -> {
                // get the top of the game view in world coordinates
                return this.window.findViewById<View>(android.R.id.content)!!.top
            }
            ANDROID_INT_PADDING_TOP -> {
                // get the padding of the game view in world coordinates
                return this.window.decorView.paddingTop
            }
            // API 31 and up report the current window's bounds, which can be smaller than the
            // display in multi-window mode. Older versions report the full physical display from
            // real metrics, system bar areas included.
            ANDROID_INT_DISPLAY_WIDTH -> {

                val width: Int
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val wm = this.windowManager
                    val bounds: Rect = wm.currentWindowMetrics.bounds
                    width = bounds.width()

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    width = getDepricatedWidth_30();
                } else {
                    width = getDepricatedWidth();
                }
                Log.i(TAG,"ANDROID_INT_DISPLAY_WIDTH  :"+width.toString());
                return width
            }
            ANDROID_INT_DISPLAY_HEIGHT -> {

                val height: Int
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val wm = this.windowManager
                    val bounds: Rect = wm.currentWindowMetrics.bounds
                    height = bounds.height()

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    height = getDepricatedHeight_30();
                } else {
                    height = getDepricatedHeight();
                }
                Log.i(TAG,"ANDROID_INT_DISPLAY_HEIGHT  :"+height.toString());
                return height
            }
            ANDROID_INT_NUM_CPU_CORES -> {
                // Counts entries named cpu followed by digits, so cpu0 to cpu7 give 8, while
                // cpufreq and cpuidle are excluded. If the directory cannot be listed, listFiles
                // returns null, the !! throws, and the catch answers 1.
                try {
                    // count the cpu entries in sysfs
                    class CpuFilter : FileFilter {
                        override fun accept(pathname: File): Boolean {
                            return Pattern.matches("cpu[0-9]+", pathname.getName())
                        }
                    }
                    return File("/sys/devices/system/cpu/").listFiles(CpuFilter())!!.size
                } catch (e: Exception) {
                    return 1
                }
            }
            ANDROID_INT_RAM_AVAILABLE -> {

                val mi = ActivityManager.MemoryInfo()
                val activityManager = getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
                activityManager.getMemoryInfo(mi)

                // Available memory in MiB, rounded down: 3,221,225,472 bytes gives 3072.
                return (mi.availMem / (1024 * 1024)).toInt()
            }
            ANDROID_INT_VERSION_CODE -> try {
                val pi = getPackageInfo(packageName, 0)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // longVersionCode is narrowed to Int, which keeps only its low 32 bits, the
                    // versionCode part, and drops versionCodeMajor.
                    return pi.longVersionCode.toInt()
                } else {
                    return depricatedGetVersionCode(pi)
                }

            }
            catch (e: Exception)
            {
                Log.e(TAG, "Error in getSystemInt():" + e.toString())
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
                return -1
            }
            ANDROID_INT_SDK_VERSION -> return Build.VERSION.SDK_INT
            // A missing Facebook app raises NameNotFoundException, which is caught below, so the
            // result is -1.
            ANDROID_INT_FACEBOOK_VERSION -> return try {
                val pi = getPackageInfo("com.facebook.katana", 0)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return pi.longVersionCode.toInt()
                } else {
                    return depricatedGetVersionCode(pi)
                }
            }
            catch (e: Exception) {
                Log.e(TAG, "Error in getSystemInt():" + e.toString())
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
                -1
            }
            ANDROID_INT_SCREEN_ORIENTATION -> try {

                val fContext = applicationContext
                fContext.packageManager
                val packageInfo = getPackageInfo(fContext.packageName, PackageManager.GET_ACTIVITIES)

                val rVal: Int

                // Uses the first activity in the package's list. The result is an ActivityInfo
                // constant, and the -1 used on failure has the same value as
                // SCREEN_ORIENTATION_UNSPECIFIED.
                if (packageInfo.activities!!.size > 0)
                {
                    rVal = packageInfo.activities!![0].screenOrientation
                }
                else
                {
                    rVal = -1
                }
                return rVal
            }
            catch (e: Exception)
            {
                Log.e(TAG, "Error in getSystemInt() " + e.toString())
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
                return -1
            }
            else -> return -1
        }
    }

    /**
     * Dispatches on the ANDROID_LONG_* selectors and returns byte counts, or -1 for unknown ids.
     */
    fun getSystemLong(id: Int):Long {
                when (id) {
                    ANDROID_LONG_DOWNLOAD_CACHE_SIZE -> {
                        val root = Environment.getDownloadCacheDirectory()
                        val stat = StatFs(root.path)
                        // Free space of the download cache partition minus 4 blocks: 1000 free
                        // blocks of 4096 bytes give 996 × 4096 = 4,079,616. Fewer than 4 free
                        // blocks give a negative number.
                        return (stat.availableBlocksLong - 4) * stat.blockSizeLong
                    }
                    ANDROID_LONG_TOTAL_KERNEL_MEMORY -> {

                        val memoryInfo = ActivityManager.MemoryInfo()
                        val activityManager = getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
                        activityManager.getMemoryInfo(memoryInfo)

                        // Total memory in bytes, unlike ANDROID_INT_RAM_AVAILABLE, which reports
                        // available memory in MiB.
                        return memoryInfo.totalMem
                    }

                    else -> return -1
                }
    }

    /**
     * Dispatches on the ANDROID_BOOL_* selectors; unknown ids return false.
     */
    fun getSystemBool(id: Int):Boolean {

        when (id) {
            ANDROID_BOOL_EXT_STORAGE_AVAIL -> {
                val state = Environment.getExternalStorageState()

                if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) {
                    return true
                } else {
                    return false
                }
            }
            ANDROID_BOOL_EXT_STORAGE_WRITABLE -> {
                return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            }

            ANDROID_BOOL_NETWORK_AVAIL -> return isNetworkAvailable()
            ANDROID_BOOL_IS_FINISHING -> return this.isFinishing
            // True when the installed app was built debuggable, read from the FLAG_DEBUGGABLE bit.
            ANDROID_BOOL_IS_DEBUGGABLE -> return ((applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            ANDROID_BOOL_IS_FIRST_RUN -> {
                val prefs = applicationContext.getSharedPreferences(PREF_PRIVATE_ID,
                        android.content.Context.MODE_PRIVATE)
                // The first query stores the marker with a synchronous commit before answering
                // true, so every later call, in this run or after a restart, answers false.
                if (prefs.contains(PREF_FIRST_RUN) == false) {
                    val editor = prefs.edit()
                    editor.putBoolean(PREF_FIRST_RUN, false)
                    editor.commit()
                    return true
                } else {
                    return false
                }
            }
            else -> return false
        }

    }

    /**
     * Dispatches on the ANDROID_STR_* selectors. The result starts as "", which is returned for
     * unknown ids and for branches that assign nothing. Some branches can return null, such as an
     * unset versionName, default input method or installer.
     */
    fun getSystemString(id: Int): String? {
        var rVal: String? = ""

        when (id) {
            ANDROID_STR_INTERNAL_PATH -> rVal = applicationContext.filesDir.absolutePath;
            ANDROID_STR_EXTERNAL_PATH -> rVal = applicationContext.getExternalFilesDir(null)!!.absolutePath;
            ANDROID_STR_MODEL -> rVal = Build.MODEL
            ANDROID_STR_PRODUCT -> rVal = Build.PRODUCT
            ANDROID_STR_MANUFACTURER -> rVal = Build.MANUFACTURER
            ANDROID_STR_LANGAUGE -> rVal = Locale.getDefault().getLanguage();
            ANDROID_STR_COUNTRY -> rVal = Locale.getDefault().getCountry();
            ANDROID_STR_APP_VERSION ->
                try {
                    val pi = getPackageInfo(packageName, 0)
                    rVal = pi.versionName
                }
                catch (e: Exception) {
                    Log.e(TAG, "Error in getSystemString():" + e.toString())
                    Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
                }
            // On API 29 and up nothing is assigned, so "" is returned. Below that, the public
            // Downloads directory is created if missing and its path is returned.
            ANDROID_STR_DOWNLOADS_DIR -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                }
                else
                {
                    val folder = deprecatedGetExternalStorage()
                    folder.mkdirs()

                    rVal = folder.absolutePath
                }
            }

            ANDROID_STR_RANDOM_UUID -> rVal = UUID.randomUUID().toString()
            ANDROID_STR_PACKAGE_NAME -> rVal = applicationContext.packageName
            ANDROID_STR_APK_KEY_HASH -> try
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val packageInfo = getPackageInfo(applicationContext.packageName,
                            PackageManager.GET_SIGNING_CERTIFICATES)

                    // One digest per signer, so two signers give two base64 strings joined by a
                    // comma; each 20-byte SHA-1 digest encodes to 28 base64 characters.
                    for (signature in packageInfo.signingInfo!!.apkContentsSigners)
                    {
                        // "SHA" is the standard alias for SHA-1.
                        val meassageDigest = MessageDigest.getInstance("SHA")
                        meassageDigest.update(signature.toByteArray())
                        if(rVal!!.length > 0)
                        {
                            rVal += ","
                        }
                        // Base64.DEFAULT ends its output with a newline, and the trim on the next
                        // line removes it before another entry is appended.
                        rVal += Base64.encodeToString(meassageDigest.digest(), Base64.DEFAULT)

                        rVal = rVal!!.trim { it <= ' ' }
                    }
                } else {
                    rVal = deprecatedGetPackageSignatures()
                }
            }
            catch (e: PackageManager.NameNotFoundException) {
                // On failure the value returned is the exception's name, so a non-empty result is
                // not necessarily a hash.
                rVal = "NameNotFoundException"
            }
            catch (e: NoSuchAlgorithmException)
            {
                rVal = "NoSuchAlgorithmException"
            }
            ANDROID_STR_OS_VERSION -> rVal = Build.VERSION.RELEASE
            ANDROID_STR_OS_CODENAME -> rVal = Build.VERSION.CODENAME
            ANDROID_STR_BRAND -> rVal = Build.BRAND
            // All supported ABIs, most preferred first, joined with semicolons, e.g.
            // arm64-v8a;armeabi-v7a;armeabi.
            ANDROID_STR_CPU_ABI -> rVal = TextUtils.join(";", Build.SUPPORTED_ABIS)
            ANDROID_STR_DISPLAY -> rVal = Build.DISPLAY
            // Flattened component name of the default input method, or null if the setting is
            // absent.
            ANDROID_STR_KEYBOARD -> rVal = Settings.Secure.getString(applicationContext.contentResolver,
                    Settings.Secure.DEFAULT_INPUT_METHOD)
            ANDROID_STR_INSTALLER -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    try
                    {
                        // getInstallSourceInfo throws NameNotFoundException for an unknown
                        // package; that exception is swallowed here, leaving "".
                        // installingPackageName itself can be null.
                        val info = applicationContext.packageManager.
                                getInstallSourceInfo(applicationContext.packageName)

                        if(info != null)
                        {
                            rVal = info.installingPackageName
                        }
                    }
                    catch (e: PackageManager.NameNotFoundException)
                    {
                    }

                }
                else
                {
                    rVal = deprecatedGetInstallerPackageName()
                }
            }

            ANDROID_STR_LANGUAGE_SCRIPT -> rVal = Locale.getDefault().script
            ANDROID_STR_LOCALE_LIST -> {
                // Locale tags in preference order, joined with commas, e.g. en-US,fr-FR.
                val locales = LocaleList.getAdjustedDefault()
                rVal = locales.toLanguageTags()
            }
            ANDROID_STR_DEVICE -> rVal = Build.DEVICE
            ANDROID_STR_LOGIN_STUB_OVERRIDE -> rVal = mloginStubOverride
            ANDROID_STR_ASSET_LISTING -> rVal = GetAssetListing()
        }

        return rVal
    }

    /**
     * Writes to the same preferences file as the first-run marker. apply updates memory at once
     * and writes to disk in the background, so a following getSharedPrefInt already sees the
     * value.
     */
    fun putSharedPrefInt(key: String, value: Int) {
        var prefs = applicationContext.getSharedPreferences(PREF_PRIVATE_ID,
                android.content.Context.MODE_PRIVATE)


        val editor = prefs.edit()
        editor.putInt(key, value)
        editor.apply()
    }

    fun hasSharedPref(key: String): Boolean {
        var prefs = applicationContext.getSharedPreferences(PREF_PRIVATE_ID,
                android.content.Context.MODE_PRIVATE)

        return prefs.contains(key)
    }

    /**
     * Returns defValue when the key is missing; if the key holds a value that is not an int,
     * SharedPreferences throws ClassCastException.
     */
    fun getSharedPrefInt(key: String, defValue: Int): Int {
        var prefs = applicationContext.getSharedPreferences(PREF_PRIVATE_ID,
                android.content.Context.MODE_PRIVATE)

        return prefs.getInt(key, defValue)
    }

    fun putSharedPrefString(key: String, value: String) {
        var prefs = applicationContext.getSharedPreferences(PREF_PRIVATE_ID,
                android.content.Context.MODE_PRIVATE)

        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Returns defValue only when the key is absent; the return type is nullable because
     * SharedPreferences.getString is.
     */
    fun getSharedPrefString(key: String, defValue: String): String? {
        var prefs = applicationContext.getSharedPreferences(PREF_PRIVATE_ID,
                android.content.Context.MODE_PRIVATE)

        return prefs.getString(key, defValue)
    }

    /**
     * Unknown ids return 0. On API 31 and up, x and y both return densityDpi, a density bucket
     * such as 480; older versions return the measured xdpi or ydpi, which can differ per axis.
     */
    fun getSystemFloat(id:Int):Float
    {
        var density: Float = 0.0f
        when(id) {
            ANDROID_FLOAT_XDPI-> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    density = this.resources.configuration.densityDpi.toFloat()
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    var metrics = DisplayMetrics()
                    this.getDepricatedMetrics_30(metrics)
                    density = metrics.xdpi
                }
                else
                {
                    var metrics = DisplayMetrics()
                    this.getDepricatedMetrics(metrics)
                    density = metrics.xdpi
                }
                Log.i(TAG,"ANDROID_FLOAT_XDPI $density")
            }
            ANDROID_FLOAT_YDPI-> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                {
                    density = this.resources.configuration.densityDpi.toFloat()
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                {
                    var metrics = DisplayMetrics()
                    this.getDepricatedMetrics_30(metrics)
                    density = metrics.ydpi
                }
                else
                {
                    var metrics = DisplayMetrics()
                    this.getDepricatedMetrics(metrics)
                    density = metrics.ydpi
                }
                Log.i(TAG,"ANDROID_FLOAT_YDPI $density")
            }
        }

        return density;
    }

    /**
     * Full physical display height from real metrics, system bar areas included, for API levels
     * below 30.
     */
    private fun getDepricatedHeight(): Int {
        val metrics = DisplayMetrics()
        this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics)
        return metrics.heightPixels
    }

    private fun getDepricatedWidth(): Int {
        val metrics = DisplayMetrics()
        this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics)
        return metrics.widthPixels
    }

    /**
     * Caches the WindowManager in mWindowMgr on first use; getDepricatedMetrics shares the same
     * cache.
     */
    private fun getDepricatedRotation(): Int {
        if(mWindowMgr == null)
        {
            mWindowMgr = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
        }

        return mWindowMgr!!.defaultDisplay.rotation;
    }

    /**
     * Fills metrics for the default display with getMetrics rather than getRealMetrics; the
     * callers read only its density and dpi fields.
     */
    private fun getDepricatedMetrics(metrics:DisplayMetrics)
    {
        if(mWindowMgr == null)
        {
            mWindowMgr = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager;
        }

        mWindowMgr!!.defaultDisplay.getMetrics(metrics);
    }

    /**
     * The API 30 variants read real metrics from the Activity's own display instead of the
     * WindowManager's default display.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    private fun getDepricatedHeight_30(): Int {
        val metrics = DisplayMetrics()
        this.getDisplay()!!.getRealMetrics(metrics);
        return metrics.heightPixels
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun getDepricatedWidth_30(): Int {
        val metrics = DisplayMetrics()
        this.getDisplay()!!.getRealMetrics(metrics);
        return metrics.widthPixels
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun getDepricatedMetrics_30(metrics:DisplayMetrics)
    {
        this.getDisplay()!!.getRealMetrics(metrics);
    }

    /**
     * Builds the URL on the calling thread, then creates, registers and starts a
     * ProcessHTTPGetTask from the UI thread. Every result, failures included, comes back through
     * CDAndroidNativeCalls.deliverHTTPResults keyed by cdUserPtr.
     */
    fun getHTTPContent(cdUserPtr: Long, hostName: String, siteURL: String, portNumber:Int,bSecure:Boolean,
                       requestHeaders: String, action: String, options: Long)
    {
        try
        {
            val httpType: String = if (bSecure) { "https" } else { "http" }
            var locSiteURL: String = siteURL
            // A relative path gets a leading slash, so "data/f.bin" becomes "/data/f.bin"; an
            // empty path stays empty.
            if ((locSiteURL.length > 0) && (locSiteURL.get(0) != '/'))
            {
                locSiteURL = "/" + locSiteURL
            }

            var fullPath: URL
            // Port 0 means the scheme's default port, since the URL is then built without one.
            if (portNumber == 0)
            {
                fullPath = URL(httpType, hostName, locSiteURL)
            }
            else
            {
                fullPath = URL(httpType, hostName, portNumber, locSiteURL)
            }

            val params = HTTPParameters(fullPath, requestHeaders, action, options)

            var fContext: Activity = this
            this.runOnUiThread(Runnable() {
                try
                {
                    // GET
                    var processTask = ProcessHTTPGetTask(fContext, cdUserPtr, bSecure)

                    // Set up the pointer so we can cancel it while running
                    CDAndroidNativeCalls.setHTTPProcessInstance(cdUserPtr, processTask);

                    // The task is registered before execute, so a cancel can reach it before its
                    // thread checks the flag; doInBackground clears the registration when it
                    // finishes.
                    processTask.execute(params)
                }
                catch (e: Exception)
                {
                    Log.e(TAG, "Error attempting ProcessHTTPGetTask()" + e.toString())
                    Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))

                    // 1096 reports a failure while creating or starting the task on the UI thread.
                    // The 1097 below covers failures before the work was posted, such as the URL
                    // constructor rejecting the port.
                    CDAndroidNativeCalls.deliverHTTPResults(cdUserPtr, null,
                            1096, null, requestHeaders, null, null)
                }
            })
        }
        catch (e: Exception)
        {
            Log.e(TAG, "Error in postHTTPContent()" + e.toString())
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))

            CDAndroidNativeCalls.deliverHTTPResults(cdUserPtr, null,
                    1097, null, requestHeaders, null, null)
        }
    }

    /**
     * Only sets the task's cancel flag: a task whose thread has already passed its check keeps
     * running and still delivers results. The cast expects a ProcessHTTPGetTask, the only type
     * getHTTPContent registers.
     */
    fun cancelHTTPProcess(process: Any?, may_interrupt: Boolean)
    {
        if (process != null)
        {
            (process as ProcessHTTPGetTask).cancel(may_interrupt)
        }
    }

    /**
     * Handles the URL the same way as getHTTPContent, but the task is not registered with
     * setHTTPProcessInstance, so it cannot be cancelled. The original contents are echoed back in
     * the failure deliveries, which use codes 1098 and 1099.
     */
    fun postHTTPContent(cdUserPtr: Long, hostName: String, siteURL: String,
                        portNumber:Int,bSecure:Boolean, contents: ByteArray, requestHeaders: String, action: String, options: Long)
    {
        try
        {
            val httpType: String = if (bSecure) { "https" } else { "http" }
            var locSiteURL: String = siteURL
            if ((locSiteURL.length > 0) && (locSiteURL.get(0) != '/'))
            {
                locSiteURL = "/" + locSiteURL
            }

            var fullPath: URL
            if (portNumber == 0)
            {
                fullPath = URL(httpType, hostName, locSiteURL)
            }
            else
            {
                fullPath = URL(httpType, hostName, portNumber, locSiteURL)
            }

            val params = HTTPParameters(fullPath,requestHeaders,action,options)

            var fContext: Activity = this
            this.runOnUiThread(Runnable() {
                try
                {
                    ProcessHTTPPostTask(fContext, cdUserPtr, bSecure, contents).execute(params)
                }
                catch (e: Exception)
                {
                    Log.e(TAG, "Error attempting ProcessHTTPPostTask()" + e.toString())
                    Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))

                    CDAndroidNativeCalls.deliverHTTPResults(cdUserPtr, contents,
                            1098, null, requestHeaders, null, null)
                }
            })
        }
        catch (e: Exception)
        {
            Log.e(TAG, "Error in postHTTPContent()" + e.toString())
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))

            CDAndroidNativeCalls.deliverHTTPResults(cdUserPtr, contents,
                    1099, null, requestHeaders, null, null)
        }

    }

    private var mWindowMgr: WindowManager? = null
    /**
     * Returned unchanged for ANDROID_STR_LOGIN_STUB_OVERRIDE; empty by default.
     */
    @JvmField protected var mloginStubOverride: String = ""

    /**
     * Hook called on the UI thread just before the keyboard is shown; the base does nothing.
     */
    open fun setInputType(inputType: Int)
    {
        // put in the keyboard type here
    }

    /**
     * The view is fetched on the calling thread, but the focus and input-method calls run on the
     * UI thread. Showing makes the view focusable, focuses it and restarts input, so the IME
     * rereads the view after setInputType; hiding makes the view unfocusable. Both paths pass
     * mKeyboardResultRecv, whose result goes out under tag 31.
     */
    fun controlSoftKeyboard(show: Boolean, flags: Int, inputType:Int) {
        val fView: View? = LifeCycleEvents.getGameInstance().getCurrentView()
        var fContext: Activity = this

        this.runOnUiThread(object : Runnable {
            override fun run() {
                val inputMgr: InputMethodManager? = fContext.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?

                if (fView != null && inputMgr != null) {
                    if (show) {
                        setInputType(inputType)
                        fView.isFocusable = true
                        fView.isFocusableInTouchMode = true;
                        fView.requestFocus()
                        inputMgr.restartInput(fView)
                        inputMgr.showSoftInput(fView, flags,mKeyboardResultRecv)
                    }
                    else {
                        fView.isFocusable = false
                        fView.isFocusableInTouchMode = false;
                        inputMgr.hideSoftInputFromWindow(fView.windowToken,
                                flags, mKeyboardResultRecv)
                    }
                }
                else {
                    Log.i(TAG, "CDAndroidJavaUtils::controlSoftKeyboard() fView == null || inputMgr == null!")
                }
            }
        })
    }

    private fun depricatedGetVersionCode(pi: PackageInfo): Int {
        return pi.versionCode
    }

    /**
     * Used before API 28. With no active NetworkInfo it falls back to the active network's
     * capabilities and counts only Wi-Fi or cellular transport, so an ethernet-only network
     * answers false. With a NetworkInfo it returns isConnected.
     */
    private fun depricatedIsNetworkAvailable(cm:ConnectivityManager):Boolean {
        val networkInfo = cm.activeNetworkInfo

        if (networkInfo == null)
        {
            val network = cm.activeNetwork

            val caps = cm.getNetworkCapabilities(network)

            if (caps != null) {
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true
                }
                else
                {
                    return false
                }
            }
        }
        else
        {
            if (networkInfo.isConnected)
            {
                return true
            }
            else
            {
                return false
            }
        }
        return false
    }


    /**
     * Without the ACCESS_NETWORK_STATE permission for the literal package com.dorralio.cat22, it
     * assumes a connection and returns true. With the permission, API 28 and up report whether the
     * active network declares the INTERNET capability, which does not mean the connection was
     * validated.
     */
    fun isNetworkAvailable(): Boolean {
        var isConnected: Boolean = true

        var fContext = applicationContext

        val res = fContext.packageManager.checkPermission(
                Manifest.permission.ACCESS_NETWORK_STATE,
                "com.dorralio.cat22");
        if (res == PackageManager.PERMISSION_GRANTED) {
            // ACCESS_NETWORK_STATE Permission granted

            val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (capabilities != null) {
                    isConnected = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                } else {
                    isConnected = false
                }

            } else {
                isConnected = depricatedIsNetworkAvailable(connectivityManager)
                Log.i(TAG, "OLD isNetworkAvailable()" + isConnected)
            }
        }
        else
        {
            // ACCESS_NETWORK_STATE Permission NOT granted
            Log.e(TAG, "isNetworkAvailable(): ACCESS_NETWORK_STATE permission NOT granted!")
            isConnected = true
        }

        return isConnected
    }

    private val UTF8_CHARSET: Charset = Charset.forName("UTF-8")
    /**
     * Guards mProgressNotification and its progress members, which the calling thread and the
     * UI-thread runnables both touch.
     */
    private val mProgressSyncLock: Any = Any()
    /**
     * On API 26 and up, non-null from the time showProgressDialog's UI runnable runs until
     * hideProgressDialog clears it.
     */
    private var mProgressNotification: w_2? = null
    /**
     * Progress added while no notification or dialog exists yet; it is folded in on the next bump
     * and reset by showProgressDialog.
     */
    private var mMissedProgressBumps: Int = 0
    private var mProgressMax: Int = 100
    private var mCurrentProgress: Int = 0
    private var mDeprecatedProgressDialog: ProgressDialog? = null
    /**
     * Typeface cache for setUpTextPaint, keyed as described there and created on first use.
     */
    private var mFontMap: HashMap<Int, Typeface>? = null

    /**
     * Hook for subclasses; the base always answers true.
     */
    open fun isGoogleLoginV2():Boolean
    {
        return true
    }


    /**
     * Requests collection and finalization, then collection again. System.gc is only a hint, so
     * this guarantees nothing about freed memory.
     */
    fun performGarbageCollection() {
        System.gc()
        System.runFinalization()
        System.gc()
    }

    /**
     * Results are delivered under tag 57: 1 for the first button, 2 for the second, 3 when the
     * dialog is cancelled. cancelText only decides whether cancelling, for example with the back
     * button, is allowed; it is never shown as a button.
     */
    fun displayAlert(messageText: String, button1Text: String, button2Text: String, cancelText: String, titleText: String)
    {
        var fContext: Activity = this;

        fContext.runOnUiThread(Runnable() {
            val b = AlertDialog.Builder(fContext);
            b.setMessage(messageText);

            if (titleText.length > 0)
            {
                b.setTitle(titleText);
            }
            val cancelEnabled: Boolean = cancelText.length > 0
            b.setCancelable(cancelEnabled);

            b.setPositiveButton(button1Text) { dialog, which ->
                CDAndroidNativeCalls.deliverLong(57, 1L)
            }

            // An empty button2Text leaves a dialog with a single button.
            if (button2Text.length > 0) {
                b.setNegativeButton(button2Text) { dialog, which ->
                    CDAndroidNativeCalls.deliverLong(57, 2L)
                }
            }

            if (cancelEnabled) {
                b.setOnCancelListener {
                    CDAndroidNativeCalls.deliverLong(57, 3L)
                }
            }

            val d = b.create()
            d.show()
        }
        )

    }

    /**
     * Shows a dialog that cannot be cancelled, with one button labelled from
     * R.string.bad_install_close. Pressing it delivers true under tag 26; the dialog itself does
     * not end the app.
     */
    fun displayFatalError(message: String) {
        val fContext: Context = this;
        this.runOnUiThread(object : Runnable {
            override fun run() {
                // Set up an alert dialog builder
                val builder: AlertDialog.Builder? = AlertDialog.Builder(fContext)
                builder!!.setMessage(message).setCancelable(false)
                builder!!.setPositiveButton(
                            R.string.bad_install_close,
                            DialogInterface.OnClickListener { dialog, which ->
                                CDAndroidNativeCalls.deliverBoolean(
                                    26,
                                    true)
                            })

                val error: AlertDialog? = builder!!.create()
                error!!.show()
            }
        })
    }

    /**
     * Walks every interface and address and keeps the last non-loopback IPv4 address seen, so with
     * several of them, such as Wi-Fi and cellular, the answer depends on enumeration order.
     * Returns "" when there is none or a SocketException occurs.
     */
    fun getIPAddress():String
    {
        var ipString = ""

        try
        {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())

            if (interfaces.size > 0) {
                for (intf in interfaces) {
                    val addrs = Collections.list(intf.inetAddresses)

                    if (addrs.size > 0) {
                        for (addr in addrs) {
                            if (!addr.isLoopbackAddress) {
                                val sAddr = addr.hostAddress
                                val isIPv4 = addr is Inet4Address
                                if (isIPv4) {
                                    ipString = sAddr
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: SocketException) {
            Log.e(TAG, ex.toString())
        }

        return ipString
    }

    private fun deprecatedQueryIntentActivities(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        return applicationContext.packageManager.queryIntentActivities(intent, flags)
    }

    /**
     * API 33 and up need the ResolveInfoFlags overload; older versions take the int flags
     * directly.
     */
    private fun queryIntentActivities(intent: Intent, flags: Int): MutableList<ResolveInfo> {
        val packman = applicationContext.packageManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return packman.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags.toLong()))
        }
        else
        {
            return deprecatedQueryIntentActivities(intent, flags);
        }
    }

    private fun deprecatedGetPackageInfo(packageName: String, flags: Int): PackageInfo {
        return applicationContext.packageManager.getPackageInfo(packageName, flags)
    }

    private fun deprecatedGetExternalStorage():File{
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    }

    private fun deprecatedGetAvailableSpace(stat: StatFs): Long {
        val availableBlocks = stat.availableBlocks - 4L
        return stat.blockSize * availableBlocks
    }

    /**
     * Same API 33 split as queryIntentActivities. Throws NameNotFoundException for a missing
     * package, which each caller either catches or lets propagate.
     */
    private fun getPackageInfo(packageName: String, flags: Int): PackageInfo
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return applicationContext.packageManager.getPackageInfo(packageName,
                    PackageManager.PackageInfoFlags.of(flags.toLong()))
        }
        else
        {
            return deprecatedGetPackageInfo(packageName, flags);
        }
    }

    private fun deprecatedGetInstallerPackageName():String? {
        return applicationContext.packageManager.getInstallerPackageName(applicationContext.packageName)
    }

    /**
     * Counterpart of the APK_KEY_HASH branch for API levels below 28, producing the same
     * comma-joined, trimmed base64 SHA-1 list from the legacy signatures array.
     */
    private fun deprecatedGetPackageSignatures(): String {
        var rVal: String = "";
        for (signature in getPackageInfo(applicationContext.packageName, PackageManager.GET_SIGNATURES).signatures!!)
        {
            val meassageDigest = MessageDigest.getInstance("SHA")
            meassageDigest.update(signature.toByteArray())
            if(rVal.length > 0)
            {
                rVal += ","
            }
            rVal += Base64.encodeToString(meassageDigest.digest(), Base64.DEFAULT)

            rVal = rVal.trim { it <= ' ' }
        }
        return rVal;
    }

    /**
     * Renders one line of text into a requestWidth by requestHeight ARGB bitmap and returns
     * [width, height, pixels...], so a 4 by 2 request gives 2 + 8 = 10 ints. Text beyond the
     * bitmap is clipped, and alignment is used as the x offset in pixels.
     */
    fun textAsBitmap(
            text: String, size: Int,
            alpha: Int, red: Int, green: Int, blue: Int,
            fontFace: Int, styleBold: Boolean, styleItalic: Boolean,
            requestWidth: Int, requestHeight: Int, alignment: Int,
            lineSpacingAdjust: Int
    ): IntArray {
        var width = requestWidth;
        var height = requestHeight;
        val textColor = Color.argb(alpha, red, green, blue);

        val tp = setUpTextPaint(size, fontFace, styleBold, styleItalic)
        tp.color = (textColor);

        // ascent is negative, so drawing at y = -ascent puts the top of the ascent at row 0; an
        // ascent of -15.2 puts the baseline at 15.2.
        val ascent = tp.ascent();

        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        var canvas = Canvas(bitmap);
        canvas.drawText(text, alignment.toFloat(), (-ascent), tp);

        // Two leading ints hold the dimensions, and getPixels writes the rows after them from
        // offset 2 with a stride equal to width.
        var data = IntArray(2 + width * height)
        data[0] = width;
        data[1] = height;
        bitmap.getPixels(data, 2, width, 0, 0, width, height);
        // Frees the bitmap's pixel memory at once, since only the copied array is returned.
        bitmap.recycle();

        return data;
    }

    /**
     * Works like textAsBitmap but draws into an ALPHA_8 bitmap, so only coverage times the
     * colour's alpha survives and red, green and blue are discarded. The result is width × height
     * bytes, one per pixel row by row, with no dimension header, so the caller must know the
     * requested size.
     */
    fun textAsGreyBitmap(
            text: String, size: Int,
            alpha: Int, red: Int, green: Int, blue: Int,
            fontFace: Int, styleBold: Boolean, styleItalic: Boolean,
            requestWidth: Int, requestHeight: Int, alignment: Int,
            lineSpacingAdjust: Int
    ): ByteArray {
        var width = requestWidth;
        var height = requestHeight;
        val textColor = Color.argb(alpha, red, green, blue);

        val tp = setUpTextPaint(size, fontFace, styleBold, styleItalic)

        tp.color = (textColor);

        val ascent = tp.ascent();

        var bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        var canvas = Canvas(bitmap);
        canvas.drawText(text, alignment.toFloat(), (-ascent), tp);

        var capacity = (width * height)
        val byteBuffer = ByteBuffer.allocate(capacity)

        //copy bits
        bitmap.copyPixelsToBuffer(byteBuffer)

        val array = byteBuffer.array()

        bitmap.recycle();
        return array;
    }

    /**
     * Returns [width, height, ascent, descent] in pixels, where height is descent minus ascent for
     * the same paint textAsBitmap uses. A charactersToMeasure of -1, or one larger than the text,
     * measures the whole text.
     */
    fun textAsBitmapDimensions(
            text: String, size: Int, fontFace: Int,
            styleBold: Boolean, styleItalic: Boolean, charactersToMeasure: Int, trimmedSpacing: Boolean,
            multipleLines: Boolean
    ): FloatArray {
        var measureCount = charactersToMeasure

        if (measureCount != -1) {
            if (measureCount > text.length) {
                measureCount = -1
            }
            else if (!trimmedSpacing) {
                // When trimmedSpacing is false, trailing whitespace of the prefix is left out:
                // text "ab  c" with 4 characters backs up from 4 to 2 and measures "ab", and a
                // prefix of only whitespace reaches 0 and has width 0.
                while ((measureCount > 0) && (text.get(measureCount - 1).isWhitespace())) {
                    measureCount = measureCount - 1;
                }
            }
        }

        val tp = setUpTextPaint(size, fontFace, styleBold, styleItalic)

        val descent =  tp.descent()
        val height = descent - tp.ascent();

        var width: Float
        if (measureCount == -1) {
            width = tp.measureText(text)
        }
        else
        {
            if (measureCount == 0)
                width = 0.0f;
            else
                width = tp.measureText(text.substring(0, measureCount))
        }

        return floatArrayOf(width, height, tp.ascent(), tp.descent());
    }

    /**
     * Finds how many characters of text fit in width pixels by growing the prefix one character at
     * a time. A wrapLength of -1 uses the whole text, otherwise only its first wrapLength
     * characters. The text must not be empty, because its first character is read.
     */
    fun calculateWrapLength(
            text: String, wrapLength: Int, size: Int, fontFace: Int,
            styleBold: Boolean, styleItalic: Boolean,
            width: Float, breakOnWhitespace: Boolean, skipTrailingSpaces: Boolean, allowAnyCharacterBreak: Boolean,
            bFast: Boolean
    ): Int {
        var useText = text

        if (wrapLength != -1)
        {
            useText = text.substring(0,wrapLength);
        }

        var tp = setUpTextPaint(size, fontFace, styleBold, styleItalic)

        // true while inside a word
        var breakAfter = !Character.isWhitespace(useText.get(0))

        // currentIndex is the length of the prefix being measured, so the character just added
        // sits at currentIndex - 1.
        var currentIndex: Int = 1
        // Set to the prefix length at the first whitespace after each word, one past that space's
        // index; stays -1 until some word is followed by whitespace.
        var previousWhitespaceIndex :Int = -1
        var measuredWidth: Float = 0f

        // Stops after the first prefix whose width reaches width, so that prefix includes the
        // character that did not fit; a width exactly equal to the limit counts as not fitting.
        while ((currentIndex <= useText.length) && (measuredWidth < width))
        {
            var isWhiteSpace: Boolean = Character.isWhitespace(useText.get(currentIndex - 1))

            if (breakAfter)
            {
                if (isWhiteSpace)
                {
                    previousWhitespaceIndex = currentIndex
                    breakAfter = false
                }
            }
            else if (!isWhiteSpace)
            {
                breakAfter = true
            }

            measuredWidth = tp.measureText(useText.substring(0, currentIndex))
            currentIndex = currentIndex+1;
        }

        //figure out the last position size based on trailing whitespace
        var wrapIndex: Int = currentIndex - 1;
        // Traced with "hello world" where "hello wor" is the first prefix to reach width: the loop
        // ends with currentIndex 10, so wrapIndex is 9. The space after "hello" set
        // previousWhitespaceIndex to 6, so breakOnWhitespace gives 5, and skipTrailingSpaces moves
        // past the space to 6, the start of "world". If the whole text fits, the result is its
        // length.
        if (measuredWidth < width)
        {
            wrapIndex = useText.length;
        }
        else
        {
            if (breakOnWhitespace && (previousWhitespaceIndex != -1))
            {
                wrapIndex = previousWhitespaceIndex - 1;
            }

            //skip all white space following this.
            if (skipTrailingSpaces)
            {
                while ((wrapIndex < useText.length) && (Character.isWhitespace(useText.get(wrapIndex))))
                {
                    wrapIndex += 1
                }
            }
        }

        return wrapIndex;
    }

    /**
     * Schedules an alarm that fires CDAlarmReceiver with the message, new id, channel id and
     * priority as extras. The id is one more than the highest stored id, so an empty list gives 1,
     * and the updated list is committed after scheduling. Always returns true.
     */
    fun localNotificationRegister(message: String, chars: String?, channelId: String?,
                                  priority: String?, daysBetween: Int, hoursBetween: Int,
                                  minutesBetween: Int, secondsBetween: Int, shouldRepeat: Boolean): Boolean
    {
        var fContext = applicationContext;

        parseAlarmNotificationIDs();

        // find a free ID (just search highest)
        var starterID = 0;
        for (i in mNotificationIDs!!)
        {
            if (starterID < i!!)
            {
                starterID = i;
            }
        }

        // need a unique ID
        starterID += 1
        mNotificationIDs!!.add(starterID)

        // Delay in milliseconds, computed with Long constants so large day counts do not overflow
        // Int: 1 day, 2 hours, 3 minutes and 4 seconds give 86,400,000 + 7,200,000 + 180,000 +
        // 4,000 = 93,784,000.
        val delay = minutesBetween * 60000L + (hoursBetween * 3600000L + daysBetween * 86400000L) + secondsBetween * 1000L

        val alarmManager = fContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        var receiver = Intent(fContext, CDAlarmReceiver::class.java);
        receiver.putExtra("message", message);
        receiver.putExtra("id", starterID)
        receiver.putExtra("channelID", channelId);
        receiver.putExtra("priority", priority);

        // The id is the request code, so each alarm gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT replaces the extras if one with this id already exists.
        val contentIntent: PendingIntent = PendingIntent.getBroadcast(
                fContext,
                starterID,
                receiver,PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        if (shouldRepeat)
        {
            // Repeats at roughly delay intervals, first firing one delay from now; the system may
            // batch inexact alarms.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, delay, contentIntent)
        }
        else
        {
            // One-shot alarm that may fire while the device is idle; its timing is not exact.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, contentIntent)
        }

        // commit to data.
        commitAlarmNotificationIDs();

        return true;
    }

    /**
     * Cancels the alarm of every stored id, removes all of this app's shown notifications, and
     * stores an empty list. Errors are logged, and true is returned either way.
     */
    fun localNotificationRemoveAll():Boolean {
        var fContext = applicationContext

        try {

            parseAlarmNotificationIDs();

            val alarmManager = fContext
                    .getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val testIntent = Intent(fContext, CDAlarmReceiver::class.java)
            var pending: PendingIntent

            for (i in mNotificationIDs!!)
            {
                // Rebuilding the intent with the same component and request code matches the
                // registered PendingIntent, because extras are not part of a PendingIntent's
                // identity.
                pending = PendingIntent.getBroadcast(fContext,
                        i!!, testIntent,PendingIntent.FLAG_IMMUTABLE);

                alarmManager.cancel(pending)
            }

            val manager = fContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // cancelAll clears every notification this app has posted, the progress notification
            // included, not only those from alarms.
            manager.cancelAll()

            mNotificationIDs = ArrayList<Int?>()
            commitAlarmNotificationIDs();
        }
        catch (e: Exception) {
            Log.e(TAG, "Error in localNotificationRemoveAll")
            Log.e(TAG, "Error: " + e.toString())
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
        }

        return true;
    }

    /**
     * On API 26 and up, a non-empty channelId counts as enabled only if the channel's importance
     * is not IMPORTANCE_NONE and F_2.a on y.G_2(fContext).a is also true; an empty id uses only
     * that second check. For an unknown channel id, getNotificationChannel gives null, reading its
     * importance throws, and the catch turns that into false.
     */
    fun isNotificationChannelEnabled(channelId: String?): Boolean {


        var enabled: Boolean = true;

        var fContext: Context = applicationContext;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (!TextUtils.isEmpty(channelId)) {
                try {

                    val manager = fContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    val channel = manager.getNotificationChannel(channelId)
                    val importance = channel.importance

                    enabled = (importance != NotificationManager.IMPORTANCE_NONE);

                    enabled = enabled && F_2.a(y.G_2(fContext).a);
                }
                catch (e:Exception)
                {
                    Log.e(TAG, "Channel may not exsist");
                    enabled = false;
                }
            }
            else
            {
                enabled = F_2.a(y.G_2(fContext).a);
            }
        }
        else if (Build.VERSION.SDK_INT >= 22.1)
        {
            // The comparison promotes SDK_INT to Double, so API 22 (22.0 is below 22.1) keeps the
            // default true, and only API 23 to 25 reach this call.
            enabled = F_2.a(y.G_2(fContext).a);
        }

        return enabled;
    }

    /**
     * Opens this app's page in system settings by passing package:<packageName> as the data URI.
     */
    fun goToAppSettings() {
        runOnUiThread {

            // Create an intent to open the app's settings
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.fromParts("package", packageName, null))

            // Start the intent to open the app's settings
            startActivity(intent)
        }
    }

    /**
     * Returns a JSON array with one object per system feature, each holding flags, name,
     * GLESversion and version. A feature with a null name is the OpenGL ES entry, so its name is
     * written as "" and GLESversion carries reqGlEsVersion, e.g. 196610 (0x30002) for 3.2; named
     * features get GLESversion 0.
     */
    fun getSystemFeaturesJSON(): String {
        val systemAvailableFeatures = applicationContext
                .packageManager
                .systemAvailableFeatures
        val systemAvailableFeaturesJSON = JSONArray()
        for (fi in systemAvailableFeatures) {
            val featureJSON = JSONObject()
            try {
                featureJSON.put("flags", fi.flags)
                fi.name?.let {
                    featureJSON.put("name", it)
                    featureJSON.put("GLESversion", 0)
                } ?: run {
                    featureJSON.put("name", "")
                    featureJSON.put("GLESversion", fi.reqGlEsVersion)
                }
                featureJSON.put("version", fi.version)
            } catch (e: JSONException) {
                Log.e(TAG, "Unable to add feature properties to JSONObject", e)
            }

            // A JSONException leaves a partly filled object, which is still appended.
            systemAvailableFeaturesJSON.put(featureJSON)
        }
        return systemAvailableFeaturesJSON.toString()
    }

    /**
     * Adds FLAG_KEEP_SCREEN_ON when allow is false and clears it when allow is true; the flag only
     * holds while this window is visible.
     */
    fun allowDeviceToSleep(allow: Boolean){
        val fActivity: Activity = this;
        this.runOnUiThread(object : Runnable {
            override fun run() {
                var window = fActivity.window
                if(!allow)
                {
                    if(window != null)
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
                else{
                    if(window != null)
                        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        })
    }

    fun isGooglePlayGamesForPC(): Boolean
    {
        return packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")
    }

    /**
     * Returns true only for a device whose sources include all the bits of both the gamepad and
     * the joystick source, so a controller reporting only SOURCE_GAMEPAD answers false.
     */
    fun isJoystickConnected(): Boolean
    {
        for (deviceId in InputDevice.getDeviceIds())
        {
            val sources = InputDevice.getDevice(deviceId)!!.sources
            if ((sources and InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                    && (sources and InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
            {
                return true
            }
        }
        return false
    }

    /**
     * Asks for activities able to take several email attachments, the same ACTION_SEND_MULTIPLE
     * with message/rfc822 that sendEmail uses when it attaches multiple files.
     */
    fun isMailClientPresent(): Boolean
    {
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.setType("message/rfc822")
        applicationContext.packageManager
        return queryIntentActivities(intent, 0).size != 0
    }

    fun openPlatformGameStoreForPlayableAds(platform: String)
    {
        // Matches any platform string containing facebook, ignoring case; any other platform does
        // nothing.
        if (platform.lowercase(Locale.getDefault()).contains("facebook"))
        {
            val intent = Intent("com.facebook.cloud_gaming_daemon.SDK_REQUEST")
            intent.putExtra("type", "openPlayStore")
            applicationContext.sendBroadcast(intent)
        }
    }

    /**
     * Runs doInBackground on a new thread for each execute call, then posts onPostExecute with its
     * result to the activity's UI thread. cancel only sets a flag that is checked once before
     * doInBackground starts, so a running task is never stopped and still posts its result.
     */
    abstract inner class BackgroundTask<Tparam, Tres>(activity: Activity) {
        private var activity: Activity
        private var result: Tres? = null
        private var m_isCanceled = false
        private var m_mayInterrupt = false

        init {
            this.activity = activity
        }

        private fun startBackground(vararg params: Tparam) {
            Thread(object : Runnable {
                override fun run() {
                    // If the task was cancelled before its thread gets here, neither
                    // doInBackground nor onPostExecute runs.
                    if (!m_isCanceled) {
                        result = doInBackground(*params)
                        activity.runOnUiThread(Runnable { onPostExecute(result) })
                    }
                }
            }).start()
        }

        fun cancel(may_interrupt: Boolean) {
            m_isCanceled = true
            m_mayInterrupt = may_interrupt
        }

        fun execute(vararg params: Tparam) {
            startBackground(*params)
        }

        abstract fun doInBackground(vararg params: Tparam): Tres?

        abstract fun onPostExecute(result: Tres?)

        val isCancelled: Boolean
            get() = m_isCanceled
    }

    /**
     * Carries one request's URL, raw header text, method and option bits. parseHeaders turns the
     * header text into a map with defaults filled in and records numBytes from a Range header.
     */
    open class HTTPParameters private constructor() {
        private var url: URL? = null
        private var headers: String? = null
        private var headerMap: HashMap<String?, String?>? = null
        private var requestMethod: String? = null
        private var options: Long = 0
        /**
         * Byte count of a Range request, so bytes=0-1023 gives 1024. Stays -1 until parseHeaders
         * runs, and also when the end is not greater than the start.
         */
        var numBytes: Long = -1
            private set

        constructor(url: URL?, headers: String?, requestMethod: String?, options: Long) : this() {
            this.url = url
            this.headers = headers
            headerMap = HashMap<String?, String?>()
            this.requestMethod = requestMethod
            this.options = options
        }

        fun getOptions(): Long {
            return options
        }

        fun getRequestMethod(): String? {
            return requestMethod
        }

        fun getURL(): URL? {
            return url
        }

        // return a list of headers
        fun parseHeaders(): HashMap<String?, String?>? {
            // Each flag starts true and is cleared when the caller supplies that header, matched
            // ignoring case; headers whose flag is still true get a default after the loop.
            var defAcceptCharset: Boolean = true
            var defContentType: Boolean = true
            var defContentTransferEncoding: Boolean = true
            var defUserAgent: Boolean = true
            var defConnection: Boolean = true
            var defCacheControl: Boolean = true
            var defAccept: Boolean = true
            var defAcceptEncoding: Boolean = true

            // HEAD requests get neither a default Content-Transfer-Encoding nor an Accept header.
            if(getRequestMethod()!!.equals("HEAD", ignoreCase = true)) {
                defContentTransferEncoding = false
                defAccept = false
            }

            // Rebuilt on every call, so repeated calls do not stack headers, although the change
            // to options made for Accept below persists.
            headerMap = HashMap()

            val headerLines: List<String> = headers!!.split("\n")
            var headerField: Array<String>

            for (thisHeader in headerLines) {

                // limit = 2 keeps later colons in the value, so "X: a:b" gives the name X and the
                // value " a:b".
                headerField = thisHeader.split(":", limit = 2).toTypedArray()

                var headerAlreadyFound: Boolean = false

                if (2 == headerField.size) {
                    // For HEAD, a caller's Content-Length is dropped, and so is
                    // Content-Transfer-Encoding, along with its default.
                    if (getRequestMethod()!!.equals("HEAD", ignoreCase = true)) {
                        val tmpHeader = headerField[0]

                        if (tmpHeader.equals("Content-Length", ignoreCase = true)) {
                            headerAlreadyFound = true
                        }

                        if (tmpHeader.equals("Content-Transfer-Encoding", ignoreCase = true)) {
                            defContentTransferEncoding = false
                            headerAlreadyFound = true
                        }

                    }

                    // if we may add the header..
                    if(!headerAlreadyFound) {
                        // Keys are case-sensitive, so a later line with exactly the same name
                        // replaces the earlier value, while a duplicate in different case is kept
                        // as a separate entry.
                        headerMap!![headerField[0]] = headerField[1]

                        if (headerField[0].equals("Accept-Charset", ignoreCase = true)) {
                            defAcceptCharset = false
                        }

                        if (headerField[0].equals("Content-Type", ignoreCase = true)) {
                            defContentType = false
                        }

                        if (headerField[0].equals("Content-Transfer-Encoding", ignoreCase = true)) {
                            defContentTransferEncoding = false
                        }

                        if (headerField[0].equals("User-Agent", ignoreCase = true)) {
                            defUserAgent = false
                        }

                        if (headerField[0].equals("Connection", ignoreCase = true)) {
                            defConnection = false
                        }

                        if (headerField[0].equals("Cache-Control", ignoreCase = true)) {
                            defCacheControl = false
                        }

                        if (headerField[0].equals("Accept", ignoreCase = true)) {
                            defAccept = false
                        }

                        if (headerField[0].equals("Accept-Encoding", ignoreCase = true)) {
                            defAcceptEncoding = false
                        }

                        // The pattern allows leading whitespace, so the leading space left by the
                        // split still matches.
                        if (headerField[0].equals("Range", ignoreCase = true)) {
                            val matcher: Matcher = HTTPRangePattern.matcher(headerField[1])
                            if (matcher.matches()) {
                                val rangeStart: Long = java.lang.Long.parseLong(matcher.group(1))
                                val rangeEnd: Long = java.lang.Long.parseLong(matcher.group(2))
                                if (rangeEnd > rangeStart) {
                                    numBytes = rangeEnd - rangeStart + 1
                                }
                            }
                        }
                    }
                }
            }


            if (defAcceptCharset) {
                headerMap!!.put("Accept-Charset", "UTF-8")
            }

            if (defContentType) {
                headerMap!!.put("Content-Type", "application/octet-stream")
            }

            if (defContentTransferEncoding) {
                headerMap!!.put("Content-Transfer-Encoding", "binary")
            }

            if (defUserAgent) {
                headerMap!!.put("User-Agent", "DorraLio")
            }

            if (defConnection) {
                headerMap!!.put("Connection", "Keep-Alive")
            }

            if (defCacheControl) {
                headerMap!!.put("Cache-Control", "no-cache")
            }

            if(defAccept) {

                val allAccepts = ACCEPT_JSON or ACCEPT_IMAGE or ACCEPT_OCTET_STREAM or ACCEPT_TEXT
                if ((options and allAccepts) == 0L) {
                    // no accept type requested: accept all of them
                    options = options or allAccepts
                }

                var acceptList: String = ""

                if ((getOptions() and ACCEPT_JSON) != 0L) {
                    acceptList += "application/json"
                }
                if ((getOptions() and ACCEPT_IMAGE) != 0L) {
                    if (acceptList.length > 0) {
                        acceptList += ", "
                    }
                    acceptList += "image/*"
                }

                if ((getOptions() and ACCEPT_OCTET_STREAM) != 0L) {
                    if (acceptList.length > 0) {
                        acceptList += ", "
                    }
                    acceptList += "application/octet-stream"
                }

                if ((getOptions() and ACCEPT_TEXT) != 0L) {
                    if (acceptList.length > 0) {
                        acceptList += ", "
                    }
                    acceptList += "text/*"
                }

                headerMap!!.put("Accept", acceptList)
            }

            // gzip is requested only when ENABLE_GZIP (0x80) is set and the caller sent no
            // Accept-Encoding.
            if (defAcceptEncoding && ((getOptions() and ENABLE_GZIP) != 0L)) {
                headerMap!!.put("Accept-Encoding", "gzip")
            }

            return headerMap
        }

        /**
         * Bit flags combined into options; parseHeaders reads the ACCEPT_* bits and ENABLE_GZIP.
         */
        companion object {
            const val NO_COOKIES = 0x2L
            const val IGNORE_INVALID_CERT = 0x4L
            const val ACCEPT_JSON = 0x8L
            const val ACCEPT_IMAGE = 0x10L
            const val ACCEPT_OCTET_STREAM = 0x20L
            const val ACCEPT_TEXT = 0x40L
            const val ENABLE_GZIP = 0x80L
        }
    }

    /**
     * Downloads a URL into a file under filesDir and reports through deliverHTTPResults from its
     * background thread; onPostExecute does nothing.
     */
    inner class ProcessHTTPGetTask : BackgroundTask<HTTPParameters?, Boolean> {
        private var responseCode = 0
        private var responseMessage: String? = null
        private var contentType: String? = null
        private var responseHeader: String? = null

        private var cdUserPtr: Long = 0
        private var useSecure: Boolean = false

        private var successfulRequest: Boolean = false

        private constructor(activity: Activity) : super(activity) {}
        constructor(activity: Activity, cdUserPtr: Long, useSecure: Boolean) : super(activity) {
            this.cdUserPtr = cdUserPtr
            this.useSecure = useSecure

            successfulRequest = false
        }

        override fun doInBackground(vararg params: HTTPParameters?): Boolean {
            val url = params[0]!!.getURL()!!

            val urlString = url.toString()
            val get = Request.Builder().url(urlString).build()

            // 1000 marks that no response code has been recorded yet; an exception that no check
            // maps turns it into 1001.
            responseCode = 1000
            contentType = null

            try {
                // Runs the call synchronously on the task's thread through the Firebase
                // Performance wrapper, which records the request and returns the normal Response.
                val response = FirebasePerfOkHttpClient.execute(
                    client.newCall(get)
                )

                val body = response.body!!
                val message = response.message
                val code = response.code
                try {
                    if(response.isSuccessful) {

                        responseCode = code
                        responseHeader = response.headers.toString()
                        try {
                            try {
                                //save the content to a file
                                //ensure the directory exists/created
                                val file = File(
                                    URLDecoder.decode(
                                        params[0]!!.getURL()!!.toURI().path,
                                        "UTF-8"
                                    )
                                )
                                // Only the last path segment is kept, so a URL path /dir/img.png
                                // is saved as filesDir/img.png, and any existing file of that name
                                // is overwritten. URLDecoder also turns a plus into a space, so
                                // a+b.png is saved as "a b.png".
                                val newFile = File(applicationContext.filesDir, file.name)
                                var parentDirectory: File? = newFile.parentFile
                                if (parentDirectory != null && !parentDirectory.exists()) {
                                    parentDirectory.mkdirs()
                                }

                                val inputStream = body.byteStream()
                                val os = FileOutputStream(newFile)
                                // 8,196-byte copy buffer; each read's count is written as is, so a
                                // short read copies only what arrived.
                                val buffer = ByteArray(4098 + 4098)
                                var targetLength: Int = 0

                                try {
                                    while (inputStream.read(buffer).also { targetLength = it } != -1) {
                                        os.write(buffer, 0, targetLength)
                                    }

                                    os.flush()
                                } finally {
                                    os.close()
                                }
                                inputStream.close()

                                // Set only after the whole body has been written and the file
                                // closed.
                                successfulRequest = true

                                responseMessage = message
                                contentType = body.contentType()?.toString()

                                // A successful download is reported twice: here with code 199 and
                                // the saved file path, then again after the try with the HTTP
                                // status and a null path.
                                CDAndroidNativeCalls.deliverHTTPResults(
                                    cdUserPtr, null, 199,
                                    responseMessage, responseHeader, contentType,
                                    newFile.absolutePath
                                )

                            } catch (e: Exception) {
                                Log.e(TAG, "CDAndroidJavaUtils: Exception: " + e.message)
                                // A failure while saving replaces the HTTP status with 1001, and
                                // the 199 report is not sent.
                                responseCode = 1001
                            }
                        }
                        finally {
                            response.close()
                            body.close()
                        }
                    }
                    else {
                        // A response that is not successful keeps the server's status code and
                        // writes no file.
                        responseCode = code
                        Log.e(TAG, "CDAndroidJavaUtils: Response Not successful: " + message + " and code = " + code)
                    }
                }
                finally {
                    response.close()
                }

            }
            catch (e: Exception) {
                handleGetException(e, params)
            }

            // Clears the registration made in getHTTPContent before the final report.
            CDAndroidNativeCalls.setHTTPProcessInstance(cdUserPtr, null)

            CDAndroidNativeCalls.deliverHTTPResults(cdUserPtr, null,
                    responseCode, responseMessage,
                    responseHeader, contentType,
                    null)

            return successfulRequest
        }

        override fun onPostExecute(result: Boolean?) {
        }

        /**
         * Maps an exception to a response code. The checks are not exclusive and run in order, so
         * the last match wins: an SSLHandshakeException is also an SSLException and ends at 1010,
         * and a ConnectException is also a SocketException and ends at 1016. Timeouts, which are
         * InterruptedIOExceptions, give 408, and FileNotFoundException gives 404.
         */
        private fun handleGetException(e: Exception, params: Array<out HTTPParameters?>)
        {
            if (e is InterruptedIOException)
            {
                responseCode = 408

                Log.e(TAG, "ProcessHTTPGetTask timed out accessing: " + params[0]!!.getURL())
            }
            else if( e is FileNotFoundException)
            {
                responseCode = 404

                Log.e(TAG, "ProcessHTTPGetTask URL not found accessing: " + params[0]!!.getURL())
            }
            else
            {
                Log.e(TAG, "Error in ProcessHTTPGetTask accessing: " + params[0]!!.getURL())

                if (e is HttpRetryException)
                {
                    responseCode = 1005
                }

                if (e is MalformedURLException)
                {
                    responseCode = 1006
                }

                if (e is ProtocolException)
                {
                    responseCode = 1008
                }

                if (e is SSLException)
                {
                    responseCode = 1009
                }

                if (e is SSLHandshakeException)
                {
                    responseCode = 1010
                }

                if (e is SSLKeyException)
                {
                    responseCode = 1011
                }

                if (e is SSLPeerUnverifiedException)
                {
                    responseCode = 1012
                }

                if (e is SSLProtocolException)
                {
                    responseCode = 1013
                }

                if (e is SocketException)
                {
                    responseCode = 1014
                }

                if (e is BindException)
                {
                    responseCode = 1015
                }

                if (e is ConnectException)
                {
                    responseCode = 1016
                }

                if (e is NoRouteToHostException)
                {
                    responseCode = 1017
                }

                if (e is PortUnreachableException)
                {
                    responseCode = 1018
                }

                if (e is UnknownHostException)
                {
                    responseCode = 1019
                }

                if (e is UnknownServiceException)
                {
                    responseCode = 1020
                }

                if (e is ZipException)
                {
                    responseCode = 1021
                }

                // Any exception type not listed leaves the 1000 placeholder, which becomes 1001
                // here.
                if (responseCode == 1000)
                {
                    responseCode = 1001
                }

                Log.e(TAG, "Error: " + e.toString()
                        + " responseCode = "  + responseCode
                        + " responseMessage = \"" + responseMessage + "\"")

                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
            }
        }
    }

    /**
     * Sends contents as the request body with the given method and parsed headers, reads the whole
     * response body into memory, and reports once from its background thread with the bytes, which
     * are null on failure.
     */
    inner class ProcessHTTPPostTask : BackgroundTask<HTTPParameters?, ByteArray> {
        private val charset: String = "UTF-8"
        private var responseCode: Int = 0
        private var responseMessage: String? = null
        private var contentType: String? = null
        private var responseHeader: String? = null

        private var cdUserPtr: Long = 0
        private var useSecure: Boolean = false
        private var cdBody: ByteArray? = null

        private constructor(activity: Activity) : super(activity)

        constructor(activity: Activity, cdUserPtr: Long, useSecure: Boolean, cdBody: ByteArray?) : super(activity)
        {
            this.cdUserPtr = cdUserPtr
            this.useSecure = useSecure
            this.cdBody = cdBody
        }

        override fun doInBackground(vararg args: HTTPParameters?): ByteArray? {

            responseCode = 1000
            responseMessage = ""
            var rVal: ByteArray? = null

            contentType = null

            val url = args[0]!!.getURL()!!
            // Used only to name the file in the log message.
            var file: File? = File(url.file)

            try {
                // parseHeaders also adds the default headers and the Accept list, so every request
                // carries them unless the caller supplied its own.
                var headerMap = args[0]!!.parseHeaders()!!

                // No media type is attached to the body here; the Content-Type header from the
                // map, application/octet-stream by default, describes it.
                val requestBody = cdBody!!.toRequestBody()
                val requestBuilder = Request.Builder()

                val urlString = url.toString()
                requestBuilder.url(urlString)

                // The method name is passed as given, e.g. POST or PUT, with the body attached.
                requestBuilder.method(args[0]!!.getRequestMethod()!!,requestBody)

                for (header in headerMap.entries)
                {
                    requestBuilder.addHeader(header.key!!, header.value!!)
                }

                var request = requestBuilder.build()

                val response = FirebasePerfOkHttpClient.execute(
                    client.newCall(request)
                )
                try {

                responseCode = response.code
                responseMessage = response.message
                responseHeader = response.headers.toString()

                if(response.isSuccessful){

                    val input: InputStream = BufferedInputStream(response.body!!.byteStream())

                        val output = ByteArrayOutputStream()
                        val buffer: ByteArray = ByteArray(2048)
                        var total: Int = 0

                        // The lambda stores and returns each read count; the loop ends at -1, the
                        // end of the stream.
                        while ({ total = input.read(buffer);total }() > 0) {
                            output.write(buffer, 0, total)
                        }
                        output.close()
                        input.close()

                    rVal = output.toByteArray()

                    // contentType stays null if the response declares no content type.
                    if(response.body!!.contentType() != null) {
                        contentType = response.body!!.contentType()!!.toString()
                    }

                }
                else
                {
                    // A response that is not successful keeps the server's code and leaves the
                    // returned bytes null.
                    Log.d(TAG, "OKHTTP POST unsuccessful for file ${file?.name} with error = ${responseCode} , message = $responseMessage")
                }
                }
                finally {
                    response.close()
                }

            }
            catch (e: Exception) {
                // Same mapping from exception to code as handleGetException, written out inline.
                // The responseMessage logged is "" unless a response was received first.
                if (e is InterruptedIOException)
                {
                    responseCode = 408

                    Log.e(TAG, "ProcessHTTPPostTask timed out accessing: " + args[0]!!.getURL())
                }
                else if( e is FileNotFoundException)
                {
                    responseCode = 404

                    Log.e(TAG, "ProcessHTTPPostTask URL not found accessing: " + args[0]!!.getURL())
                }
                else
                {
                    Log.e(TAG, "Error in ProcessHTTPPostTask accessing: " + args[0]!!.getURL())

                    if (e is HttpRetryException)
                    {
                        responseCode = 1005
                    }

                    if (e is MalformedURLException)
                    {
                        responseCode = 1006
                    }

                    if (e is ProtocolException)
                    {
                        responseCode = 1008
                    }

                    if (e is SSLException)
                    {
                        responseCode = 1009
                    }

                    if (e is SSLHandshakeException)
                    {
                        responseCode = 1010
                    }

                    if (e is SSLKeyException)
                    {
                        responseCode = 1011
                    }

                    if (e is SSLPeerUnverifiedException)
                    {
                        responseCode = 1012
                    }

                    if (e is SSLProtocolException)
                    {
                        responseCode = 1013
                    }

                    if (e is SocketException)
                    {
                        responseCode = 1014
                    }

                    if (e is BindException)
                    {
                        responseCode = 1015
                    }

                    if (e is ConnectException)
                    {
                        responseCode = 1016
                    }

                    if (e is NoRouteToHostException)
                    {
                        responseCode = 1017
                    }

                    if (e is PortUnreachableException)
                    {
                        responseCode = 1018
                    }

                    if (e is UnknownHostException)
                    {
                        responseCode = 1019
                    }

                    if (e is UnknownServiceException)
                    {
                        responseCode = 1020
                    }

                    if (e is ZipException)
                    {
                        responseCode = 1021
                    }

                    if (responseCode == 1000)
                    {
                        responseCode = 1001
                    }

                    Log.e(TAG, "Error: " + e.toString()
                            + " responseCode = "  + responseCode
                            + " responseMessage = \"" + responseMessage + "\"")

                    Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
                }
            }

            // Delivered once whatever happened, with a null file path because the body goes back
            // as bytes.
            CDAndroidNativeCalls.deliverHTTPResults(cdUserPtr, rVal,
                    responseCode, responseMessage,
                    responseHeader, contentType,
                    null)

            return rVal
        }

        override fun onPostExecute(result: ByteArray?) {
        }
    }

    /**
     * Reads the advertising id and limit flag from secure settings on a background thread, then
     * delivers a Bundle under tag 66 from onPostExecute on the UI thread. It uses the same keys,
     * id, limit and error, as googleAdvertisingIDFetch.
     */
    fun amazonAdvertisingIDFetch()
    {
        val fContext: Activity = this;

        runOnUiThread(object : Runnable {
            override fun run() {
                try {
                    object : BackgroundTask<Void?, Bundle?>(fContext) {
                        override fun doInBackground(vararg dummy: Void?): Bundle? {
                            val rVal = Bundle()
                            try {
                                val resolver = getContentResolver()

                                // getInt without a default throws SettingNotFoundException when
                                // the setting is absent, which marks the result as an error with
                                // no id.
                                val limit: Boolean = Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0
                                val id: String? = Settings.Secure.getString(resolver, "advertising_id")
                                rVal.putString("id", id)
                                rVal.putBoolean("limit", limit)
                                rVal.putBoolean("error", false)
                            } catch (e: Settings.SettingNotFoundException) {
                                Log.e(TAG, "Error attempting amazonAdvertisingIDFetch() " + e.toString())
                                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
                                rVal.putBoolean("error", true)
                            }
                            return rVal
                        }

                        override fun onPostExecute(result: Bundle?) {
                            CDAndroidNativeCalls.deliverBundle(66, result)
                        }

                    }.execute()
                } catch (e: Exception) {
                    Log.e(TAG, "Error attempting amazonAdvertisingIDFetch() " + e.toString())
                    Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e))
                }


            }
        })

    }


    /**
     * Fetches the Google advertising id info on a background thread, since getAdvertisingIdInfo
     * blocks and must not run on the main thread, then delivers the result under tag 66 from
     * onPostExecute on the UI thread.
     */
    fun googleAdvertisingIDFetch()
    {
        val fContext: Activity = this;

        runOnUiThread(Runnable()
        {
            try
            {


                object : BackgroundTask<Void?, AdvertisingIdClient.Info?>(fContext)
                    {
                    override fun doInBackground(vararg dummy: Void?): AdvertisingIdClient.Info?
                    {
                        var adInfo: AdvertisingIdClient.Info? = null;
                        try {
                            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(fContext.getApplicationContext());
                        } catch (e: IOException) {
                            Log.e(TAG, "Error attempting GoogleAdvertisingIDFetch() " + e.toString());
                            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
                        } catch (e: GooglePlayServicesNotAvailableException) {
                            Log.e(TAG, "Error attempting GoogleAdvertisingIDFetch() " + e.toString());
                            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
                        } catch (e: GooglePlayServicesRepairableException) {
                            Log.e(TAG, "Error attempting GoogleAdvertisingIDFetch() " + e.toString());
                            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
                        }
                        return adInfo;
                    }


                    override fun onPostExecute(adInfo: AdvertisingIdClient.Info?)
                    {
                        val rVal = Bundle()

                        // Any of the three caught failures leaves adInfo null, which is reported
                        // as error=true with no id or limit.
                        if(adInfo == null)
                        {
                            rVal.putBoolean("error", true);
                        }
                        else
                        {
                            val limit: Boolean = adInfo.isLimitAdTrackingEnabled()
                            val id: String ?= adInfo.getId()
                            rVal.putString("id", id);
                            rVal.putBoolean("limit", limit);

                            rVal.putBoolean("error", false);
                        }

                        CDAndroidNativeCalls.deliverBundle(66, rVal);
                    }
                }.execute();
            }
            catch (e: Exception)
            {
                Log.e(TAG, "Error attempting GoogleAdvertisingIDFetch() " + e.toString());
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
            }
        }
        )

    }

    /**
     * Builds an email intent on the calling thread and shows a chooser on the UI thread. A
     * non-null htmlBody is attached as a file instead of being sent as body text, and the marker
     * value SECRET_SEND_ALL_STRING attaches a fixed set of image files instead. body must be
     * non-null.
     */
    fun sendEmail(
            subject: String?,
            body: String?,
            to: String?,
            htmlBody: String?
    ) {
        var fContext: Activity = this;

        val bSendAll: Boolean = (htmlBody != null) && (htmlBody == "SECRET_SEND_ALL_STRING");

        // ACTION_SEND_MULTIPLE is needed to carry a list of streams; the single-attachment path
        // uses ACTION_SEND.
        val fEmailIntent = Intent(if (bSendAll) Intent.ACTION_SEND_MULTIPLE else Intent.ACTION_SEND)
        fEmailIntent.setType("message/rfc822")
        fEmailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(to))
        fEmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        fEmailIntent.putExtra(Intent.EXTRA_TEXT, body!!.subSequence(0, body.length))

        if (htmlBody != null)		//an attachment
        {
            // Every package able to handle the intent is granted access to each attachment URI
            // before the chooser runs, since the chosen app is not known in advance.
            var list: MutableList<ResolveInfo> = this.queryIntentActivities(fEmailIntent,0);

            if (bSendAll)
            {
                try
                {
                    val files = ArrayList<Uri?>();

                    // send the extra files
                    for (i in 0..12)
                    {
                        // Attaches headshot_full_0.jpg through headshot_full_12.jpg, 13 files,
                        // from filesDir/public. An exception for any one of them stops the loop,
                        // and since EXTRA_STREAM is set only after the loop, no file is attached
                        // at all.
                        val fileStr = applicationContext.getFilesDir().getAbsolutePath() + "/public/" + "headshot_full_" + i.toString() + ".jpg"

                        val uri: Uri = FileProvider.d(
                                this, File(fileStr));

                        for (oneResolve in list)
                        {
                            val packageName = oneResolve.activityInfo.packageName

                            fContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            fContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            fContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                        }

                        files.add(uri);
                    }

                    fEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                }
                catch (e: Exception)
                {
                    Log.i(TAG, "sendEmail Exception: " + e.toString())
                }
            }
            else
            {
                // write the extra text to a file
                try
                {
                    // htmlBody is written to a uniquely named cdemail*.txt file in the app's
                    // external files directory and shared through a FileProvider URI.
                    val file = File.createTempFile("cdemail", ".txt", applicationContext.getExternalFilesDir(null))
                    var fwStream = FileWriter(file)
                    fwStream.write(htmlBody)
                    // Close connection
                    fwStream.close()

                    file.deleteOnExit();

                    val uri: Uri = FileProvider.d(
                            this, file);

                    for (oneResolve in list)
                    {
                        val packageName = oneResolve.activityInfo.packageName

                        fContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        fContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        fContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                    }

                    fEmailIntent.putExtra(Intent.EXTRA_STREAM, uri)
                }
                catch (e: Exception)
                {
                    Log.i(TAG, "sendEmail Exception: " + e.toString())
                }

            }
        }

        fContext.runOnUiThread(Runnable() {
            try {
                fContext.startActivity(Intent.createChooser(fEmailIntent, "Sending e-mail..."));
            } catch (ex: ActivityNotFoundException) {
                // Shown when no activity can handle the chooser intent.
                Toast.makeText(fContext, "There are no e-mail clients installed.", Toast.LENGTH_SHORT).show();
            } catch (e: Exception) {
                Log.i(TAG, "sendEmail startActivity Exception: " + e.toString())
            }
        });
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities in the DEFAULT category, the ones that
     * startActivity can reach with an implicit intent.
     */
    fun hasBrowserIntent(text: String?): Boolean
    {
        applicationContext.getPackageManager();

        val browseIntent = Intent(Intent.ACTION_VIEW)
        browseIntent.setData(Uri.parse(text));

        val list: MutableList<ResolveInfo> = queryIntentActivities(browseIntent, PackageManager.MATCH_DEFAULT_ONLY);

        return list.size > 0;
    }

    /**
     * Posts the launch to the UI thread and returns true at once, so the result says nothing about
     * whether a browser opened. The embedded path hands the URL to CDWebViewActivity both as the
     * intent data and as the param_url extra.
     */
    fun openWebBrowser(text: String?, useEmbedded: Boolean): Boolean
    {
        val uri = Uri.parse(text)
        var fContext: Activity = this;

        fContext.runOnUiThread(object : Runnable {
            override fun run() {
                if(useEmbedded)
                {
                    try {
                        val intent = Intent(
                                Intent.ACTION_VIEW,
                                uri,
                                fContext,
                                CDWebViewActivity::class.java
                        )

                        val b = Bundle()
                        b.putString("param_url", text)
                        intent.putExtras(b)

                        fContext.startActivity(intent);
                    }
                    catch (e: Exception) {
                        Log.e(TAG, "openWebBrowser($text) failed!")
                    }
                }
                else {
                    val browse = Intent(Intent.ACTION_VIEW, uri)
                    fContext.startActivity(browse)
                }
            }
        }
        )

        return true;
    }

    /**
     * Creates one channel for each ID<n>, NAME<n> and DESCRIPTION<n> triple, with n counting from
     * 0 and stopping at the first missing ID, so a gap hides every later entry; the progress
     * channel is created afterwards. Re-creating an existing channel id updates only its name and
     * description, so the light and vibration settings here apply only to new channels.
     */
    fun initChannels(bundle: Bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            var i = 0
            // Iterate through the bundle - get the numeric string to call the correct value
            while (bundle.getString("ID$i") != null) {
                val newId = bundle.getString("ID$i")
                val newName = bundle.getString("NAME$i")
                val newDescription = bundle.getString("DESCRIPTION$i")
                val channel = NotificationCompat.createChannel(newId, newName)
                channel.description = newDescription

                NotificationCompat.enableLights(channel)
                // The colour resource is looked up by name at run time; getIdentifier returns 0 if
                // it does not exist.
                channel.lightColor = h_2.getColor(
                    this,
                    resources.getIdentifier("cd_notification_color", "color", packageName)
                )
                NotificationHelper.enableChannelVibration(channel)

                // Set vibration pattern
                val VIBRATE_PATTERN = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

                // The pattern alternates off and on durations in milliseconds, starting with a 100
                // ms wait, for 2,800 ms in total.
                channel.vibrationPattern = VIBRATE_PATTERN

                notificationManager.createNotificationChannel(channel)

                i++
            }

            val progressChannel = NotificationCompat.createProgressChannel()
            progressChannel.description = applicationContext.getString(R.string.PROGRESS_NOTIFICATIONS)
            notificationManager.createNotificationChannel(progressChannel)


            Log.e(TAG, "Channels added into list!")
        }
    }

    fun triggerFinish()
    {
        var fActivity: Activity = this;
        fActivity.runOnUiThread({
            fActivity.finish()
        }
        );
    }

    /**
     * Ends the process at once with status 0, without running the Activity's lifecycle callbacks.
     */
    fun triggerExit()
    {
        System.exit(0);
    }

    /**
     * Resets max, progress and missed bumps on the calling thread, then builds and posts the
     * progress notification on API 26 and up, or a ProgressDialog below that, on the UI thread.
     * message must be non-null; an empty message shows the R.string.PROGRESS text instead.
     */
    fun showProgressDialog(message: String?, max: Int, horizontalStyle: Boolean) {

        val fContext: Context = applicationContext

        mProgressMax = max;
        mCurrentProgress = 0;
        mMissedProgressBumps = 0;

        runOnUiThread(Runnable() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                synchronized(mProgressSyncLock)
                {
                    // A new object replaces any previous one, and every version is posted under
                    // PROGRESS_NOTIFICATION_ID, so only one progress notification is shown at a
                    // time.
                    mProgressNotification = w_2(fContext, "NOTIFICATION_CHANNEL_PROGRESS")
                    mProgressNotification!!.m = mProgressMax
                    // Progress starts at 0 here even if bumps were already counted; those wait in
                    // mMissedProgressBumps until the next bump.
                    mProgressNotification!!.n = 0
                    mProgressNotification!!.o = false

                    mProgressNotification!!.d(fContext.getString(R.string.app_name))
                    if (message!!.length > 0)
                    {
                        mProgressNotification!!.c(message)
                        val style = u_2()
                        style.b = w_2.b(message)
                        mProgressNotification!!.j(style);
                    }
                    else
                    {
                        mProgressNotification!!.c(fContext.getString(R.string.PROGRESS))

                        val style = u_2()
                        style.b = w_2.b(fContext.getString(R.string.PROGRESS))
                        mProgressNotification!!.j(style);
                    }

                    mProgressNotification!!.w.icon = R.mipmap.ic_silhouette;
                    mProgressNotification!!.r = h_2
                        .getColor(
                            fContext,
                            R.color.cd_notification_color
                        );
                    mProgressNotification!!.e(-1);
                    mProgressNotification!!.f(8, true);

                    val notificationManager = fContext
                            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                    notificationManager.notify(PROGRESS_NOTIFICATION_ID, mProgressNotification!!.a());

                }
            } else {
                deprecatedCreateProgressDialog(message, max, horizontalStyle);
            }
        })
    }

    /**
     * The max is applied only when it is positive, so max 0 keeps ProgressDialog's default.
     */
    private fun deprecatedCreateProgressDialog(message: String?, max: Int, horizontalStyle: Boolean) {
        mDeprecatedProgressDialog = ProgressDialog(this);

        if(message!!.length > 0)
        {
            mDeprecatedProgressDialog!!.setMessage(message);
        }
        mDeprecatedProgressDialog!!.setProgressStyle(
                if(horizontalStyle) ProgressDialog.STYLE_HORIZONTAL else ProgressDialog.STYLE_SPINNER)
        if(max > 0)
        {
            mDeprecatedProgressDialog!!.setProgress(0);
            mDeprecatedProgressDialog!!.setMax(max);
        }

        mDeprecatedProgressDialog!!.show()
    }

    /**
     * API 26 and up cancel and drop the notification on the UI thread under the lock; older
     * versions dismiss the dialog directly on the calling thread.
     */
    fun hideProgressDialog() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            val fContext = applicationContext
            runOnUiThread(Runnable() {
                val notificationManager = fContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                synchronized(mProgressSyncLock) {
                    if (mProgressNotification != null) {
                        notificationManager.cancel(PROGRESS_NOTIFICATION_ID);
                        mProgressNotification = null;
                    }
                }
            });
        }
        else
        {
            deprecatedHideProgressDialog();
        }
    }

    private fun deprecatedHideProgressDialog() {
        if (mDeprecatedProgressDialog != null) {
            mDeprecatedProgressDialog!!.dismiss()
            mDeprecatedProgressDialog = null
        }
    }

    /**
     * Before the dialog exists, bumps are accumulated and then applied together on the first bump
     * after it appears.
     */
    private fun deprecatedBumpProgressDialog(amount: Int) {
        if (mDeprecatedProgressDialog != null) {
            if (mMissedProgressBumps > 0) {
                mDeprecatedProgressDialog!!.incrementProgressBy(mMissedProgressBumps)
                mMissedProgressBumps = 0
            }

            mDeprecatedProgressDialog!!.incrementProgressBy(amount)
        } else {
            mMissedProgressBumps += amount
        }
    }

    /**
     * Updates the notification text and big-text style under the lock, then posts a new notify on
     * the UI thread; with no notification showing, nothing changes.
     */
    fun setProgressDialogMessage(message: String?) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val fContext = applicationContext
            synchronized(mProgressSyncLock) {
                if (mProgressNotification != null) {
                    mProgressNotification!!.c(message)
                    val style = u_2()
                    style.b = w_2.b(message)
                    mProgressNotification!!.j(style)
                }
            }

            runOnUiThread(Runnable() {
                val notificationManager =
                        fContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                synchronized(mProgressSyncLock) {
                    if (mProgressNotification != null) {
                        notificationManager.notify(PROGRESS_NOTIFICATION_ID, mProgressNotification!!.a());
                    }
                }
            });
        }
        else
        {
            deprecatedSetProgressDialogMessage(message)
        }
    }

    private fun deprecatedSetProgressDialogMessage(message: String?) {
        if(mDeprecatedProgressDialog != null)
            mDeprecatedProgressDialog!!.setMessage(message);
    }

    /**
     * Enables the component named com.dorralio.cat22.Icon<index> and disables every other name
     * listed in icons.txt, falling back to the first listed name when Icon<index> is not listed.
     * With "Icon0,Icon1,Icon2", index 1 enables Icon1 and disables the others, while index 7
     * enables Icon0. A negative index is logged and ignored.
     */
    fun setIconIndex(index: Int)
    {
        if (index < 0)
        {
            Log.i(TAG, String.format("setIconIndex: Index out of range: [%d]", Integer.valueOf(index)))
            return
        }

        if (!mDidParseIcons)
        {
            mDidParseIcons = true
            try
            {
                val stream = assets.open("icons.txt")
                val output = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                while (true)
                {
                    val read = stream.read(buffer)
                    if (read == -1)
                    {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                output.close()
                stream.close()
                // Names are split on commas without trimming, so spaces around a comma become part
                // of a name; limit 0 drops trailing empty entries.
                mIconNames = Pattern.compile(",").split(output.toString(), 0)
            }
            catch (e: IOException)
            {
            }

            if (mIconNames == null || mIconNames!!.size == 0)
            {
                Log.i(TAG, "There are no Dynamic Icons")
            }
        }

        val iconNames = mIconNames
        if (iconNames != null && iconNames.size != 0)
        {
            var targetName = "Icon" + index.toString()
            var found = false
            for (name in iconNames)
            {
                if (name == targetName)
                {
                    found = true
                    break
                }
            }
            if (!found)
            {
                targetName = iconNames[0]
                Log.i(TAG, "Invalid target name. Using default: " + targetName)
            }

            // enable the chosen icon alias and disable all the others
            for (name in iconNames)
            {
                val enable = name == targetName
                try
                {
                    // DONT_KILL_APP keeps the process alive while the component state changes. A
                    // failure returns at once, leaving the names already handled in their new
                    // state.
                    packageManager.setComponentEnabledSetting(
                            ComponentName("com.dorralio.cat22", "com.dorralio.cat22." + name),
                            if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP)
                }
                catch (e: Exception)
                {
                    Log.i(TAG, "Error while setting IconIndex: " + name)
                    return
                }
                Log.i(TAG, "setIconIndex: Setting status for Icon [" + name + "] : {" + (if (enable) "Enabled" else "Disabled") + "}")
            }
        }
    }

    /**
     * Shares the file as image/jpg through a FileProvider URI and a chooser on the UI thread; if
     * the URI cannot be built, the share is dropped after logging. The file is registered for
     * deletion when the VM exits.
     */
    fun shareImage(fullImagePath: String, bodyText: String, subjectText: String, chooserTitle: String)
    {
        val fActivity: Activity = this
        runOnUiThread(Runnable() {
            val intent = Intent(Intent.ACTION_SEND)
            intent.setType("image/jpg")
            val file = File(fullImagePath)
            file.deleteOnExit()
            val uri: Uri
            try
            {
                uri = FileProvider.d(fActivity, file)
            }
            catch (e: Exception)
            {
                Log.e(TAG, "shareImage: FAIL to build FileProvider: " + e.toString())
                return@Runnable
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.putExtra(Intent.EXTRA_TEXT, bodyText)
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectText)
            fActivity.startActivity(Intent.createChooser(intent, chooserTitle))
        })
    }

    /**
     * Shares plain text with a subject through a chooser on the UI thread.
     */
    fun shareText(bodyText: String, subjectText: String, chooserTitle: String)
    {
        val fActivity: Activity = this
        runOnUiThread(Runnable() {
            val intent = Intent()
            intent.setAction(Intent.ACTION_SEND)
            intent.putExtra(Intent.EXTRA_TEXT, bodyText)
            intent.putExtra(Intent.EXTRA_SUBJECT, subjectText)
            intent.setType("text/plain")
            fActivity.startActivity(Intent.createChooser(intent, chooserTitle))
        })
    }

}
