/*
 * Runs a full-screen game activity that passes Android lifecycle, surface, touch and mouse,
 * connectivity, intent, asset and permission events to native code through CDAndroidNativeCalls.
 * Lifecycle and surface callbacks arrive on the UI thread, are packed into Messages, and are
 * posted to a LifeCycleDispatcher on its own HandlerThread, which forwards them to lifeCycleEvent
 * and keeps re-posting CDAM_TICK while ticking is enabled. Many native calls are gated on the
 * static flags mLibrariesLoaded and mOKtoCallGame, and onCreate sets mOKtoCallGame only when the
 * libraries are already loaded; otherwise it shows an error dialog that finishes the activity.
 * onCreate must run first: it builds the SurfaceView, starts the dispatcher thread that the
 * lifecycle callbacks post to, and captures launch-intent extras that onResume later turns into
 * deep-link, push receipt and NFC deliveries. onDestroy and some permission results end the whole
 * process with System.exit.
 */
package com.dorralio.cat22;

import ui.ViewHelper;

import compat.InsetsController;
import compat.PermissionChecker;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.j0_2;
import androidx.core.view.k0_2;
import androidx.core.view.l0_2;

import com.anzu.sdk.Anzu;
import com.google.android.libraries.play.games.inputmapping.Input;
import com.google.android.libraries.play.games.inputmapping.InputMappingClient;
import com.ironsource.F_2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import json.JsonUtils;

import naming.NameFormatter;

import permissions.PermissionHelper;

import permissioncompat.PermissionCompat;

import receipts.ReceiptTags;

/**
 * The activity publishes itself through the static mActivity in onCreate, so static callers can
 * reach the live instance through getGameInstance.
 */
public class LifeCycleEvents extends CDAndroidJavaUtils {

    /**
     * Keyboard codes accepted by setInputType; each picks an InputType and an IME action for the
     * surface view, and 0 gives plain text with a Done action.
     */
    private static final int JAVA_KEYBOARD_DEFAULT = 0;
    private static final int JAVA_KEYBOARD_NUMERIC = 1;
    private static final int JAVA_KEYBOARD_EMAIL = 2;
    private static final int JAVA_KEYBOARD_HTTP = 3;
    private static final int JAVA_KEYBOARD_PASSWORD = 4;

    // Hide some deprecations
    private final Parcelable[] DeprecatedGetParcelableArrayExtra(Intent intent, String name) {
        //noinspection deprecation
        return intent.getParcelableArrayExtra(name);
    }

    /**
     * Pre-R full-screen path: the flag is also passed as the mask, so only that one window flag
     * changes. onCreate calls it only below Android R, because R and later hide the bars through
     * the insets controller instead.
     */
    private void deprecatedSetFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Legacy immersive mode used by onWindowFocusChanged below Android R. The LAYOUT_* flags lay
     * content out behind the bars, and IMMERSIVE_STICKY lets the user swipe the bars in for a
     * moment without clearing the hide flags.
     */
    private void deprecatedSetSystemUiVisibility(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
    /**
     * Writes to mSurfaceHolder, so it can only run after setupView has created the view and its
     * holder; before that the field is null.
     */
    private void deprecatedSetSurfaceHolderType() {
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
    }

    /**
     * Below Android R, installs a listener that re-applies the same flag set as
     * deprecatedSetSystemUiVisibility whenever the system reports that the bars have come back.
     */
    private void deprecatedSetSystemUiVisibilityOnChange(final View decorView, final Window window) {
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                Log.d(TAG, "onSystemUiVisibilityChange(" + visibility + ")");
                // A clear FULLSCREEN bit means the bars are visible again, for example after a
                // swipe. The re-applied flags set that bit again, so the callback that follows
                // finds it set and does nothing.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);

                    Log.d(TAG, "onSystemUiVisibilityChange(): setSystemUiVisibility(IMMERSIVE_STICKY)");
                }
            }
        });
    }

    /**
     * Picks the bar-hiding method by API level. On R and later the insets listener hides status,
     * navigation and system bars each time insets are dispatched; earlier releases fall back to
     * the legacy visibility listener. setupView calls it once, right after setContentView.
     */
    private void addSystemUIVisibilityChangeListener() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (null != decorView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                        WindowInsetsController insetsController = window.getInsetsController();
                        if (null != insetsController) {
                            insetsController.hide(WindowInsets.Type.statusBars());
                            insetsController.hide(WindowInsets.Type.navigationBars());
                            insetsController.hide(WindowInsets.Type.systemBars());
                        }

                        // The insets are passed on unchanged, so hiding the bars does not alter
                        // the values the view lays out with.
                        return windowInsets;
                    }
                });
            } else {
                deprecatedSetSystemUiVisibilityOnChange(decorView, window);
            }
        }
    }

    private static final boolean DEBUG = false;

    /**
     * Extra key holding a push notification message id; onCreate stores its value from the launch
     * intent and onResume compares later ids against it.
     */
    private final static String pushNotificationMessageIdKey = "cd_message_id";

    private static Object OnCreateDummyObject = null; // Set by the first onCreate(); a second onCreate() in the same process kills it

    private static final String TAG = LifeCycleEvents.class.getSimpleName();    
    /**
     * Static handle to the most recently created activity, returned by getGameInstance and passed
     * to native code with CDAM_ON_CREATE.
     */
    protected static LifeCycleEvents mActivity;
    protected static boolean mSendMsgsToNative = false;
    /**
     * Cleared by onDestroy. Together with mOKtoCallGame it gates many native calls in this class,
     * so until both are true those events are dropped rather than queued.
     */
    protected static boolean mLibrariesLoaded = false;
    /**
     * Set by onCreate only when mLibrariesLoaded is already true at that point.
     */
    protected static boolean mOKtoCallGame = false;
    /**
     * Set once the CDAM_ON_CREATE branch of activateState has run the native onCreate hooks.
     */
    protected static boolean mOnCreateCalled = false;
    /**
     * When the libraries failed to load and this is false, onCreate shows the no_neon_support
     * message instead of the bad-install one; it is also delivered to native code under 73 once
     * calls are allowed.
     */
    protected static boolean mHasNEON = false;
    protected Handler mHandler = null;
    /**
     * The CDSurfaceView built by setupView and its holder; both stay null until setupView runs.
     */
    protected SurfaceView mView = null;
    protected SurfaceHolder mSurfaceHolder = null;
    protected boolean mRanInit = false;
    protected boolean mPaused = false;
    protected Runnable mInitRunnable = null;
    protected Runnable mPainter = null;
    /**
     * Surface size from the latest surfaceChanged. Both stay 0 until then, which makes
     * getCurrentSafeFrame return four zeros.
     */
    public  int mSurfaceWidth = 0;
    public  int mSurfaceHeight = 0;
    /**
     * Message.what codes handled by LifeCycleDispatcher and, for the lifecycle ones, by
     * activateState. The touch, key and sensor codes have no case in handleMessage and fall
     * through to the Handler default.
     */
    protected final int CDAM_ON_CREATE = 1;
    protected final int CDAM_ON_START = 2;
    protected final int CDAM_ON_RESUME = 3;
    protected final int CDAM_ON_PAUSE = 4;
    protected final int CDAM_ON_STOP = 5;
    protected final int CDAM_ON_DESTROY = 6;
    protected final int CDAM_ON_TOUCH_EVENT = 7;
    protected final int CDAM_ON_KEY_DOWN = 8;
    protected final int CDAM_ON_KEY_UP = 9;
    protected final int CDAM_ON_SENSOR_CHANGED = 10;
    protected final int CDAM_TICK = 11;
    protected final int CDAM_SURFACE_CREATED = 12;
    protected final int CDAM_SURFACE_CHANGED = 13;
    protected final int CDAM_SURFACE_DESTROYED = 14;
    protected final int CDAM_ON_FOCUS_CHANGED = 15;
    protected final int CDAM_ON_LOW_MEMORY = 16;
    protected final int CDAM_ON_SAVE_INSTANCE_STATE = 17;
    protected final int CDAM_ON_NEW_INTENT = 18;

    /**
     * Action codes that SetupMouseInput substitutes for hover and vertical scroll before
     * forwarding them to onTouchEvent.
     */
    private static final int AMOTION_EVENT_ACTION_SCROLL_VERTICAL_UP = 7;
    private static final int AMOTION_EVENT_ACTION_SCROLL_VERTICAL_DOWN = 8;
    private static final int AMOTION_EVENT_ACTION_HOVER_MOVE = 9;


    /**
     * Read and written only under mLifeCycleTickLock; while true, the dispatcher re-posts
     * CDAM_TICK after each message it handles.
     */
    protected Boolean mLifeCycleTicking = false;
    private final Object mLifeCycleTickLock = new Object();
    /**
     * Created once in onCreate; onDestroy quits the dispatcher's looper, which ends the thread.
     */
    protected HandlerThread mLifeCycleDispatcherThread = null;
    protected LifeCycleDispatcher mLifeCycleDispatcher = null;
    /**
     * Cutout safe insets in pixels, indexed by the SFO_* constants. The layout listener writes
     * them on the UI thread and getCurrentSafeFrame reads them, both holding the array's own
     * monitor.
     */
    protected int[] mCutoutOffsets = { 0, 0, 0, 0 };
    protected AssetManager mAssets = null;
    /**
     * Bound in onResume and unbound in onPause, in each case only when the field is non-null.
     */
    protected DeprecatedConnectivityReceiver connectivityReceiver = null;
    private int deadKey = 0;
    /**
     * Set when an intent arrives, either the launch intent in onCreate or a later one in
     * onNewIntent, and cleared once onResume has processed it, so a plain resume does not deliver
     * the same intent again.
     */
    protected boolean mNewIntentCalled = false;

    /**
     * Connection state shared by both trackers: an availability flag, the hash codes of the
     * networks currently available, and a type code of 0 for none, 1 for Wi-Fi (or Ethernet in the
     * callback path), 2 for cellular and 3 for anything else.
     */
    private boolean isConnectionAvailable = false;
    private Set<Integer> connectionAvailableSet = new HashSet<>();
    private int networkConnectionType = 0;

    /**
     * Push message id found in the launch intent; onResume uses it to tag a matching receipt
     * Launch instead of Wake.
     */
    private String mPushNotificationMessageIdOnCreate = null;
    /**
     * Deep-link JSON built in onCreate from the launch intent's DEEPLINK extra; onResume delivers
     * it once and then clears it.
     */
    private String mDeepLinkMsgdOnCreate = null;

    // Last mouse position, used when the space key simulates a touch
    private float m_lastPozX = 0.0f;
    /**
     * Written only by the hover and scroll handler in SetupMouseInput; both stay 0 until the first
     * forwarded mouse event.
     */
    private float m_lastPozY = 0.0f;

    /**
     * Indices into mCutoutOffsets and into the array that getCurrentSafeFrame returns.
     */
    protected final int SFO_LEFT = 0;
    protected final int SFO_TOP = 1;
    protected final int SFO_RIGHT = 2;
    protected final int SFO_BOTTOM = 3;

    /**
     * Codes that activateState accepts. They share numbers with the CDAM_* codes, which is why
     * activateState can mix constants from both sets in one switch.
     */
    public final int ANDROID_MSG_ON_CREATE = 1;
    public final int ANDROID_MSG_ON_START = 2;
    public final int ANDROID_MSG_ON_RESUME = 3;
    public final int ANDROID_MSG_ON_PAUSE = 4;
    public final int ANDROID_MSG_ON_STOP = 5;
    public final int ANDROID_MSG_ON_DESTROY = 6;
    public final int ANDROID_MSG_ON_SAVE_INSTANCE_STATE = 7;
    public final int ANDROID_MSG_ON_NEW_INTENT = 8;

    /**
     * Permission reasons used by permissionRequest, shouldShowPermissionRationale and
     * hasPermission. Each is also used as the request code, so onRequestPermissionsResult can tell
     * the answers apart; 0 maps to no permission.
     */
    public final int ANDROID_PERMISSION_WRITE_STORAGE = 1;
    public final int ANDROID_PERMISSION_CAMERA = 2;
    public final int ANDROID_PERMISSION_READ_EXTERNAL_STORAGE = 3;
    public final int ANDROID_PERMISSION_PUSH_NOTIFICATION = 4;
    public final int ANDROID_PERMISSION_REQUEST = 0;


    /**
     * Broadcast-based connectivity tracker. It recomputes the shared connection fields when it is
     * constructed, when it is bound, and on each CONNECTIVITY_CHANGE broadcast.
     */
    public final class DeprecatedConnectivityReceiver extends BroadcastReceiver {
        private boolean connectionViaWiFi = false;
        private boolean connectionViaCellular = false;
        private final ConnectivityManager cm;
        private NetworkInfo mNetworkInfo;

        /**
         * Needs a Context that can supply the connectivity service. It checks the connection at
         * once, so native code can be told the state before bind is ever called.
         */
        public DeprecatedConnectivityReceiver(Context ctx) {
            cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

            checkConnectionOnDemand();
        }

        /**
         * Resets the state, then takes the first connected network in the order Wi-Fi (1), mobile
         * (2), any active network (3). With nothing connected, availability stays false and the
         * type stays 0; with both Wi-Fi and cellular connected, the result is type 1.
         */
        private void checkConnectionOnDemand() {

            isConnectionAvailable = false;
            networkConnectionType = 0;

            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo cellular = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifi != null && wifi.isConnected()) {
                isConnectionAvailable = true;
                networkConnectionType = 1;

            } else if (cellular != null && cellular.isConnected()) {
                isConnectionAvailable = true;
                networkConnectionType = 2;

            } else if (activeNetInfo != null && activeNetInfo.isConnected()) {
                isConnectionAvailable = true;
                networkConnectionType = 3;
            }

            // Reports the result to native code; SendNetworkConnectionDetails sends nothing until
            // the library flags allow it.
            SendNetworkConnectionDetails();
        }

        /**
         * Registers for connectivity broadcasts and then refreshes at once, so a change that
         * happened while unregistered is still picked up.
         */
        public void bind(Context ctx) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            ctx.registerReceiver(this, intentFilter);
            checkConnectionOnDemand();
        }

        @Override
        public void onReceive(Context ctx, Intent orig) {
            checkConnectionOnDemand();
            Log.d(TAG, "DeprecatedConnectivityReceiver.onReceive(): Has connection = " + "Wifi:" + connectionViaWiFi + ", Cellular:  " + connectionViaCellular);
        }

        /**
         * Must follow a bind on the same context; onResume binds and onPause unbinds, which keeps
         * the calls paired.
         */
        public void unbind(Context ctx) {
            ctx.unregisterReceiver(this);
        }
    }



    /**
     * Callback-based connectivity tracking, registered from onCreate when both network permissions
     * are granted. Networks are tracked as a set of hash codes, so availability stays true until
     * the last of them is lost. The type code follows the most recent capabilities change,
     * whichever network reported it.
     */
    private void NetworkConnectivityCallback(final Context ctx) {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if(cm != null) {
            cm.registerNetworkCallback(
                    new NetworkRequest.Builder().build(),
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // A repeated onAvailable for the same network adds nothing, because
                            // the set ignores the duplicate hash code.
                            connectionAvailableSet.add(network.hashCode());
                            isConnectionAvailable = connectionAvailableSet.size() > 0;
                            SendNetworkConnectionDetails();
                        }

                        @Override
                        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                            // Ethernet reports the same type 1 as Wi-Fi, and any transport that is
                            // neither of these nor cellular reports 3.
                            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                networkConnectionType = 1;
                                SendNetworkConnectionDetails();
                            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                networkConnectionType = 2;
                                SendNetworkConnectionDetails();
                            } else {
                                networkConnectionType = 3;
                                SendNetworkConnectionDetails();
                            }
                        }

                        @Override
                        public void onLost(Network network) {
                            // Removal uses the same hash code that onAvailable stored. With two
                            // networks up, losing one keeps availability true and keeps the last
                            // reported type.
                            if (connectionAvailableSet.contains(network.hashCode())) {
                                connectionAvailableSet.remove(network.hashCode());
                            }
                            isConnectionAvailable = connectionAvailableSet.size() > 0;
                            // The type falls back to 0 only when no tracked network remains.
                            if (!isConnectionAvailable) {
                                networkConnectionType = 0;
                            }
                            SendNetworkConnectionDetails();
                        }
                    }
            );
        }


    }

    /**
     * Re-sends the current state to native code and returns the stored type code without asking
     * the system again; it is 0 until a tracker has reported a network.
     */
    public int cachedIsNetworkAvailable() {
        Log.d(TAG, "NetworkConnectivityCallback() cachedIsNetworkAvailable");
        SendNetworkConnectionDetails();
        return networkConnectionType;
    }

    /**
     * Packs the state into one long for native code: 0 when no connection is available, otherwise
     * the type code. It sends 3 when a network is available but no type has been set yet, for
     * example when onAvailable arrives before onCapabilitiesChanged.
     */
    private void SendNetworkConnectionDetails() {
        if (LifeCycleEvents.mLibrariesLoaded && LifeCycleEvents.mOKtoCallGame) {
            long connectionDetails = 0;
            if (isConnectionAvailable) {
                if (networkConnectionType == 0) {
                    connectionDetails = 3;
                } else {
                    connectionDetails = networkConnectionType;
                }
            }
            CDAndroidNativeCalls.deliverLong(71, connectionDetails);
        }
    }

    /**
     * showReadRationalDialog uses this so that a build without a need_read_permission string still
     * shows the write-permission text.
     */
    private int GetResourceStringWithBackup(final String name, final int backup) {
        // Falls back to the backup id when the named string resource does not exist
        int resStringID = getResources().getIdentifier(name, "string", getPackageName());
        if (resStringID != 0) {
            return resStringID;
        }
        return backup;
    }

    /**
     * Shown after a read-permission denial when a rationale is allowed. Its only button closes the
     * dialog without asking for the permission again.
     */
    private void showReadRationalDialog(final Activity activity) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setCancelable(false);
                builder1.setMessage(GetResourceStringWithBackup("need_read_permission", R.string.need_write_permission));

                builder1.setPositiveButton(R.string.bad_install_close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });

                AlertDialog alert1 = builder1.create();
                alert1.show();
            }
        });
    }



    /**
     * Unlike the read version, the button asks for WRITE_EXTERNAL_STORAGE again with the same
     * request code, so the answer returns to the write branch of onRequestPermissionsResult.
     */
    private void showWriteRationalDialog(final Activity activity) {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setCancelable(false);
                builder1.setMessage(R.string.need_write_permission);

                builder1.setPositiveButton(R.string.bad_install_close,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PermissionHelper.requestPermissions(activity,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },ANDROID_PERMISSION_WRITE_STORAGE);
                            }
                        });

                AlertDialog alert1 = builder1.create();
                alert1.show();
            }
        });
    }

    /**
     * Synchronized on the class. Returns null before the first onCreate has stored the instance.
     */
    public static synchronized LifeCycleEvents getGameInstance() {
        return mActivity;
    }

    /**
     * Reads the static flag, which is false again after onDestroy.
     */
    public static boolean isSharedLibraryLoaded() {
        return mLibrariesLoaded;
    }

    /**
     * Hides the system bars and the cutout area through an insets controller chosen by API level:
     * R and later, O and later, or older. On P and later it first sets the window's cutout mode
     * through SdkCompat.
     */
    private void hideSystemUI() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {   //In Android 28
            WindowManager.LayoutParams wml = getWindow().getAttributes();

            app.platform.SdkCompat.setShortEdgesCutoutMode(wml);
        }

        View windowView = getWindow().getDecorView();
        Window w = getWindow();
        ViewHelper view = new ViewHelper(windowView);
        InsetsController controller;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            controller = new l0_2(w, view);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            controller = new k0_2(w, view);
        } else {
            controller = new j0_2(w, view);
        }
        controller.hide(WindowInsetsCompat.Type.systemBars());
        controller.hide(WindowInsetsCompat.Type.displayCutout());
        controller.applyBehavior();
    }

    /**
     * Installed only when isGooglePlayGamesForPC is true. The listener reports an event as handled
     * only when it made a native call; other pointer events and non-pointer sources return false
     * to the framework.
     */
    private void SetupMouseInput() {
        // Mouse hover and vertical scroll are forwarded to the game as touch events
        mView.setOnGenericMotionListener((view, event) -> {
            boolean handled = false;
            if (event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
                // Actions other than hover and a real scroll leave pointerId at -1, so they are
                // not forwarded.
                int action = event.getAction();
                int pointerId = -1;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_MOVE:
                        pointerId = 0;
                        action = AMOTION_EVENT_ACTION_HOVER_MOVE;
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        double scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                        // Values within ±0.0001 count as no scroll and are ignored. Positive
                        // values map to the DOWN code and negative values to UP, so an axis value
                        // of 1.0 sends action 8.
                        if (scroll < -0.0001 || scroll > 0.0001) {
                            action = scroll > 0.0 ? AMOTION_EVENT_ACTION_SCROLL_VERTICAL_DOWN : AMOTION_EVENT_ACTION_SCROLL_VERTICAL_UP;
                            pointerId = 0;
                        }
                        break;
                }
                if (pointerId >= 0 && mLibrariesLoaded && mOKtoCallGame) {
                    long ts = event.getEventTime();
                    float pox = event.getX();
                    float poy = event.getY();
                    m_lastPozX = pox;
                    m_lastPozY = poy;
                    // Sent as pointer 0 of 1, with -1 as the changed pointer and no history, the
                    // same shape as a single-finger sample.
                    handled = CDAndroidNativeCalls.onTouchEvent(0, 1, action, pointerId, -1, pox, poy, ts, false, 0, 0);
                }
            }
            return handled;
        });
    }

    /**
     * Builds the content view only once; later calls do nothing while mView is set. The surface
     * callbacks post to mLifeCycleDispatcher, which onCreate creates later in the same call.
     */
    private void setupView() {
        if (mView == null) {
            final View contentView = new CDSurfaceView(this);
            contentView.setFocusable(false);
            contentView.setFocusableInTouchMode(false);

            mView = (SurfaceView)contentView;
            mSurfaceHolder = mView.getHolder();

            final LifeCycleEvents owner = this;
            final View touchTarget = mView;
            touchTarget.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    boolean retVal = false;
                    // Forwards only events for the view this listener was attached to; anything
                    // else returns false.
                    if( v == touchTarget ) {
                        retVal = owner.myOnTouch( event);
                    }
                    return retVal;
                }
            });

            mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d(TAG, "surfaceChanged(" + format + ", " + width + ", " + height + ")");
                    // The size is stored before the message is posted, so getCurrentSafeFrame can
                    // normalize with it at once. Format, width and height travel in a Bundle that
                    // handleMessage unpacks.
                    mSurfaceWidth = width;
                    mSurfaceHeight = height;

                    Bundle bundle = new Bundle();
                    bundle.putInt("format", format);
                    bundle.putInt("width", width);
                    bundle.putInt("height", height);
                    Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_SURFACE_CHANGED, bundle);
                    mLifeCycleDispatcher.sendMessage(msg);
                }

                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(TAG, "surfaceCreated()");
                    Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_SURFACE_CREATED);
                    mLifeCycleDispatcher.sendMessage(msg);
                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(TAG, "surfaceDestroyed()");
                    Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_SURFACE_DESTROYED);
                    mLifeCycleDispatcher.sendMessage(msg);
                }
            });

            setContentView(contentView);
            addSystemUIVisibilityChangeListener();
        }
    }


    /**
     * Order matters here. The view is set up before super.onCreate, the dispatcher thread starts
     * before the first message is posted, and mOKtoCallGame is set before CDAM_ON_CREATE is
     * queued, so the dispatcher forwards that message instead of dropping it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "DorraLio Main Activity: onCreate()");

        if (OnCreateDummyObject != null) {
            Log.d(TAG, "onCreate() Buggy life cycle, killing process");
            System.exit(0);
            return;
        }
        OnCreateDummyObject = new Object();

        // NOTE: If you call requestWindowFeature() you must do so before
        // adding any contents to the window, either yourself or with one of the setContentView() methods.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LifeCycleEvents.mActivity = this;

        // Below R, the window flag makes the activity full screen; R and later use the insets
        // controller a few lines below.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            deprecatedSetFullScreen();
        }

        setupView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController windowInsetsController = getWindow().getInsetsController();
            if (null != windowInsetsController) {
                windowInsetsController.hide(WindowInsets.Type.statusBars());
                windowInsetsController.hide(WindowInsets.Type.navigationBars());
                windowInsetsController.hide(WindowInsets.Type.systemBars());
            }
        }


        // Track the display cutout safe insets whenever the layout changes
        mView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int deviceVersion = android.os.Build.VERSION.SDK_INT;
                WindowInsets windowInsets = mView.getRootWindowInsets();
                // Cutout data exists only from Android P on. When the window reports no cutout,
                // the previous offsets are kept rather than reset to zero.
                if (  null != windowInsets && deviceVersion >= Build.VERSION_CODES.P ) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if ( null != displayCutout ) {
                        synchronized(mCutoutOffsets) {
                            mCutoutOffsets[SFO_LEFT] = displayCutout.getSafeInsetLeft();
                            mCutoutOffsets[SFO_TOP] = displayCutout.getSafeInsetTop();
                            mCutoutOffsets[SFO_RIGHT] = displayCutout.getSafeInsetRight();
                            mCutoutOffsets[SFO_BOTTOM] = displayCutout.getSafeInsetBottom();
                        }
                    }
                }
            }
        });

        super.onCreate( savedInstanceState );

        mAssets = getAssets();

        // The null check keeps an existing dispatcher thread instead of starting a second one.
        if ( mLifeCycleDispatcherThread == null ) {
            mLifeCycleDispatcherThread = new HandlerThread("LifeCycleDispatcher", Process.THREAD_PRIORITY_DISPLAY);
            mLifeCycleDispatcherThread.start();
            mLifeCycleDispatcher = new LifeCycleDispatcher(mLifeCycleDispatcherThread.getLooper());
        }

        if (isGooglePlayGamesForPC()) {
            SetupMouseInput();
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    
        if ( !mLibrariesLoaded ) {
            // The native libraries did not load: tell the user why and close
            final boolean hasNeon = mHasNEON;
            final LifeCycleEvents activity = this;
            runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    builder1.setCancelable(false);
                    if (!hasNeon) {
                        builder1.setMessage(R.string.no_neon_support);
                    }
                    else {
                        builder1.setMessage(R.string.bad_install_error);
                    }
                    builder1.setPositiveButton(R.string.bad_install_close,
                                               new  DialogInterface.OnClickListener() {
                                                   public void onClick(DialogInterface dialog, int id) {
                                                       activity.finish();
                                                   }
                                               });
                    
                    AlertDialog alert1 = builder1.create();
                    alert1.show();
                }
            });
        }
        else {
            PermissionCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // From this point the dispatcher and the gated helpers forward events to native code.
            mOKtoCallGame = true;
            
            CDAndroidNativeCalls.deliverBoolean(70, true);
        }

        if (mOKtoCallGame) {
            CDAndroidNativeCalls.deliverBoolean(73, mHasNEON);
        }

        // Sending events to the game
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_CREATE, savedInstanceState);
        mLifeCycleDispatcher.sendMessage(msg);

        // Process extras from intents etc
        Intent intent = getIntent();
        // Setting mNewIntentCalled makes the first onResume process the launch intent too, not
        // only intents from onNewIntent.
        if (null != intent) {
            mNewIntentCalled = true;
            Bundle extras = intent.getExtras();
            if ( null != extras ) {
                Log.d(TAG, "onCreate() with intent extras: \n");

                // Only the LOGIN_STUB, DEEPLINK and push message id keys are read here; any other
                // extra is ignored.
                for (String key : extras.keySet() ) {
                    if (key.equals("LOGIN_STUB")) {
                        mloginStubOverride = extras.getString(key);
                        Log.d(TAG, "onCreate() Got AQA Account LOGIN_STUB from Intent Extras: " + mloginStubOverride + "\n");
                    } else if (key.equals("DEEPLINK")) {
                        String deepLink = extras.getString(key);
                        // JsonUtils.wrap receives the opening and closing text of a JSON object
                        // with a location field around the deep-link value; onResume sends the
                        // result once.
                        mDeepLinkMsgdOnCreate = JsonUtils.wrap(
                            "{ \"location\":\"",deepLink,"\" }"
                        );
                        Log.d(TAG, "onCreate() Got AQA DEEPLINK: " + deepLink + "\n");
                    } else if (key.equals(pushNotificationMessageIdKey)) {
                        mPushNotificationMessageIdOnCreate = extras.getString(key);
                    }
                }
            }
        }
        Context ctx = getApplicationContext();
        PackageManager pm = ctx.getPackageManager();
        // The callback tracker is registered only when this package holds both
        // ACCESS_NETWORK_STATE and INTERNET. Otherwise the connection state stays at its initial
        // values: not available, type 0.
        if(pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, "com.dorralio.cat22") == PackageManager.PERMISSION_GRANTED &&
           pm.checkPermission(Manifest.permission.INTERNET, "com.dorralio.cat22") == PackageManager.PERMISSION_GRANTED) {
            NetworkConnectivityCallback(ctx);
        }

        // The input mapping provider set here is cleared again in onDestroy.
        if (isGooglePlayGamesForPC()) {
            InputMappingClient inputMappingClient = Input.getInputMappingClient(this);
            inputMappingClient.setInputMappingProvider(new CDInputMapProvider(this));
        }

        // Init the Anzu SDK
        Log.d(TAG, "Calling Anzu.SetContext");
        Anzu.SetContext(ctx);

        if (mOKtoCallGame) {
            CDAndroidNativeCalls.onMainActivityCreate(this);
        }

        // Looks up the text box layout and edit-text ids by name, so a missing resource is passed
        // as id 0.
        CDAndroidSystemTextbox.PrepareFutureTextBox(this, getResources().getIdentifier("system_textbox", "layout", getPackageName()),
            getResources().getIdentifier("simpleEditText", "id", getPackageName()));
    }
    
    /**
     * Like the other lifecycle overrides, this only posts a message; the native call happens later
     * on the dispatcher thread.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();

        // Note : Keep this out of the activateState call
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_START);
        mLifeCycleDispatcher.sendMessage(msg);
    }
    
    /**
     * Handles at most one pending intent per arrival, in priority order: the general_deep_linking
     * extra, the url extra, a data URI with a location parameter, an NDEF-discovered NFC action,
     * then any other data URI. Push receipts from the extras are sent before that choice, and the
     * DEEPLINK JSON from onCreate is delivered after it.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
        // Pairs with the unbind in onPause.
        if (connectivityReceiver != null) {
            connectivityReceiver.bind(getApplicationContext());
        }
        Uri appLinkData = null;
        Intent appLinkIntent = getIntent();
        if (appLinkIntent != null &&  mNewIntentCalled) {

            String appLinkAction = appLinkIntent.getAction();
            appLinkData = appLinkIntent.getData();

            String deepLinkContent = null;
            String urlForGame = null;
            if (appLinkIntent.getExtras() != null )  {
                Log.d(TAG, "onResume() with new intent extras: " + appLinkIntent.getExtras() );

                Bundle extras = appLinkIntent.getExtras();
                for (String key : extras.keySet() ) {
                    // getString returns null for values that are not strings, so such extras are
                    // logged as null.
                    Log.d(TAG, "onResume() intent extras  PAIR: " + key + " = \"" + extras.getString(key) + "\"\n");

                    if (key.equals(pushNotificationMessageIdKey)) {
                        // "cd_message_id"
                        String mid = extras.getString(key);
                        // An id equal to the one in the launch intent is tagged Launch; any other
                        // id, such as one from a notification tapped while the app was running,
                        // stays Wake.
                        String launchWakeTag = "Wake";

                        if (null != mPushNotificationMessageIdOnCreate) {
                            if (mPushNotificationMessageIdOnCreate.equals(mid)) {
                                launchWakeTag = "Launch";
                            }
                        }
                        // ReceiptTags builds the receipt from the message id, the ';' argument and
                        // the Launch or Wake tag.
                        String recept = ReceiptTags.start(mid, ";").append(launchWakeTag).toString();

                        CDAndroidNativeCalls.deliverString(79, recept);
                        Log.d(TAG, "onResume() Seding Puch Notification Recept: " + recept + "\n");
                    }

                }

                // Only one of these two extras is used; general_deep_linking wins when both are
                // present.
                if(appLinkIntent.getExtras().containsKey("general_deep_linking")) {
                    deepLinkContent = appLinkIntent.getExtras().getString("general_deep_linking");
                    Log.d(TAG, "general_deep_linking : " + deepLinkContent);
                } else if (appLinkIntent.getExtras().containsKey("url")) {
                    // url=http://example.com/
                    urlForGame = "url=" + appLinkIntent.getExtras().getString("url");
                    Log.d(TAG, "Get url link : " + urlForGame);
                }
            }
            if (deepLinkContent != null) {
                if (LifeCycleEvents.mLibrariesLoaded && LifeCycleEvents.mOKtoCallGame) {
                    Log.i(TAG, "Incoming general deep link: " + deepLinkContent);
                    CDAndroidNativeCalls.deliverString(69, deepLinkContent);
                }
            } else if (urlForGame != null) {
                if (LifeCycleEvents.mLibrariesLoaded && LifeCycleEvents.mOKtoCallGame) {
                    Log.i(TAG, "Incoming URL: " + urlForGame);
                    CDAndroidNativeCalls.deliverString(69, urlForGame);
                }
            } else if (appLinkData != null && appLinkData.getQueryParameter("location") != null) {
                if (LifeCycleEvents.mLibrariesLoaded && LifeCycleEvents.mOKtoCallGame) {
                    Log.i(TAG, "Incoming deep link: " + appLinkData.toString());
                    Log.i(TAG, "getQueryParameter for location : " + appLinkData.getQueryParameter("location"));
                    if (appLinkData.getQueryParameter("location") != null) {
                        String resString = "location=" + appLinkData.getQueryParameter("location");
                        Log.i(TAG, "Incoming deep link resString: " + resString);
                        CDAndroidNativeCalls.deliverString(69, resString);
                    }
                }
            } else if (appLinkAction != null && appLinkAction.equals(NfcAdapter.ACTION_NDEF_DISCOVERED)) {
                // The tag id is copied into each record bundle, and a missing id becomes an empty
                // array.
                byte[] tagID = appLinkIntent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                Log.i(TAG, "Process NFC tag information ");
                Parcelable[] rawMsgs = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    rawMsgs = DeprecatedGetParcelableArrayExtra(appLinkIntent, NfcAdapter.EXTRA_NDEF_MESSAGES);
                } else {
                    rawMsgs = DeprecatedGetParcelableArrayExtra(appLinkIntent, NfcAdapter.EXTRA_NDEF_MESSAGES);
                }

                // Each record of each message becomes one flat Bundle holding its message and
                // record index. Two messages with three records and one record give four bundles,
                // with the pairs (0,0), (0,1), (0,2) and (1,0).
                if (rawMsgs != null && rawMsgs.length > 0) {
                    NdefMessage[] msgs = new NdefMessage[rawMsgs.length];
                    ArrayList<Bundle> msgBundles = new ArrayList<Bundle>();
                    for (int ii = 0; ii < rawMsgs.length; ii++) {
                        msgs[ii] = (NdefMessage) rawMsgs[ii];
                        NdefRecord[] records = msgs[ii].getRecords();
                        if (records != null && records.length > 0) {
                            for (int jj = 0; jj < records.length; jj++) {
                                Bundle record = new Bundle();
                                record.putInt("message", ii);
                                record.putInt("record", jj);
                                record.putInt("TNF", records[jj].getTnf());
                                byte[] payload = records[jj].getPayload();
                                // Null byte fields are replaced with empty arrays, so the receiver
                                // finds payload, id, type and tagID in each bundle.
                                if (payload != null) {
                                    record.putByteArray("payload", payload);
                                } else {
                                    record.putByteArray("payload", new byte[0]);
                                }
                                byte[] id = records[jj].getId();
                                if (id != null) {
                                    record.putByteArray("id", id);
                                } else {
                                    record.putByteArray("id", new byte[0]);
                                }
                                byte[] type = records[jj].getType();
                                if (type != null) {
                                    record.putByteArray("type", type);
                                } else {
                                    record.putByteArray("type", new byte[0]);
                                }
                                if (tagID != null) {
                                    record.putByteArray("tagID", tagID);
                                } else {
                                    record.putByteArray("tagID", new byte[0]);
                                }

                                msgBundles.add(record);
                            }
                        }
                    }
                    // Converted to an array because deliverBundleArray takes a Bundle[].
                    Bundle[] msgsBundleArray = new Bundle[msgBundles.size()];
                    msgBundles.toArray(msgsBundleArray);
                    CDAndroidNativeCalls.deliverBundleArray(61, msgsBundleArray);
                }
            } else {
                // Fallback for any other data URI, which is sent as its full string under 35
                // rather than 69.
                appLinkData = appLinkIntent.getData();
                if (appLinkData != null) {
                    if (LifeCycleEvents.mLibrariesLoaded && LifeCycleEvents.mOKtoCallGame) {
                        Log.i(TAG, "Incoming deep link: " + appLinkData.toString());
                        CDAndroidNativeCalls.deliverString(35, appLinkData.toString());
                    } 
                }
            }
            // Cleared even when nothing was sent, for example when the library flags were off, so
            // the same intent is not handled again on the next resume.
            mNewIntentCalled = false;
        }

        // Sent only once. While the library flags are off, the JSON is kept for a later resume.
        if (mDeepLinkMsgdOnCreate != null && mLibrariesLoaded && mOKtoCallGame) {
            CDAndroidNativeCalls.deliverString(69, mDeepLinkMsgdOnCreate);
            Log.d(TAG, "onResume() Got AQA Account DEEPLINK from Intent Extras: " + mDeepLinkMsgdOnCreate + "\n");
            mDeepLinkMsgdOnCreate = null;
        }

        // Note : Keep this out of the activateState call
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_RESUME);
        mLifeCycleDispatcher.sendMessage(msg);
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "onRestart()");
        super.onRestart();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
        // Unregisters the broadcast receiver that onResume registered.
        if (connectivityReceiver != null) {
            connectivityReceiver.unbind(getApplicationContext());
        }

        // Note : Keep this out of the activateState call
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_PAUSE);
        mLifeCycleDispatcher.sendMessage(msg);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();

        // Note : Keep this out of the activateState call
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_STOP);
        mLifeCycleDispatcher.sendMessage(msg);
    }

    /**
     * Tears down in a fixed order: stop ticking, send CDAM_ON_DESTROY to native code directly on
     * this thread instead of queueing it, quit the dispatcher looper, clear mLibrariesLoaded, then
     * exit the process.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        if (isGooglePlayGamesForPC()) {
            InputMappingClient inputMappingClient = Input.getInputMappingClient(this);
            inputMappingClient.clearInputMappingProvider();
        }

        // Stopping the tick first means the dispatcher does not post another CDAM_TICK while its
        // looper shuts down.
        setLifeCycleTick(false);
        if (mLibrariesLoaded && mOKtoCallGame) {
            CDAndroidNativeCalls.lifeCycleEvent(CDAM_ON_DESTROY, null, null, 0, 0, 0, 0);
        }
        // Looper.quit drops any messages still queued behind this point, so pending lifecycle or
        // surface events never reach native code.
        mLifeCycleDispatcher.getLooper().quit();

        // Shared libraries will need to be loaded again if the app is restarted
        mLibrariesLoaded = false;

        // Exiting also discards static state such as OnCreateDummyObject, so the next launch
        // starts in a new process.
        System.exit(0);

    }

    /**
     * On PC only, space sends a native touch-down at the last mouse position and Escape sends a
     * fake back event through the surface view. The key is passed to the superclass either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isGooglePlayGamesForPC()) {
            if (keyCode == KeyEvent.KEYCODE_SPACE) {
                // Space presses at the last mouse position
                CDAndroidNativeCalls.onTouchEvent(0, 1, MotionEvent.ACTION_DOWN, 0, -1, m_lastPozX, m_lastPozY, event.getEventTime(), false, 0, 0);
            } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (mView != null && mView instanceof CDSurfaceView) {
                    CDSurfaceView view = (CDSurfaceView)mView;
                    view.sendFakeBackEvent();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Completes the tap begun in onKeyDown with ACTION_UP at the same stored position.
        if (isGooglePlayGamesForPC() && keyCode == KeyEvent.KEYCODE_SPACE) {
            CDAndroidNativeCalls.onTouchEvent(0, 1, MotionEvent.ACTION_UP, 0, -1, m_lastPozX, m_lastPozY, event.getEventTime(), false, 0, 0);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "onLowMemory()");
        super.onLowMemory();
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_LOW_MEMORY);
        mLifeCycleDispatcher.sendMessage(msg);
    }

    /**
     * outState travels as message.obj and is read on the dispatcher thread after this method has
     * returned.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState()");
        super.onSaveInstanceState(outState);

        // Note : Keep this out of the activateState call
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_SAVE_INSTANCE_STATE, outState);
        mLifeCycleDispatcher.sendMessage(msg);
    }

    /**
     * Runs the native SDK hooks for one state on the UI thread, and only while library calls are
     * allowed. The activity argument is always cached in mCachedActivity, which onActivityResult
     * prefers over this activity. State 7 goes to onSaveInstanceState with icicle and state 8 to
     * onNewIntent with extra.
     */
    public void activateState(Activity activity, final int state, final Bundle icicle, final Intent extra) {

        mCachedActivity = activity;

        if (mLibrariesLoaded && mOKtoCallGame) {

            runOnUiThread( new Runnable() {
                public void run() {
                    switch (state) {
                        // Both native onCreate hooks run first; then a flag is delivered under 83
                        // and mOnCreateCalled is set.
                        case CDAM_ON_CREATE:
                            Log.i(TAG, "activateState: PRE call SDks::oncreate");
                            CDAndroidNativeCalls.onCreate(activity, icicle);
                            CDAndroidNativeCalls.onCreateDelayed(activity, icicle);
                            CDAndroidNativeCalls.deliverBoolean(83, true);
                            mOnCreateCalled = true;
                            Log.i(TAG, "activateState: Post call SDks::oncreate");
                            break;
                        case CDAM_ON_START:
                            CDAndroidNativeCalls.onStart(activity);
                            break;
                        case CDAM_ON_RESUME:
                            CDAndroidNativeCalls.onResume();
                            break;
                        case CDAM_ON_PAUSE:
                            CDAndroidNativeCalls.onPause();
                            break;
                        case CDAM_ON_STOP:
                            CDAndroidNativeCalls.onStop();
                            break;
                        case CDAM_ON_DESTROY:
                            CDAndroidNativeCalls.onDestroy();
                            break;
                        case ANDROID_MSG_ON_SAVE_INSTANCE_STATE:
                            CDAndroidNativeCalls.onSaveInstanceState(icicle);
                            break;
                        case ANDROID_MSG_ON_NEW_INTENT:
                            CDAndroidNativeCalls.onNewIntent(activity, extra);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns the previous tick state. Only a change from off to on posts a CDAM_TICK; after that
     * handleMessage keeps the chain going, so calling with true while already ticking posts
     * nothing more.
     */
    public boolean setLifeCycleTick(boolean tick) {
        boolean old_tick = false;

        synchronized(mLifeCycleTickLock) {
            old_tick = mLifeCycleTicking;
            if (!mLifeCycleTicking && tick) {
                Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_TICK);
                mLifeCycleDispatcher.sendMessage(msg);
            }
            mLifeCycleTicking = tick;
        }

        return old_tick;
    }

    public boolean myOnTouch(final MotionEvent ev) {

        boolean result = false;
        boolean handled = false;

        // The pointer count and the action are read once, because they apply to every historical
        // sample as well as the current one.
        int pc = ev.getPointerCount();
        int ac = ev.getAction();

        // Historical samples are sent first, then the current sample, one native call per pointer.
        // Returns true if any of the native calls handled the event.

        for (int j = 0; j < ev.getHistorySize(); j++) {

            long ts = ev.getHistoricalEventTime(j);

            for (int i = 0; i < pc; i++) {
                int     pidx    = i;            // This index will map to the data structure's index i of its member arrays
                int     pid     = ev.getPointerId(pidx);
                float   pox     = ev.getHistoricalX(pidx, j);
                float   poy     = ev.getHistoricalY(pidx, j);
                int     maski   = ac & MotionEvent.ACTION_MASK;
                int     pointerChangeId = -1;
                if ( maski == MotionEvent.ACTION_POINTER_DOWN || maski == MotionEvent.ACTION_POINTER_UP) {
                    // For a POINTER_DOWN or POINTER_UP action, the index bits name the pointer
                    // that changed. Action 0x0105, for example, masks to POINTER_DOWN (5) with
                    // index 1, so pointerChangeId is the id of pointer 1; other actions keep -1.
                    int idx = (ac & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    pointerChangeId = ev.getPointerId(idx);
                }

                //  call the native code immediately
                if (mLibrariesLoaded && mOKtoCallGame) {
                    // Historical calls pass true together with the sample index j and the history
                    // size, so native code can tell sample 0 of 3 apart from the current sample.
                    handled = CDAndroidNativeCalls.onTouchEvent(i, pc, ac, pid, pointerChangeId, pox, poy, ts, true, j, ev.getHistorySize());
                }

                if ( handled ) {
                    result = true; // We know about this touch event, so set the global return value
                }
            }
        }

        // The current sample uses the event's own time and is marked non-historical, with index
        // and count 0.
        long ts = ev.getEventTime();
        for (int i = 0; i < pc; i++) {
            int     pidx    = i;            
            int     pid     = ev.getPointerId(pidx);
            float   pox     = ev.getX(pidx);
            float   poy     = ev.getY(pidx);
            int     maski   = ac & MotionEvent.ACTION_MASK;
            int     pointerChangeId = -1;
            if ( maski == MotionEvent.ACTION_POINTER_DOWN || maski == MotionEvent.ACTION_POINTER_UP) {
                int idx = (ac & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                pointerChangeId = ev.getPointerId(idx);
            }

            //  call the native code immediately
            if (mLibrariesLoaded && mOKtoCallGame) {
                handled = CDAndroidNativeCalls.onTouchEvent(i, pc, ac, pid, pointerChangeId, pox, poy, ts, false, 0, 0);
            }

            if ( handled ) {
                result = true; // We know about this touch event, so set the global return value
            }
        }

        return result;
    }

    /**
     * Runs on the LifeCycleDispatcher thread, so the lifeCycleEvent calls made here happen one at
     * a time, in posting order, off the UI thread. Messages that arrive before library calls are
     * allowed are dropped, not kept for later.
     */
    public final class LifeCycleDispatcher extends Handler {
        public LifeCycleDispatcher(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {

            if (mLibrariesLoaded && mOKtoCallGame) {
                switch (message.what) {
                    case CDAM_ON_CREATE:
                        // Only CDAM_ON_CREATE passes the static activity together with the
                        // saved-state Bundle.
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, mActivity, message.obj, 0, 0, 0, 0);
                        break;
                    case CDAM_ON_START:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    case CDAM_ON_RESUME:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    case CDAM_ON_PAUSE:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    case CDAM_ON_STOP:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    case CDAM_ON_DESTROY:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        getLooper().quit();
                        break;
                    case CDAM_ON_SAVE_INSTANCE_STATE:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, message.obj, null, 0, 0, 0, 0);
                        break;
                    case CDAM_ON_NEW_INTENT:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, message.obj, null, 0, 0, 0, 0);
                        break;
                    case CDAM_TICK:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    case CDAM_SURFACE_CREATED:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    case CDAM_SURFACE_CHANGED:
                        // A null bundle skips the native call.
                        Bundle bundle = (Bundle)message.obj;
                        if (bundle != null) {
                            int format = bundle.getInt("format");
                            int width = bundle.getInt("width");
                            int height = bundle.getInt("height");
                            CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, format, width, height, 0);
                        }
                        break;
                    case CDAM_SURFACE_DESTROYED:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    case CDAM_ON_FOCUS_CHANGED:
                        // arg1 carries the focus state as 1 or 0, set by onWindowFocusChanged.
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, message.arg1, 0, 0, 0);
                        break;
                    case CDAM_ON_LOW_MEMORY:
                        CDAndroidNativeCalls.lifeCycleEvent(message.what, null, null, 0, 0, 0, 0);
                        break;
                    default:
                        // Codes without a case here go to the Handler default, which does nothing.
                        super.handleMessage(message);
                        break;
                }
            }

            // Keep ticking while ticking is enabled and no tick is already queued
            synchronized (mLifeCycleTickLock) {
                // The hasMessages check keeps at most one tick queued, even when setLifeCycleTick
                // has just posted one. Ticks follow each other with no delay in between.
                if (mLifeCycleTicking && !hasMessages(CDAM_TICK)) {
                    Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_TICK);
                    mLifeCycleDispatcher.sendMessage(msg);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public void setInputType(final int inputType) {
        // Does nothing unless mView is a CDSurfaceView, for example before setupView. Unknown
        // codes keep plain text and leave the current IME action as it was.
        if (mView instanceof CDSurfaceView) {
            CDSurfaceView view = (CDSurfaceView)mView;

            int setInput = InputType.TYPE_CLASS_TEXT;

            switch (inputType) {
                case JAVA_KEYBOARD_DEFAULT:
                    view.setIMEFlags(EditorInfo.IME_ACTION_DONE);
                    break;

                case JAVA_KEYBOARD_NUMERIC:
                    setInput = InputType.TYPE_CLASS_NUMBER;
                    view.setIMEFlags(EditorInfo.IME_ACTION_DONE);
                    break;

                case JAVA_KEYBOARD_EMAIL:
                    setInput = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    view.setIMEFlags(EditorInfo.IME_ACTION_SEND);
                    break;

                case JAVA_KEYBOARD_HTTP:
                    setInput = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT;
                    view.setIMEFlags(EditorInfo.IME_ACTION_GO);
                    break;

                case JAVA_KEYBOARD_PASSWORD:
                    setInput = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    view.setIMEFlags(EditorInfo.IME_ACTION_DONE);
                    break;
            }
            view.setInputType(setInput);
        }
    }

    public void enableKeyboardPasswordMode() {
        if (mView != null && mView instanceof CDSurfaceView)
        {
            CDSurfaceView view = (CDSurfaceView)mView;
            view.enablePasswordMode();
        }
    }

    /**
     * The Runnable captures text and selection and runs on the UI thread, so this method can be
     * called from any thread.
     */
    public void updateInternalJavaEditText(String text, int selection) {
        if (mView instanceof CDSurfaceView) {
            runOnUiThread(new Runnable() {
                public void run() {
                    CDSurfaceView view = (CDSurfaceView) mView;
                    view.updateTextAndSelection(text, selection);
                }
            });
        }
    }

    /**
     * Only the first clip item is read and coerced to text; an empty or absent clip gives an empty
     * string.
     */
    public String GetClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            return clipboard.getPrimaryClip().getItemAt(0).coerceToText(getApplicationContext()).toString();
        }
        return "";
    }

    /**
     * Null text is ignored; otherwise the text is used as both the clip label and its content.
     */
    public void SetClipboardText(String text) {
        if (text == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    public String GetStringFromID(String id) {
        return CDAndroidNativeCalls.GetStringFromID(id);
    }

    /**
     * Hides the bars again on each focus change, with the insets controller on R and later and the
     * legacy flags before, then posts the focus state to the dispatcher.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG,"onWindowFocusChanged(" + hasFocus + ")");
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        if ( null != decorView) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                WindowInsetsController windowInsetsController = getWindow().getInsetsController();
                if (null != windowInsetsController) {
                    windowInsetsController.hide(WindowInsets.Type.statusBars());
                    windowInsetsController.hide(WindowInsets.Type.navigationBars());
                    windowInsetsController.hide(WindowInsets.Type.systemBars());
                }

            } else {
                deprecatedSetSystemUiVisibility(decorView);
            }
        }

        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_FOCUS_CHANGED);
        msg.arg1 = hasFocus ? 1 : 0;
        mLifeCycleDispatcher.sendMessage(msg);
    }

    //   ------------------
    //   ASSET MANAGER CODE
    //   ------------------

    // This walk assest recursively navigates the asset directory and returns all *.mp3 files.
    // They are walked relative to a parent's path:
    //     e.g. parentPath/childFile1.txt
    //     e.g. parentPath/childDir1/childFile1.txt
    private void WalkAssets(AssetManager mgr, StringBuilder files, String parentPath) throws IOException {
        String[] assets = mgr.list(parentPath);
        if (assets != null)
        {
            for (String nextAsset : assets)
            {
                String fullPath = parentPath.isEmpty() ? nextAsset : F_2.g(parentPath, "/", nextAsset);
                // Names without a dot are treated as directories and searched; names with a dot
                // are treated as files, so a directory whose name contains a dot is not searched.
                if (!nextAsset.contains("."))
                {
                    // No Sign of a file extention.
                    WalkAssets(mgr, files, fullPath);
                }
                else
                {
                    // This is an real file
                    Log.e(TAG, "WalkAssets: File: " + fullPath);
                    if (nextAsset.endsWith(".mp3"))
                    {
                        // Each match is added with a trailing ';', so the result looks like
                        // a/b.mp3;c.mp3;
                        files.append(fullPath + ";");
                    }
                }
            }
        }
    }

    /**
     * Starts the walk at the asset root. An IOException partway through returns whatever was
     * collected up to that point.
     */
    @Override
    public String GetAssetListing() {
        AssetManager mgr = getAssets();

        StringBuilder builder = new StringBuilder();
        try
        {
            WalkAssets(mgr, builder, "");
        }
        catch (IOException e)
        {
            Log.e(TAG, "GetAssetListing: Error listing assets", e);
        }

        return builder.toString();
    }

    /**
     * Simple accessors on an AssetFileDescriptor, such as one returned by assetOpen.
     */
    public FileDescriptor assetGetFileDescriptor(AssetFileDescriptor afd) {
        return afd.getFileDescriptor();
    }
    
    public long assetGetLength(AssetFileDescriptor afd) {
        return afd.getLength();
    }
    
    public long assetGetStartOffset(AssetFileDescriptor afd) {
        return afd.getStartOffset();
    }
    
    /**
     * Logs the failure and returns null when the asset cannot be opened as a descriptor, so
     * callers must check for null before using the accessors above.
     */
    public AssetFileDescriptor assetOpen(String filename) {
        try {
            return mAssets.openFd(filename);
        }
        catch (FileNotFoundException fe) {
            Log.e(TAG, "assetOpen File not found in APK: " + filename);
        }
        catch (IOException ioe) {
            Log.e(TAG, "assetOpen Error in LifeCycleEvents.assetOpen():" + ioe.toString());
            Log.e(TAG, "assetOpen Stack Trace: " + Log.getStackTraceString(ioe));
        }
        
        return null;
    }

    /**
     * A failure to close is only logged.
     */
    public void assetClose(AssetFileDescriptor afd)
    {
        try
        {
            afd.close();
        }
        catch (IOException ioe)
        {
            Log.e(TAG, "Error in LifeCycleEvents.assetClose():" + ioe.toString());
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(ioe));
        }
    }

    /**
     * Copies numFiles assets, from index 0 up, from names built by NameFormatter into outputPath +
     * AndroidDataEXi.car; for i = 2 that is outputPath + AndroidDataEX2.car. outputPath is joined
     * as it is, so it needs its own trailing separator. A missing or unreadable file is logged and
     * skipped, and the loop goes on with the next index.
     */
    public void copyAssetsToNative(int numFiles, String outputPath) {
        Log.d(TAG, "copyAssetsToNative: numFiles = " + numFiles);

        int size = 0;
        InputStream input = null;
        int numRead = 0;
        for (int i = 0 ; i < numFiles ; i++) {
            String filename = NameFormatter.format(i, "cddata/AndroidDataEX", ".car.mp3");
            String outputFilename = outputPath + "AndroidDataEX" + i + ".car";

            size = 0;
            try {
                input = mAssets.open(filename);
                File file = new File(outputFilename);
                // try-with-resources closes both streams even when a read or write fails; size
                // counts the bytes written, for the log.
                try (InputStream in = input; FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    while ( (numRead = in.read(buffer, 0,  buffer.length)) != -1) {
                        fos.write(buffer, 0, numRead);
                        size += numRead;
                    }
                }

                Log.i(TAG, "copyAssetsToNative Size: " + size);
            }
            catch (FileNotFoundException fe) {
                Log.e(TAG, "copyAssetsToNative: NOT FOUND");
            }
            catch (IOException ioe) {
                Log.e(TAG, "copyAssetsToNative: IOException:");
            }
        }
    }

    /**
     * Reads the whole text asset one byte at a time, treating each byte as a char, and trims the
     * result. Returns null when the file is missing or cannot be read.
     */
    public String assetGetNumberOfRequiredDownloads() {
        String re = null;
        try {
            String filename = "cddata/numreq.txt";
            InputStream input = mAssets.open(filename);
            StringBuilder strBuilder = new StringBuilder();
            int ascii = -1;
            while ( ( ascii = input.read() ) != -1) {
                strBuilder.append( (char) ascii );
            }
            input.close();
            re = strBuilder.toString().trim();

            Log.i(TAG, "numberOfRequiredDownloads : " + re);
        }
        catch (FileNotFoundException fe) {
            Log.e(TAG, "numberOfRequiredDownloads: numreq.txt not found in APK");
        }
        catch (IOException ioe) {
            Log.e(TAG, "numberOfRequiredDownloads: IOException: numreq.txt not found in APK");
        }

        return re;
    }

    ///////////////////////////////////////////////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards on the UI thread to native code, using the activity cached by activateState
        // when there is one and this activity otherwise.
        Log.d(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ")");

        super.onActivityResult(requestCode, resultCode, data);
        final Activity activity = mCachedActivity != null ? mCachedActivity : this;
        runOnUiThread( new Runnable() {
            public void run() {
                if (LifeCycleEvents.mLibrariesLoaded && LifeCycleEvents.mOKtoCallGame) {
                    CDAndroidNativeCalls.onActivityResult(activity, requestCode, resultCode, data);
                }
            }
        });
    }

    /**
     * setIntent makes getIntent return the new intent in the next onResume, and mNewIntentCalled
     * lets onResume process it; the intent also reaches the dispatcher as message.obj.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mNewIntentCalled = true;
        Message msg = Message.obtain(mLifeCycleDispatcher, CDAM_ON_NEW_INTENT, intent);
        mLifeCycleDispatcher.sendMessage(msg);
    }

    /**
     * Back is never passed to the superclass, so it does not finish the activity itself; the
     * surface view sends a fake back event instead.
     */
    @Override
    public void onBackPressed() {
        if ( mView != null && mView instanceof CDSurfaceView ) {
            CDSurfaceView view = (CDSurfaceView)mView;
            view.sendFakeBackEvent();
        }
    }

    public AssetManager getAssetManager() {
        return mAssets;
    }

    public SurfaceView getCurrentView() {
        return mView;
    }

    public SurfaceHolder getCurrentSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Returns the cutout insets as fractions of the surface size; a 96 px top inset on a 2400 px
     * tall surface gives 0.04. Before the first surfaceChanged, all four values are 0. The
     * argument is not read.
     */
    public float[] getCurrentSafeFrame(int unused) {
        float[] normalizedCutoutOffsets = new float[4];
        if (mSurfaceWidth > 0 && mSurfaceHeight > 0)
        {
            synchronized(mCutoutOffsets) {
                normalizedCutoutOffsets[SFO_LEFT] = (float)mCutoutOffsets[SFO_LEFT] / mSurfaceWidth;
                normalizedCutoutOffsets[SFO_TOP] = (float)mCutoutOffsets[SFO_TOP] / mSurfaceHeight;
                normalizedCutoutOffsets[SFO_RIGHT] = (float)mCutoutOffsets[SFO_RIGHT] / mSurfaceWidth;
                normalizedCutoutOffsets[SFO_BOTTOM] = (float)mCutoutOffsets[SFO_BOTTOM] / mSurfaceHeight;
            }
        }
        return normalizedCutoutOffsets;
    }

    /**
     * getActionButton reports a button only for button press and release actions, so any other
     * event maps to UNKNOWN.
     */
    public enum MouseButton {
        LEFT,
        RIGHT,
        MIDDLE,
        UNKNOWN;

        public static MouseButton fromMotionEvent(MotionEvent event) {
            switch (event.getActionButton()) {
                case MotionEvent.BUTTON_PRIMARY:
                    return LEFT;
                case MotionEvent.BUTTON_SECONDARY:
                    return RIGHT;
                case MotionEvent.BUTTON_TERTIARY:
                    return MIDDLE;
                default:
                    return UNKNOWN;
            }
        }
    }

    public boolean isTVApp() {
        return false;
    }

    /**
     * Returns at once on PC. Otherwise it requests the one permission that matches the reason,
     * using the reason as request code; unknown reasons do nothing.
     */
    public void permissionRequest(int requestReason) {
        if (isGooglePlayGamesForPC()) {
            return;
        }

        switch (requestReason) {
            case ANDROID_PERMISSION_WRITE_STORAGE:
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ANDROID_PERMISSION_WRITE_STORAGE);
                break;
            case ANDROID_PERMISSION_CAMERA:
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, ANDROID_PERMISSION_CAMERA);
                break;
            case ANDROID_PERMISSION_READ_EXTERNAL_STORAGE:
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ANDROID_PERMISSION_READ_EXTERNAL_STORAGE);
                break;
            case ANDROID_PERMISSION_PUSH_NOTIFICATION:
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS}, ANDROID_PERMISSION_PUSH_NOTIFICATION);
                break;
            default:
                break;
        }
    }

    /**
     * 0 and unknown codes share the default branch and return false.
     */
    public boolean shouldShowPermissionRationale(int requestCode) {
        boolean shouldShow = false;
        switch (requestCode) {
            case ANDROID_PERMISSION_REQUEST:
            default:
                break;
            case ANDROID_PERMISSION_WRITE_STORAGE:
                shouldShow = PermissionHelper.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case ANDROID_PERMISSION_READ_EXTERNAL_STORAGE:
                shouldShow = PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case ANDROID_PERMISSION_CAMERA:
                shouldShow = PermissionHelper.shouldShowRationale(this, Manifest.permission.CAMERA);
                break;
            case ANDROID_PERMISSION_PUSH_NOTIFICATION:
                shouldShow = PermissionHelper.shouldShowRationale(this, Manifest.permission.POST_NOTIFICATIONS);
                break;
        }

        return shouldShow;

    }

    /**
     * Starts at -1, which never equals PERMISSION_GRANTED (0), so unknown codes report false.
     */
    public boolean hasPermission(int requestCode) {
        int permission = -1; // set to an invalid code
        switch (requestCode) {
            case ANDROID_PERMISSION_REQUEST:
            default:
                break;
            case ANDROID_PERMISSION_WRITE_STORAGE:
                permission = PermissionChecker.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case ANDROID_PERMISSION_READ_EXTERNAL_STORAGE:
                permission = PermissionChecker.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                break;
            case ANDROID_PERMISSION_CAMERA:
                permission = PermissionChecker.checkPermission(this, Manifest.permission.CAMERA);
                break;
            case ANDROID_PERMISSION_PUSH_NOTIFICATION:
                permission = PermissionChecker.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS);
                break;
        }

        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Storage answers are handled here and never reach native code. Every other request code,
     * camera and notifications included, is bundled and delivered under 62.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case ANDROID_PERMISSION_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Restart the app through an alarm so the granted permission takes effect
                    Log.i(TAG, "Restarting cat22");
                    // The PendingIntent reuses getIntent() with FLAG_CANCEL_CURRENT, which
                    // replaces any earlier pending restart; the alarm fires 1000 ms after the
                    // current time.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getIntent(),
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
                    System.exit(0);
                } else {
                    // When a rationale is allowed, the read dialog only informs. Without one, the
                    // app-details settings screen opens and the process exits.
                    if (PermissionHelper.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        //  show our own prompt asking for the requested permission
                        showReadRationalDialog(this);
                    } else { // Permission didn't work and no rational, go to settings
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        System.exit(0);
                    }
                }
                break;

            case ANDROID_PERMISSION_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Restart the app through an alarm so the granted permission takes effect
                    Log.i(TAG, "Restarting cat22");
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getIntent(),
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
                    System.exit(0);
                } else {
                    // The write dialog's button asks again, so this branch can repeat until the
                    // user grants the permission or the system stops allowing a rationale.
                    if (PermissionHelper.shouldShowRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        //  show our own prompt asking for the requested permission
                        showWriteRationalDialog(this);
                    } else { // Permission didn't work and no rational, go to settings
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                        System.exit(0);
                    }
                }
                break;

            default:
                // The requestCode, permissions and grantResults keys carry the raw callback
                // arguments.
                Bundle message = new Bundle();
                message.putInt("requestCode", requestCode);
                message.putStringArray("permissions", permissions);
                message.putIntArray("grantResults", grantResults);
                CDAndroidNativeCalls.deliverBundle(62, message);
                break;
        }

    }

}
