/*
 * Bridges the Facebook SDK to native code. Login, permission and game request outcomes come back
 * as numbered CDAndroidNativeCalls.deliverString or deliverBoolean calls, while the request,
 * logout, isSessionValid and hasPermission methods return their answer directly. onCreate must run
 * first, because it sets mActivity, the shared callback manager, the token tracker and the game
 * request dialog that later methods rely on. The callbacks registered in onCreate receive results
 * that onActivityResult routes back into mCallbackManager. mRequestedNewPermissions links
 * requestPermissions to those login callbacks, which report on code 28 and then clear the flag.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.appevents.p;
import com.facebook.applinks.b_2;
import com.facebook.internal.m;
import com.facebook.login.J;

import d.d.B;
import d.d.F;
import d.d.G;
import d.d.L;
import d.d.b.c.c_2;
import d.d.k;
import d.d.l;
import d.d.o;
import d.d.r;
import d.d.w;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;
import java.util.Set;

public class CDFacebookGlue {
    public static final String TAG = CDFacebookGlue.class.getSimpleName();
    public static final boolean DEBUG = false;
    public Activity mActivity = null;
    /**
     * Declared as l but created as an m; onActivityResult casts it back to m to read its b map, so
     * it must stay an m.
     */
    public l mCallbackManager = null;
    public k mAccessTokenTracker = null;
    public c_2 mGameRequestDialog = null;
    /**
     * Set by requestPermissions and cleared by whichever login callback reports the outcome; while
     * it is false, the login callbacks send nothing on code 28.
     */
    public boolean mRequestedNewPermissions = false;

    /**
     * Null until newLogger runs, and logEvent and logPurchase do nothing while it is null.
     */
    public p mAppEventsLogger = null;

    public void onCreate(Activity activity, Bundle bundle, String appId) {
        mActivity = activity;

        w.c(mActivity.getApplicationContext());

        p.a(mActivity.getApplication());

        // The same instance is registered with both the login callback and the game request dialog
        // below, so one onActivityResult path serves both.
        mCallbackManager = new m();

        // Stores this glue in a static field so CDFacebookPickFriendsActivity can reach it.
        CDFacebookPickFriendsActivity.setFacebookGlue(this);

        w.j_2 = false;
        w.b();

        // On each token change it sends the token's i_3 string on code 1, or an empty string when
        // the token becomes null, and then sends true on code 3 in both cases.
        mAccessTokenTracker = new k() {
            @Override
            public void onCurrentAccessTokenChanged(d.d.b_2 oldToken, d.d.b_2 newToken) {
                if (newToken != null) {
                    CDAndroidNativeCalls.deliverString(1, newToken.i_3);
                } else {
                    CDAndroidNativeCalls.deliverString(1, "");
                }

                CDAndroidNativeCalls.deliverBoolean(3, true);
            }
        };

        mAccessTokenTracker.startTracking();

        J.a().a(mCallbackManager, new o<com.facebook.login.L>() {
            @Override
            public void onSuccess(com.facebook.login.L loginResult) {
                // Reads the current token again instead of using loginResult; if that token is
                // null, codes 1 and 3 are skipped but the permission outcome is still sent.
                d.d.b_2 token = d.d.b_2.J();

                if (token != null) {
                    CDAndroidNativeCalls.deliverString(1, token.i_3);
                    CDAndroidNativeCalls.deliverBoolean(3, true);
                }

                // Only a login started by requestPermissions reports on code 28; a plain authorize
                // login sends nothing there.
                if (mRequestedNewPermissions) {
                    CDAndroidNativeCalls.deliverBoolean(28, true);
                    mRequestedNewPermissions = false;
                }
            }

            @Override
            public void onCancel() {
                if (mRequestedNewPermissions) {
                    CDAndroidNativeCalls.deliverBoolean(28, false);
                    mRequestedNewPermissions = false;
                }
            }

            @Override
            public void onError(FacebookException exception) {
                // Each error sends its message on code 6, and also sends false on code 28 if a
                // permission request was pending.
                CDAndroidNativeCalls.deliverString(6, exception.getMessage());
                if (mRequestedNewPermissions) {
                    CDAndroidNativeCalls.deliverBoolean(28, false);
                    mRequestedNewPermissions = false;
                }
            }
        });

        mGameRequestDialog = new c_2(mActivity);

        mGameRequestDialog.a(mCallbackManager, new o<c_2.a_2>() {
            public void onSuccess(c_2.a_2 result) {
                // A result whose a field is null is treated as a cancel and sends true on code 8,
                // the same as onCancel.
                if (result.a != null) {
                    CDAndroidNativeCalls.deliverBoolean(7, true);
                } else {
                    Log.i("DorraLio", "GameRequestDialog() Cancelled");
                    CDAndroidNativeCalls.deliverBoolean(8, true);
                }
            }

            public void onCancel() {
                Log.i("DorraLio", "GameRequestDialog() Cancelled");
                CDAndroidNativeCalls.deliverBoolean(8, true);
            }

            public void onError(FacebookException error) {
                Log.e("DorraLio", "GameRequestDialog() error! " + error.getMessage());
                CDAndroidNativeCalls.deliverString(6, error.getMessage());
            }
        });

        // Runs after mActivity is set, because FacebookDeferredAppLink reads its application
        // context at once.
        FacebookDeferredAppLink ();
    }

    public void onStart() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onResume() {
    }

    public void onDestroy() {
        // Needs onCreate to have run first; before that mAccessTokenTracker is null.
        mAccessTokenTracker.stopTracking();
    }

    public void onPause() {
    }

    public void onStop() {
        p.d();
    }

    public void FacebookDeferredAppLink () {
        b_2.a(mActivity.getApplicationContext(),
                new b_2.a_2() {
                    @Override
                    public void onDeferredAppLinkDataFetched(b_2 appLinkData) {
                        if (appLinkData != null) {
                            Uri uri_data = appLinkData.b;
                            String ustr = uri_data.toString();

                            // Only links whose full string starts with "cd2k" are forwarded, since
                            // indexOf must return 0; a link such as "xcd2k..." is ignored. The
                            // query is decoded, so "a=1&b=x%20y" becomes "a=1&b=x y", and sent on
                            // code 69. A link with no query decodes to null and is dropped.
                            if (ustr.indexOf("cd2k") == 0) {
                                String qstr = uri_data.getEncodedQuery();
                                qstr = Uri.decode(qstr);
                                if (qstr != null) {
                                    Log.i(TAG, "Incoming deep link query from facebook: " + qstr);
                                    CDAndroidNativeCalls.deliverString(69, qstr);
                                }
                            }
                        }
                    }
                });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request codes in the half-open range from w.m to w.m + 100 are treated as Facebook
        // results. For example, if w.m were 1000, codes 1000 through 1099 would qualify. All other
        // codes are ignored.
        final boolean isFacebookCallback =
                requestCode >= w.m &&
                        requestCode < w.m + 100;

        if (isFacebookCallback) {
            // First looks for a callback registered on this manager under the request code, then
            // falls back to m.a(requestCode). If both are null, the result is dropped.
            m.a_2 callback = ((m) mCallbackManager).b.get(requestCode);

            if (callback != null) {
                callback.a(resultCode, data);
            } else {
                callback = m.a(requestCode);

                if (callback != null) {
                    callback.a(resultCode, data);
                }
            }
        }
    }

    public String request(final String path, final Bundle parameters, final String httpMethod, final byte[] imageBytes) {
        // Image bytes that fail to decode are skipped, and the request goes out without a picture.
        // When bytes are given, parameters must be non-null.
        if (imageBytes != null && imageBytes.length > 0) {
            // The image is sent as the single "picture" parameter
            final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (bitmap != null) {
                parameters.putParcelable("picture", bitmap);
            }
        }

        G meth = null;
        String postResponse = null;

        // The match ignores case, so "get" selects GET. Any other method leaves meth null and
        // passes it on as is. httpMethod must be non-null.
        if (httpMethod.compareToIgnoreCase("GET") == 0)
            meth = G.GET;
        else if (httpMethod.compareToIgnoreCase("POST") == 0)
            meth = G.POST;
        else if (httpMethod.compareToIgnoreCase("DELETE") == 0)
            meth = G.DELETE;

        // do graph request
        d.d.b_2 token = d.d.b_2.J();
        // With no token, or when token.O() is true, no request is made and "" is returned, which
        // callers cannot tell apart from an empty reply.
        if (token != null && !token.O()) {
            F response = B.a(new B(token, path, parameters, meth, null));
            r graphResponse = response.d_4;
            // When response.d_4 is null, the string in response.e is returned instead of the j
            // field, so both kinds of answer share one return string.
            if (graphResponse == null)
                postResponse = response.e;
            else
                postResponse = graphResponse.j.toString();
        } else {
            postResponse = "";
        }

        return postResponse;
    }

    public String logout() {
        // Returns the text "true" or "false" rather than a boolean; it is "false" only when J.a()
        // returns null.
        String loggedOutResponse = "false";
        J loginManager = J.a();
        if (loginManager != null) {
            d.d.b_2.a(null);
            L.a(null);
            loginManager.a(false);
            loggedOutResponse = "true";
        }

        return loggedOutResponse;
    }

    public boolean isSessionValid() {
        boolean isTokenValid = false;
        d.d.b_2 token = d.d.b_2.J();

        // Uses the same token test as the request methods, so a false result here means request
        // returns "".
        if (token != null && !token.O()) {
            isTokenValid = true;
        }

        return isTokenValid;
    }

    public String request(final String path) {
        String postResponse = null;

        // do graph request
        d.d.b_2 token = d.d.b_2.J();

        if (token != null && !token.O()) {
            F response = B.a(B.a(token, path, null));
            r graphResponse = response.d_4;

            if (graphResponse == null)
                postResponse = response.e;
            else
                postResponse = graphResponse.j.toString();
        } else {
            postResponse = "";
        }

        return postResponse;
    }

    public boolean hasPermission(String query) {
        d.d.b_2 token = d.d.b_2.J();
        boolean hasPerm = false;

        if (token != null && !token.O()) {
            Set<String> perms = token.f;

            // Compares with each entry of token.f ignoring case, so "USER_FRIENDS" matches
            // "user_friends". A later match does not undo an earlier one.
            for (String perm : perms) {
                if (perm.compareToIgnoreCase(query) == 0) {
                    hasPerm = true;
                }
            }
        }

        return hasPerm;
    }

    public void authorize(final boolean silent) {
        final J loginManager = J.a();

        if (loginManager != null) {
            // The interactive login asks for public_profile and user_friends, and its outcome
            // comes back through the login callback registered in onCreate.
            if (!silent) {
                loginManager.c(mActivity, Arrays.asList("public_profile", "user_friends"));
            } else {
                d.d.b_2 token = d.d.b_2.J();
                boolean silentLoginSuccess = false;

                if (token != null && !token.O()) {
                    // Nothing is reported on silent login success
                    silentLoginSuccess = true;
                }

                // Silent mode opens no UI and reports only failure, on code 6; success sends
                // nothing.
                if (!silentLoginSuccess) {
                    CDAndroidNativeCalls.deliverString(6, "Silent login, token is null or expired");
                }
            }
        } else {
            CDAndroidNativeCalls.deliverString(6, "LoginManager is null");
        }
    }

    public void requestPermissions(final String[] permissionsRequested, final boolean write_permissions) {
        // Set before the work is posted to the UI thread, so the flag is already true when the
        // login callback fires. If no callback ever fires, it stays true and the next login
        // reports on code 28.
        mRequestedNewPermissions = true;
        // Copies the array into a new list, so changes the caller makes to the array after this
        // call do not affect the posted request.
        final List<String> fNewPermissions = new ArrayList<String>(Arrays.asList(permissionsRequested));

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // write_permissions selects b; otherwise it uses c, the same call authorize makes
                // for the interactive login.
                if (write_permissions == true) {
                    J.a().b(mActivity, fNewPermissions);
                } else {
                    J.a().c(mActivity, fNewPermissions);
                }
            }
        });
    }

    public void newLogger() {
        mAppEventsLogger = p.b(mActivity);
    }

    public void logEvent(String event, Bundle params) {
        if (mAppEventsLogger != null) {
            if (params != null)
                mAppEventsLogger.a.a(event, params);
            else
                mAppEventsLogger.a.a(event, null);
        }
    }

    public void logPurchase(double value, Bundle params) {
        if (mAppEventsLogger != null) {
            // new BigDecimal(double) keeps the exact binary value, so 0.99 becomes
            // 0.98999999999999999111... rather than 0.99.
            BigDecimal bd_val = new BigDecimal(value);

            // The currency is always USD, whatever params holds.
            Currency currency = Currency.getInstance("USD");

            if (params != null)
                mAppEventsLogger.a.a(bd_val, currency, params);
            else
                mAppEventsLogger.a.a(bd_val, currency, null);
        }
    }

    public void openFriendPicker(final String title, final boolean include_uses_app_api) {
        // Opens no picker; it ignores both arguments and reports false on code 29 straight away.
        CDAndroidNativeCalls.deliverBoolean(29, false);
    }

    public void joinRequestDialog(final String message, final String to, final String data) {
        final Bundle params = new Bundle();

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                d.d.b.b.b_2.b_3 gameRequestContent = new d.d.b.b.b_2.b_3();
                gameRequestContent.a = message;

                // Splits on commas only, so "id1,id2" gives ["id1", "id2"] while "a, b" gives "a"
                // and " b" with its space kept. A null to leaves the recipients unset.
                if (to != null) {
                    // one string, seperated by comma
                    String[] recipients_array = to.split(",");
                    // convert to list
                    List<String> all_list = Arrays.asList(recipients_array);
                    gameRequestContent.b = all_list;
                }

                gameRequestContent.e = d.d.b.b.b_2.a_2.SEND;

                // setting deeplink data
                gameRequestContent.c = data;

                // The outcome reaches the dialog callback registered in onCreate, which reports on
                // code 7, 8 or 6.
                mGameRequestDialog.a(new d.d.b.b.b_2(gameRequestContent, null));
            }
        });
    }
}
