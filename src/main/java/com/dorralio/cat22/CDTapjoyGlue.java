/*
 * Manages Tapjoy placements and reports each outcome to native code as a Bundle whose "action" key
 * holds one of the constants below, always through deliverBundle on the same channel. onCreate
 * must run first: it stores the Activity and SDK key and creates the placement map that every
 * availability path reads. callConfigure connects with that key and, once connected, checks each
 * named placement. The listener then keeps each placement's ready flag in step with loaded, shown
 * and dismissed content, and showAd shows only a placement whose flag is true.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class CDTapjoyGlue {
    private static final String TAG = CDTapjoyGlue.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Action codes written under the "action" key of the Bundles sent to native code.
     */
    public static final int ANDROID_TAPJOY_REWARDED_AD_AVAILABILITY_CHANGE = 1;
    public static final int ANDROID_TAPJOY_PLACEMENT_AVAILABLE = 2;

    public static final int ANDROID_TAPJOY_ACTION_STARTED = 3;
    public static final int ANDROID_TAPJOY_ACTION_FINISHED = 4;
    public static final int ANDROID_TAPJOY_ACTION_REWARD = 5;
    public static final int ANDROID_TAPJOY_ACTION_FAILED = 6;
    public static final int ANDROID_TAPJOY_ACTION_PURCHASE = 7;

    private int defaultSpendAmount;
    private int defaultRewardAmount;

    private Activity mActivity = null;

    /**
     * Sent as TJC_OPTION_USER_ID when connecting, and to Tapjoy.setUserID when it changes after
     * configuration.
     */
    private String m_sCustomID = null;
    /**
     * Ready flag per placement: false from the first request until onContentReady, and false again
     * after onContentDismiss. It is created in onCreate, so the listener and showAd depend on
     * onCreate having run.
     */
    private Map<TJPlacement, Boolean> m_sPlacementMap = null;
    private TJPlacement m_sPlacement = null;

    private boolean m_bConnectSuccess = false;
    /**
     * Set as soon as Tapjoy.connect returns, before the connection finishes, so onStart and onStop
     * forward to Tapjoy even while connecting or after a failed connect.
     */
    private boolean m_bConfigured = false;
    /**
     * True after onRequestSuccess, and false again after onContentReady or onRequestFailure.
     */
    private boolean m_bRequested = false;
    private String mAppID = null;
    private String mSdkKey = null;

    /**
     * The Boolean is unboxed by putBoolean, so callers pass a non-null value.
     */
    private void SendAvailabilityBundle(Boolean available, String placement) {
        Bundle b = new Bundle();
        b.putInt("action", ANDROID_TAPJOY_PLACEMENT_AVAILABLE);
        b.putBoolean("available", available);
        b.putString("placement", placement);
        CDAndroidNativeCalls.deliverBundle(80, b);
    }

    /**
     * Carries only the action code, with no placement name.
     */
    private void SendFailureBundle() {
        Bundle b = new Bundle();
        b.putInt("action", ANDROID_TAPJOY_ACTION_FAILED);
        CDAndroidNativeCalls.deliverBundle(80, b);
    }

    TJPlacementListener m_PlacementListener = new TJPlacementListener() {
        @Override
        public void onContentDismiss(TJPlacement p) {
            Bundle b = new Bundle();
            b.putInt("action", ANDROID_TAPJOY_ACTION_FINISHED);
            CDAndroidNativeCalls.deliverBundle(80, b);

            m_sPlacementMap.put(p, false);
            SendAvailabilityBundle(false, p.getName());
            getPlacementAvailable(p.getName());
        }

        @Override
        public void onContentReady(TJPlacement p) {
            // This is the only place a flag becomes true, and showAd requires a true flag.
            m_sPlacementMap.put(p, true);
            SendAvailabilityBundle(true, p.getName());
            m_bRequested = false;
        }

        @Override
        public void onContentShow(TJPlacement p) {
            m_sPlacement = p;
            Bundle b = new Bundle();
            b.putInt("action", ANDROID_TAPJOY_ACTION_STARTED);
            CDAndroidNativeCalls.deliverBundle(80, b);
        }

        @Override
        public void onPurchaseRequest(TJPlacement p, TJActionRequest r, String productID) {
            Bundle b = new Bundle();
            b.putInt("action", ANDROID_TAPJOY_ACTION_PURCHASE);
            b.putString("productId", productID);
            b.putString("requestId", r.getRequestId());
            b.putString("requestToken", r.getToken());
            CDAndroidNativeCalls.deliverBundle(80, b);
        }

        @Override
        public void onRequestFailure(TJPlacement p, TJError error) {
            // error may be null; the failure bundle is sent and the request flag cleared either
            // way.
            if (null != error) {
                Log.e(TAG, "ERROR code : " + error.code + ", message : " + error.message);
            }
            SendFailureBundle();
            m_bRequested = false;
        }

        @Override
        public void onRequestSuccess(TJPlacement p) {
            m_bRequested = true;
        }

        @Override
        public void onRewardRequest(TJPlacement p, TJActionRequest r, String itemID, int quantity) {
            Bundle b = new Bundle();
            b.putInt("action", ANDROID_TAPJOY_ACTION_REWARD);
            b.putString("itemId", itemID);
            b.putInt("quantity", quantity);
            b.putString("requestId", r.getRequestId());
            b.putString("requestToken", r.getToken());
            CDAndroidNativeCalls.deliverBundle(80, b);
        }

        @Override
        public void onClick(TJPlacement p) {
        }
    };

    public CDTapjoyGlue() {
    }

    /**
     * On success, each name in placement_names is checked through getPlacementAvailable; on
     * failure, one failure bundle is sent. m_bConfigured is set right after the connect call, not
     * when the connection succeeds.
     */
    public void callConfigure(final String placement, final String[] placement_names) {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        if (m_sCustomID != null)
            connectFlags.put("TJC_OPTION_USER_ID", m_sCustomID);

        Tapjoy.connect(CDTapjoyGlue.this.mActivity, mSdkKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectFailure(int code, String message) {
                SendFailureBundle();
            }

            @Override
            public void onConnectSuccess() {
                // Check all placements for availability
                for (String s: placement_names) {
                    getPlacementAvailable(s);
                }
            }
        });

        m_bConfigured = true;
    }

    // Check the availability of the requested placement
    public void getPlacementAvailable(String placement) {
        // There are three cases for the placement from Tapjoy.getPlacement. If it is flagged
        // ready, availability is reported. If it is known but not ready, unavailability is
        // reported and content is requested again. If it is unknown, it is stored as not ready and
        // content is requested without reporting. For example, the first call for "menu" stores
        // false and requests content; onContentReady later flips it to true and reports it. Before
        // the SDK connects, only a debug message is logged.
        if (Tapjoy.isConnected()) {
            TJPlacement tjPlacement = Tapjoy.getPlacement(placement, m_PlacementListener);
            if (m_sPlacementMap.containsKey(tjPlacement)) {
                if (m_sPlacementMap.get(tjPlacement)) {
                    SendAvailabilityBundle(true, placement);
                } else {
                    SendAvailabilityBundle(false, placement);
                    tjPlacement.requestContent();
                }
            } else {
                m_sPlacementMap.put(tjPlacement, false);
                tjPlacement.requestContent();
            }
        }
        else
        {
            Log.d(TAG, "Tapjoy SDK must finish connecting before requesting content.");
        }
    }

    public boolean isConfigured() {
        return m_bConfigured;
    }

    /**
     * Must run before the other methods: it creates the placement map and holds the SDK key that
     * callConfigure connects with.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState, String appID, String apiKey) {
        Log.i(TAG, "CDTapjoyGlue.onCreate(\"" + appID + "\", \"" + apiKey + "\")");

        mActivity = activity;

        m_sPlacementMap = new HashMap<TJPlacement, Boolean>();

        mSdkKey = apiKey;
        mAppID = appID;

        defaultSpendAmount = 10;
        defaultRewardAmount = 10;
    }

    /**
     * onStart and onStop forward to Tapjoy only after callConfigure has been called.
     */
    public void onStart() {
        if (m_bConfigured) {
            Tapjoy.onActivityStart(mActivity);
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
        if (m_bConfigured) {
            Tapjoy.onActivityStop(mActivity);
        }
    }

    /**
     * Objects.equals handles null, so repeating the same ID, null included, does nothing. Before
     * configuration the new ID is only stored for the next connect; after it, Tapjoy.setUserID is
     * called, and on success every placement in the map requests content again.
     */
    public void setCustomID(String customID) {
        if (!java.util.Objects.equals(m_sCustomID, customID)) {
            m_sCustomID = customID;

            if (isConfigured()) {
                Tapjoy.setUserID(m_sCustomID, new TJSetUserIDListener() {
                    @Override
                    public void onSetUserIDSuccess() {
                        // Re-request content for every known placement
                        for (Map.Entry<TJPlacement, Boolean> entry : m_sPlacementMap.entrySet()) {
                            TJPlacement placement = entry.getKey();
                            placement.requestContent();
                        }
                    }
                });
            }
        }
    }

    public void setUserConsent(boolean Value) {
        TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
        // Maps the boolean onto TJStatus.TRUE or TJStatus.FALSE, so every call sets an explicit
        // consent value.
        if (Value) {
            privacyPolicy.setUserConsent(TJStatus.TRUE);
        }
        else {
            privacyPolicy.setUserConsent(TJStatus.FALSE);
        }
    }

    /**
     * Returns 1 only when an entry with this name is flagged true and its content is ready and
     * shown. If the flag is true but the content is not ready, a failure bundle is sent and -1
     * returned. If no entry with that name is flagged true, -1 is returned with no bundle. If the
     * SDK is not connected, a failure bundle is sent.
     */
    public int showAd(final String placement_name_to_show) {
        int res = -1;

        if (Tapjoy.isConnected())
        {
            // Use the first matching placement that is marked available
            for (Map.Entry<TJPlacement, Boolean> entry : m_sPlacementMap.entrySet()) {
                // The loop stops at the first match; if several entries share a name, HashMap
                // iteration order decides which one is used.
                if (placement_name_to_show.equals(entry.getKey().getName()) && entry.getValue()) {
                    res = 1;
                    if (entry.getKey().isContentReady()) {
                        entry.getKey().showContent();
                    }
                    else {
                        SendFailureBundle();
                        Log.e(TAG, "There's no ad to show for placement :" + placement_name_to_show);
                        res = -1;
                    }
                    break;
                }
            }
        }
        else
        {
            Log.d(TAG, "Tapjoy SDK must finish connecting before requesting content.");
            SendFailureBundle();
        }

        return res;
    }

}
