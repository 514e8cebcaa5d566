/*
 * Bridges the game's native side to the Helpshift support SDK. An Activity-owned instance builds a
 * shared config map, starts the SDK once, and then forwards login, logout, language, FAQ,
 * conversation and session-close requests, most of them as tasks handed to the SdkCore dispatcher.
 * onCreate must run first, because it sets the Activity and config map that the other calls use.
 * initHelpshift must succeed before the gated calls do anything. An inner listener registered
 * during initialization turns SDK events into native callbacks, and it shares the unread counter
 * with showConversation, which resets it.
 */
package com.dorralio.cat22.helpshift;

import core.SdkCore;

import app.concurrent.DispatchTask;
import concurrent.UserDataUtils;

import app.tasks.DispatchRunnable;

import logging.HsLog;

import support.AuthFailure;
import support.HelpshiftEventListener;
import support.HelpshiftLaunchTask;
import app.util.HelpshiftUtils;
import support.HostActivity;

import stats.StatsCache;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.datastore.preferences.protobuf.X_2;

import com.dorralio.cat22.CDAndroidNativeCalls;
import com.helpshift.activities.HSMainActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HelpshiftGlue {

    private static final String TAG = HelpshiftGlue.class.getSimpleName();
    /**
     * One map, passed by reference to initialize and to every launch task; attachCustomFields adds
     * its "cifs" entry here, so custom fields reach only the launches made after it runs.
     */
    private Map<String, Object> mHelpshiftConfig;
    /**
     * Highest unread count already delivered to native; the listener forwards only counts above
     * it, and showConversation puts it back to 0.
     */
    private int mNotificationCount;
    private boolean mHelpshiftInitialized;
    private Activity mActivity;
    private static final boolean DEBUG = false;

    public void onCreate(Activity activity, Bundle instance) {

        mActivity = activity;
        // Calling onCreate again discards any attached custom fields and the initialized flag, so
        // a later initHelpshift would initialize again.
        mHelpshiftConfig = new HashMap<String, Object>();
        mHelpshiftConfig.put("enableInAppNotification", false);
        mNotificationCount = 0;
        mHelpshiftInitialized = false;
    }
    public void onResume() {

        if (mHelpshiftInitialized) {
            HelpshiftUtils.requestUnreadMessageCount(true);
        }

    }

    // the second argument is not used; the device field is always "Android"
    public void attachCustomFields(String  CUID, String device, String total_payments_usd, String country) {
        Map<String, String> custom_issue_fields = new HashMap<String, String>();
        custom_issue_fields.put("type", "singleline");
        custom_issue_fields.put("value", CUID);
        Map<String, String> platform = new HashMap<String, String>();
        platform.put("type", "singleline");
        platform.put("value", "Android");
        Map<String, String> payments = new HashMap<String, String>();
        payments.put("type", "singleline");
        payments.put("value", total_payments_usd);
        Map<String, String> actual_country = new HashMap<String, String>();
        actual_country.put("type", "singleline");
        actual_country.put("value", country);

        // Keys are the field names; each value is a two-entry map holding the field type and its
        // value.
        Map<String, Map<String, String>> cifs = new HashMap<String, Map<String, String>>();
        cifs.put("zid",custom_issue_fields);
        cifs.put("device",platform);
        cifs.put("lifetime_spend_usd", payments);
        cifs.put("country_code",actual_country);
        mHelpshiftConfig.put("cifs",cifs);
    }

    private void setLanguage(String language) {
        if (SdkCore.isEnabled()) {
            HsLog.debug("Helpshift", "setLanguage() is called for language - " + language, null);
            SdkCore sdkCore = SdkCore.instance;
            // The language is only queued here; when SdkCore is not enabled it is dropped without
            // any log.
            sdkCore.dispatcher.post(new DispatchTask(29, sdkCore, language));
        }
    }

    public void getNotificationBadgeCount()
    {


    };
    private void updateNotificationCount(int count)
    {
        mNotificationCount = count;
    };
    public void initHelpshift(String domainName, String appID, String lang) {
        if (!mHelpshiftInitialized) {
            try {
                HelpshiftUtils.initialize(mActivity.getApplication(), appID, domainName, mHelpshiftConfig);
                HelpshiftUtils.requestUnreadMessageCount(false);
                // Set only after initialize returns without throwing, so a failed initialize
                // leaves it false and a later call retries; a throw from setLanguage or the
                // listener posting comes after it, so no retry follows.
                mHelpshiftInitialized = true;
                setLanguage(lang);
                // install helpshift listeners - so that we receive events from helpshift
                CDHelpshiftEventsListener listener = new CDHelpshiftEventsListener();
                if (SdkCore.isEnabled()) {
                    HsLog.debug("Helpshift", "setHelpshiftEventsListener() is called: " + listener, null);
                    SdkCore.instance.dispatcher.post(new DispatchRunnable(listener, 26));
                }
            } catch (Exception e) {
                Log.e(TAG, "initHelpshift() Exception caught " + e.getMessage());
            }
        }
    }

    public void showFAQs(){
        if (mHelpshiftInitialized) {
            if (SdkCore.isEnabled()) {
                HsLog.debug("Helpshift", "showFAQs is called with config: " + mHelpshiftConfig + " \n Is proactive? false",
                        null);
                // Same launch task and config as showConversation, differing only in the last
                // argument, 1 here and 0 there.
                SdkCore.instance.dispatcher.execute(new HelpshiftLaunchTask(mHelpshiftConfig, mActivity, 1));
            }
        }
    }

    public void logout() {

        // Unlike the other requests this is not gated on initialization, only on SdkCore being
        // enabled.
        if (SdkCore.isEnabled()) {
            HsLog.debug("Helpshift", "Logging out the user", null);
            SdkCore sdkCore = SdkCore.instance;
            sdkCore.dispatcher.post(new DispatchRunnable(sdkCore, 25));
        }
    }

    public void showConversation(){
        if (mHelpshiftInitialized) {
            // Resetting to 0 means the next unread-count event with any positive count is
            // forwarded to native again.
            updateNotificationCount(0);
            if (SdkCore.isEnabled()) {
                StatsCache.timestamps.put("api", System.currentTimeMillis());
                HsLog.debug("Helpshift",
                        "showConversation is called with config: " + mHelpshiftConfig + " \n Is proactive? false", null);
                SdkCore.instance.dispatcher.execute(new HelpshiftLaunchTask(mHelpshiftConfig, mActivity, 0));
            }
        }
    }

    public void closeSession(){
        if (mHelpshiftInitialized) {
            HsLog.debug("Helpshift", "closeSession: called", null);
            if (SdkCore.isEnabled()) {
                SdkCore sdkCore = SdkCore.instance;
                // closingSession stays true while the activities are finished and is reset only
                // after the map has been cleared.
                sdkCore.closingSession = true;
                HashMap activities = SdkCore.activeActivities;
                // finish every Helpshift activity that is still alive
                for (Map.Entry entry : (Set<Map.Entry>) activities.entrySet()) {
                    // Entries whose activity has already been collected yield null and are
                    // skipped; live ones are cast to HSMainActivity to be finished.
                    HostActivity hostActivity = (HostActivity) ((WeakReference) entry.getValue()).get();
                    if (hostActivity != null) {
                        ((HSMainActivity) hostActivity).finish();
                    }
                }
                activities.clear();
                sdkCore.closingSession = false;
            }
        }
    }

    public void loginUser(String userID)
    {
        // TextUtils.isEmpty rejects both a null and an empty userID.
        if ( (mHelpshiftInitialized == false) || (TextUtils.isEmpty(userID))) {
            Log.i(TAG, "Either Helpshift isn't initialized or empty userID. Can't login!");
            return;
        }
        Map<String, Object> userData = X_2.l("userId", userID);
        if (!UserDataUtils.isEmpty(userData)) {
            if (SdkCore.isEnabled()) {
                // Validation and normalize run on this copy, so userData itself is left unchanged.
                Map<String, Object> userDataCopy = new HashMap<String, Object>(userData);
                if (UserDataUtils.isValid((String)userDataCopy.get("userId"),
                        (String)userDataCopy.get("userEmail"))) {
                    UserDataUtils.normalize(userDataCopy);
                    HsLog.debug("Helpshift", "Logging in the user: " + userDataCopy, null);
                    SdkCore sdkCore = SdkCore.instance;
                    sdkCore.dispatcher.post(new DispatchTask(28, sdkCore, userDataCopy));
                    Log.i(TAG, "User logged in successfully to Helpshift");
                } else {
                    HsLog.warn("Helpshift", "userId/userEmail validation failed, skipping login.", null);
                }
            }
        }
    }


/**
 * Inner, not static, because it reads and updates the outer instance's mNotificationCount.
 */
public class CDHelpshiftEventsListener implements HelpshiftEventListener {

    @Override
    public void onEventOccurred(String eventName, Map<String, Object> eventData) {

        // Event names other than these three fall through the switch and are ignored.
        switch (eventName) {
            case "helpshiftSessionStarted":
                CDAndroidNativeCalls.deliverBoolean(87, true);
                break;
            case "helpshiftSessionEnded":
                CDAndroidNativeCalls.deliverBoolean(87, false);
                break;

            case "receivedUnreadMessageCount":
                // These unboxing casts throw if count or fromCache is missing from eventData, and
                // the exception leaves the handler.
                int count = (int) eventData.get("count");
                boolean fromCache = (boolean) eventData.get("fromCache");
                if (fromCache) {
                    Log.d(TAG, "Notification count from local = " + count);
                } else {
                    Log.d(TAG, "Notification count from server = " + count);
                }
                // Only strictly higher counts are forwarded: with 2 stored, a count of 3 stores
                // and delivers 3, while a later 3 or 1 delivers nothing.
                if (count > mNotificationCount) {
                    updateNotificationCount(count);

                    CDAndroidNativeCalls.deliverLong(86, count);

                }
                break;

        }
    }

    @Override
    public void onUserAuthenticationFailure(AuthFailure reason) {
        // Authentication failures are only logged; nothing is delivered to the native side.
        Log.i(TAG, "Helpshift.setHelpshiftEventsListener: onUserAuthenticationFailure() with reason = " + reason);
    }

}





}
