/*
 * Connects an Activity's lifecycle and game calls to an analytics instance of type n, which is
 * created only inside the UI-thread tasks posted by startSession or registerSuperProperties. Most
 * public methods do nothing until startSession's task sets sessionIntegrated, so custom dimensions
 * added earlier are only stored in two maps and sent as one JSON object once the session starts.
 * onCreate must run first, because it stores the Activity that onResume and both session-starting
 * methods use. Push campaign and message IDs read from the Intent in onResume wait until a player
 * ID is set, then go out with the next trackEvent.
 */
package com.dorralio.cat22;

import J0.f_2;

import Z2.u0_2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import h5.h_2;
import h5.n;
import h5.q_2;
import h5.s_2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class CDMixPanelGlue {
    private static final String TAG = CDMixPanelGlue.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Activity mActivity = null;
    private boolean sessionIntegrated = false;
    /**
     * Index to dimension name, kept in a TreeMap so startSession walks names in ascending index
     * order; null until the first addCustomDimension.
     */
    private TreeMap<Integer, String> customDimensionNames = null;
    /**
     * Latest value per dimension name, keyed by name rather than index, so two indices given the
     * same name share one value.
     */
    private HashMap<String, String> customDimensionValues = null;
    /**
     * Obtained from n.e(activity, token) inside the UI-thread tasks; it is null until one of them
     * runs, which is why calls check sessionIntegrated first.
     */
    private n mMixpanel = null;

    /**
     * Raised by onCreate when the Activity has an Intent, and by onNewIntent; onResume reads the
     * push extras once and clears it.
     */
    protected boolean mNewIntentCalled = false;
    /**
     * Raised by setPlayerID or setPlayerIDAlias once the session has started; trackEvent sends the
     * pending campaign event only after that.
     */
    protected boolean mPlayerIDSet = false;
    /**
     * Push IDs stay as strings until trackEvent converts them with Integer.valueOf and clears
     * both.
     */
    protected String mMixpanelCampaignID = null;
    protected String mMixpanelMessageID = null;

    /**
     * Records the name for index and the value for that name, creating both maps on first use. If
     * the session has already started, the value is also applied at once through
     * setCustomDimension; otherwise startSession sends it later. Re-adding an index replaces its
     * name, but the old name's value remains in customDimensionValues.
     */
    public void addCustomDimension(int index, String name, String value) {
        if (customDimensionNames == null) {
            customDimensionNames = new TreeMap<Integer, String>();
        }
        if (customDimensionValues == null) {
            customDimensionValues = new HashMap<String, String>();
        }
        customDimensionNames.put(index, name);
        customDimensionValues.put(name, value);
        if (sessionIntegrated) {
            setCustomDimension(index, value);
        }
    }


    /**
     * Before startSession has finished, this does nothing.
     */
    public void callFlush() {
        if (sessionIntegrated) {
            mMixpanel.c();
        }
    }


    /**
     * Under the identity object's lock, clears the SharedPreferences obtained through a.get() and
     * calls f() and c() on it. It then posts a Message with what 7 carrying a b_2 built from the
     * instance's e field, calls g with the identity's b() result and false, and finally calls c().
     */
    public void callReset() {
        if (sessionIntegrated) {
            final n mixpanel = mMixpanel;
            final q_2 identity = mixpanel.g;
            // Wipe the persisted identity state
            synchronized (identity) {
                try {
                    // a.get() can block and declares ExecutionException and InterruptedException,
                    // so both are caught and rethrown unchecked.
                    SharedPreferences.Editor editor = identity.a.get().edit();
                    editor.clear();
                    editor.apply();
                    identity.f();
                    identity.c();
                } catch (ExecutionException e) {
                    throw new RuntimeException(e.getCause());
                } catch (InterruptedException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
            h_2 messages = mixpanel.d();
            h5.b_2 description = new h5.b_2(mixpanel.e);
            Message message = Message.obtain();
            message.what = 7;
            message.obj = description;
            messages.a.b(message);
            // This runs after the wipe, so b() is read from the identity state as it is after
            // clearing.
            mixpanel.g(identity.b(), false);
            mixpanel.c();
        }
    }


    public boolean isSessionIntegrated() {
        return sessionIntegrated;
    }


    /**
     * Stores the Activity used later by onResume, startSession and registerSuperProperties; a
     * non-null launch Intent is handled like a new one, so onResume checks its extras.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;

        if (mActivity.getIntent() != null) {
            mNewIntentCalled = true;
        }
    }

    /**
     * Only the flag is raised; onResume reads the Activity's current getIntent(), not this
     * argument.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        mNewIntentCalled = true;
    }

    public void onPause() {
        if (sessionIntegrated) {
            mMixpanel.c();
        }
    }

    /**
     * Copies mp_campaign_id and mp_message_id from the extras, once per raised flag. A key that is
     * missing leaves any earlier ID in place. When there is no Intent, it returns before clearing
     * the flag.
     */
    public void onResume() {
        Intent intent = mActivity.getIntent();
        if (intent == null) {
            return;
        }

        if (mNewIntentCalled) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("mp_campaign_id")) {
                    mMixpanelCampaignID = extras.getString("mp_campaign_id");
                }
                if (extras.containsKey("mp_message_id")) {
                    mMixpanelMessageID = extras.getString("mp_message_id");
                }
            }
            mNewIntentCalled = false;
        }
    }

    /**
     * Passes a fresh JSONObject to g.a and then tests it for a Session key. Only when the key is
     * absent are j("$app_open") and i({"Session": true}) called.
     */
    public void onStart(final Activity activity) {
        if (sessionIntegrated) {
            JSONObject superProperties = new JSONObject();
            mMixpanel.g.a(superProperties);

            if (!superProperties.has("Session")) {
                mMixpanel.j("$app_open");

                JSONObject superObject = new JSONObject();
                try {
                    superObject.put("Session", true);
                }
                catch (JSONException e) {
                    Log.e(TAG, "Unable to add super properties to JSONObject", e);
                }

                mMixpanel.i(superObject);
            }
        }
    }


    /**
     * When f() is false, k receives the same "$app_open" name that onStart passes to j, with null
     * properties; m("Session") and c() run whatever f() returns.
     */
    public void onStop() {
        if (sessionIntegrated) {

            if (!mMixpanel.f()) {
                mMixpanel.k("$app_open", null);
            }
            mMixpanel.m("Session");
            mMixpanel.c();
        }
    }

    /**
     * Posts to the UI thread, where two GC passes run around finalization. Then, under the lock
     * that startSession also takes, mMixpanel is replaced with a new n.e(activity, token),
     * {property: value} is passed to i, and B(value, property) is called on the instance's f
     * field. sessionIntegrated is not set here, so the gated methods stay inactive until
     * startSession runs. Exceptions inside the task are only logged.
     */
    public void registerSuperProperties(final String mixPanelProjectToken, final String property, final String value) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.gc();
                System.runFinalization();
                System.gc();

                synchronized(LifeCycleEvents.getGameInstance()) {
                    try {
                        mMixpanel = n.e(mActivity, mixPanelProjectToken);
                        JSONObject superObject = new JSONObject();
                        superObject.put(property, value);
                        mMixpanel.i(superObject);
                        f_2 people = mMixpanel.f;
                        people.B(value, property);
                    } catch (Exception e) {
                        Log.e(TAG, "getInstance() Exception: " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only indices already named through addCustomDimension are updated; unknown indices are
     * ignored. After the session starts, and while f() is false, the identity's f JSON is copied
     * key by key, the dimension is set in the copy through the s_2 callback, and the copy replaces
     * f before h() is called.
     */
    public void setCustomDimension(int index, final String value) {
        if (customDimensionValues != null) {
            String name = customDimensionNames.get(index);
            if (name != null) {
                customDimensionValues.put(name, value);
                if (sessionIntegrated) {
                    final String dimensionName = name;
                    final String dimensionValue = value;

                    // put can reject only a null name, and name was checked non-null above, so the
                    // callback returns the object it was given on every path.
                    s_2 update = new s_2() {
                        @Override
                        public JSONObject update(JSONObject in) {
                            try {
                                in.put(dimensionName, dimensionValue);
                            } catch (JSONException e) {
                                Log.e(TAG, "Can't write " + dimensionName + " super property", e);
                                e.printStackTrace();
                            }
                            return in;
                        }
                    };

                    if (!mMixpanel.f()) {
                        q_2 identity = mMixpanel.g;
                        synchronized (identity.g) {
                            // f() is called first when the field is still null, so the key copy
                            // below has an object to iterate.
                            if (identity.f == null) {
                                identity.f();
                            }
                            JSONObject current = identity.f;
                            JSONObject copy = new JSONObject();
                            try {
                                Iterator<String> iter = current.keys();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    copy.put(key, current.get(key));
                                }
                            } catch (JSONException e) {
                                u0_2.d("MixpanelAPI.PIdentity", "Can't copy from one JSONObject to another", e);
                                // A failed copy returns before assignment, so identity.f keeps its
                                // previous object.
                                return;
                            }
                            JSONObject updated = update.update(copy);
                            if (updated == null) {
                                u0_2.x("MixpanelAPI.PIdentity",
                                        "An update to Mixpanel's super properties returned null, and will have no effect.");
                            } else {
                                identity.f = updated;
                                identity.h();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null or empty ID falls back to the identity's b() value, so "" becomes g(b(), true), while
     * "p42" becomes g("p42", true). Either way mPlayerIDSet is raised, which allows the campaign
     * event in trackEvent.
     */
    public void setPlayerID(String playerID) {
        if (sessionIntegrated) {
            if (playerID == null || playerID.length() == 0) {
                mMixpanel.g(mMixpanel.g.b(), true);
            }
            else {
                mMixpanel.g(playerID, true);
            }
            mPlayerIDSet = true;
        }
    }

    /**
     * Sends a $create_alias event to k with alias=playerID and distinct_id from the identity's
     * b(), then calls c(). This happens only when f() is false and the two IDs differ; equal IDs
     * only log a warning. mPlayerIDSet is raised after any started-session call, even when
     * playerID is empty or nothing was sent.
     */
    public void setPlayerIDAlias(String playerID) {
        if (sessionIntegrated) {
            if ((playerID != null) && (playerID.length() != 0)) {
                final n mixpanel = mMixpanel;
                String existingDistinctId = mixpanel.g.b();
                if (!mixpanel.f()) {
                    // A null first read is tried once more; if it stays null, put with a null
                    // value leaves distinct_id out of the event.
                    if (null == existingDistinctId) {
                        existingDistinctId = mixpanel.g.b();
                    }
                    if (playerID.equals(existingDistinctId)) {
                        u0_2.x("MixpanelAPI.API", "Attempted to alias identical distinct_ids " + playerID + ". Alias message will not be sent.");
                    }
                    else {
                        try {
                            final JSONObject j = new JSONObject();
                            j.put("alias", playerID);
                            j.put("distinct_id", existingDistinctId);
                            mixpanel.k("$create_alias", j);
                        }
                        catch (JSONException e) {
                            u0_2.d("MixpanelAPI.API", "Failed to alias", e);
                        }
                        mixpanel.c();
                    }
                }
            }

            mPlayerIDSet = true;
        }
    }

    /**
     * Uses the same B(value, name) call as registerSuperProperties, with the value first and the
     * property name second.
     */
    public void setProfileString(String name, String value) {
        if (sessionIntegrated) {
            mMixpanel.f.B(value, name);
        }
    }

    /**
     * Uses the long overload of the same B call, so the number is passed without converting it to
     * text.
     */
    public void setProfileValue(String name, long value) {
        if (sessionIntegrated) {
            mMixpanel.f.B(value, name);
        }
    }

    /**
     * The two push methods write under fixed property names with the same B call.
     */
    public void setPushNotificationID(String registrationID) {
        if (sessionIntegrated) {
            mMixpanel.f.B(registrationID, "CD Push Android Device");
        }
    }

    public void setPushNotificationLanguage(String code) {
        if (sessionIntegrated) {
            mMixpanel.f.B(code, "CD Push Language Code");
        }
    }


    /**
     * Posts to the UI thread, where, under the game instance's lock, the instance is obtained from
     * n.e and every stored dimension value is passed to i as one JSON object. Names are taken in
     * ascending index order. sessionIntegrated is set only after all of this succeeds, so an
     * exception leaves every gated method inactive. A second call builds a fresh instance and
     * sends the dimensions again.
     */
    public void startSession(final String mixPanelProjectToken) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.gc();
                System.runFinalization();
                System.gc();

                synchronized(LifeCycleEvents.getGameInstance()) {
                    try {
                        mMixpanel = n.e(mActivity, mixPanelProjectToken);

                        if (customDimensionNames != null) {
                            JSONObject superObject = new JSONObject();
                            for (String name : customDimensionNames.values()) {
                                String value = customDimensionValues.get(name);
                                // A value is null when addCustomDimension was given null; such
                                // names are left out instead of being sent.
                                if (value != null) {
                                    superObject.put(name, value);
                                }
                            }
                            mMixpanel.i(superObject);
                        }
                        sessionIntegrated = true;
                    } catch (Exception e) {
                        Log.e(TAG, "getInstance() Exception: " + e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Calls j, the same call onStart makes for "$app_open".
     */
    public void timeEvent(String name) {
        if (sessionIntegrated) {
            mMixpanel.j(name);
        }
    }

    /**
     * A pending push campaign is reported once before the event itself. When a player ID has been
     * set and both IDs from onResume are present, k receives $campaign_received with the IDs as
     * ints and message_type "push", both IDs are cleared, and c() is called.
     */
    public void trackEvent(String name, Bundle properties) {
        if (sessionIntegrated) {

            if (mPlayerIDSet &&
                    mMixpanelCampaignID != null && mMixpanelMessageID != null) {
                JSONObject propObject = new JSONObject();
                try {
                    propObject.put("campaign_id", Integer.valueOf(mMixpanelCampaignID).intValue());
                    propObject.put("message_id", Integer.valueOf(mMixpanelMessageID).intValue());
                    propObject.put("message_type", "push");

                    mMixpanel.k("$campaign_received", propObject);

                    // Clearing both IDs means each pair read in onResume produces at most one
                    // campaign event.
                    mMixpanelCampaignID = null;
                    mMixpanelMessageID = null;

                    mMixpanel.c();

                } catch (JSONException e) {
                    Log.e(TAG, "Error setting push notification property ", e);
                    e.printStackTrace();
                }
            }

            JSONObject propObject = null;
            if (properties != null) {
                propObject = new JSONObject();
                // Each key is read with getString, so {"level": "3"} becomes {"level":"3"}, while
                // a non-string value comes back null and put leaves that key out.
                for (String key : properties.keySet()) {
                    try {
                        propObject.put(key, properties.getString(key));
                    } catch (JSONException e) {
                        Log.e(TAG, "Error setting property \"" + key + "\"", e);
                        e.printStackTrace();
                    }
                }
            }

            // propObject stays null when no Bundle was given, so k then receives null properties.
            mMixpanel.k(name, propObject);
        }
    }

    /**
     * Copies the Bundle's string values into json. Then, when the n reached through people.c
     * reports f() false, it builds a charge with $amount, the current UTC $time in
     * yyyy-MM-dd'T'HH:mm:ss, and every Bundle key. It passes {"$transactions": charge} with
     * "$append" to people.E and hands the result to n.a.
     */
    public void trackPurchase(double amount, Bundle properties) {
        if (sessionIntegrated) {
            JSONObject json = new JSONObject();
            if (properties != null) {
                for (String key : properties.keySet()) {
                    try {
                        json.put(key, properties.getString(key));
                    } catch (JSONException e) {
                        Log.e(TAG, "Error setting property\"" + key + "\"", e);
                        e.printStackTrace();
                    }
                }
            }
            final f_2 people = mMixpanel.f;
            // The f() checks below are made on this object taken from people.c, not on mMixpanel.
            final n mixpanel = (n) people.c;
            if (!mixpanel.f()) {
                final Date now = new Date();
                // Locale.US and UTC keep the digits and the time zone of the timestamp independent
                // of device settings.
                final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    final JSONObject charge = new JSONObject();
                    charge.put("$amount", amount);
                    charge.put("$time", dateFormat.format(now));
                    // Bundle keys are added after $amount and $time, so a Bundle key named $amount
                    // or $time overwrites the computed value.
                    for (final Iterator<?> iter = json.keys(); iter.hasNext(); ) {
                        final String key = (String) iter.next();
                        charge.put(key, json.get(key));
                    }
                    if (!mixpanel.f()) {
                        try {
                            final JSONObject j_appendAmount = new JSONObject();
                            j_appendAmount.put("$transactions", charge);
                            n.a(mixpanel, people.E(j_appendAmount, "$append"));
                        } catch (JSONException e) {
                            u0_2.d("MixpanelAPI.API", "Exception appending a property", e);
                        }
                    }
                } catch (JSONException e) {
                    u0_2.d("MixpanelAPI.API", "Exception creating new charge", e);
                }
            }
        }
    }

}
