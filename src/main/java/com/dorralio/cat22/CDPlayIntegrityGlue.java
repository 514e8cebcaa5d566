/*
 * Requests Google Play Integrity tokens and reports failures to the game as analytics bundles.
 * onCreate builds, or reuses, a process-wide gs2 held in s84.a and keeps the xc3 manager taken
 * from it. requestPlayIntegrityToken starts a warm-up task and attaches listeners built with this
 * object. onWarmUpSuccess passes the warm-up response on to requestToken, which starts the token
 * task. Tokens go to native code on channel 91, and every error path sends channel 82 an event
 * carrying the error text and a status code, which is -1 when none is known.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import unnamed.a84;
import unnamed.a94;
import unnamed.aa;
import unnamed.ce4;
import unnamed.d74;
import unnamed.d84;
import unnamed.d9;
import unnamed.gs2;
import unnamed.i94;
import unnamed.jr;
import unnamed.l64;
import unnamed.ld4;
import unnamed.o94;
import unnamed.p5;
import unnamed.p94;
import unnamed.q94;
import unnamed.s84;
import unnamed.tw3;
import unnamed.u84;
import unnamed.vc3;
import unnamed.wc3;
import unnamed.wm3;
import unnamed.x74;
import unnamed.xc3;
import unnamed.z84;
import unnamed.zc4;

/**
 * This class is responsible for managing requests for Play Integrity tokens and
 * reports failures as analytics events.
 */
public class CDPlayIntegrityGlue {
    private static final String TAG = "CDPlayIntegrityGlue";
    private static final boolean DEBUG = false;

    private Activity mActivity = null;
    private xc3 mIntegrityManager = null;

    private void SendAnalyticEvent(String errorSummary, int errorCode){
        // The bundle starts from tw3.f with the event name. The properties array then alternates
        // keys and values: for example, the summary "timeout" with code 7 gives
        // {"Error","timeout","ErrorCode","7"}.
        Bundle b = tw3.f("event", "Google Play Integrity API Error");
        b.putStringArray("properties", new String[]{"Error", errorSummary, "ErrorCode", String.valueOf(errorCode)});

        CDAndroidNativeCalls.deliverBundle(82, b);
    }

    // Entry points used by the task listener classes.
    public static void a(vc3 tokenResponse) {
        onTokenSuccess(tokenResponse);
    }

    /**
     * b, c and d take the glue explicitly because they reach instance methods. a needs no
     * instance, because onTokenSuccess is static.
     */
    public static void b(CDPlayIntegrityGlue glue, String cloudNumber, wc3 warmUpResponse) {
        glue.onWarmUpSuccess(cloudNumber, warmUpResponse);
    }

    public static void c(CDPlayIntegrityGlue glue, Exception e) {
        glue.onWarmUpFailure(e);
    }

    public static void d(CDPlayIntegrityGlue glue, Exception e) {
        glue.onTokenFailure(e);
    }

    /**
     * Method to be triggered when the token provider has warmed up, requests the token.
     */
    private void onWarmUpSuccess(String cloudNumber ,wc3 warmUpResponse){
        // The string arrives named cloudNumber, but requestToken uses it as the nonce of the token
        // request.
        requestToken(warmUpResponse, cloudNumber);
    }

    /**
     * Failure of the warm up, log to analytics.
     */
    private void onWarmUpFailure(Exception e){
        // These defaults stay in place when e is null or has no message. A status code is read
        // only from aa exceptions, so any other type reports -1.
        String errorMessage = "Unknown Play Integrity error";
        int errorCode = -1;

        if(e != null) {
            if (e.getMessage() != null) {
                errorMessage = e.getMessage();
            }

            if (e instanceof aa) {
                errorCode = ((aa) e).getStatusCode();
            }
        }

        SendAnalyticEvent(errorMessage, errorCode);
    }

    /**
     * Method to be triggered when a token is returned.
     */
    private static void onTokenSuccess (vc3 tokenResponse){
        // This cast expects an o94 result. Its field a is the token string delivered to native
        // code.
        String token = ((o94)tokenResponse).a;

        // notify game of token
        CDAndroidNativeCalls.deliverString(91, token);
    }

    /**
     * Method to be triggered when requesting a token fails.
     */
    private void onTokenFailure (Exception e){
        String errorMessage = "OnFailureListener";
        int errorCode = -1;

        if(e != null) {
            if (e.getMessage() != null) {
                // The "OnFailureListener" prefix separates token failures from warm-up failures,
                // which report the raw message.
                errorMessage = "OnFailureListener: " + e.getMessage();
            }

            if (e instanceof aa) {
                errorCode = ((aa) e).getStatusCode();
            }
        }

        SendAnalyticEvent(errorMessage, errorCode);
    }


    /**
     * call on onCreate of android activity
     */
    public void onCreate(Activity activity)  {

        // The field is assigned even when the activity is null, so a later request reports
        // "PlayIntegrity manager not initialized" instead of proceeding.
        mActivity = activity;

        if (activity == null) {
            return;
        }

        Context context = activity.getApplicationContext();
        gs2 integrityComponent;
        // Create the shared integrity component once, preferring the application context
        synchronized (s84.class) {
            // Holding the s84.class lock makes the null check and the assignment a single step, so
            // concurrent onCreate calls end up sharing one gs2.
            if (s84.a == null) {
                Context appContext = context.getApplicationContext();
                s84.a = new gs2(appContext != null ? appContext : context);
            }
            integrityComponent = s84.a;
        }
        // The manager is read from the component's c field through d84.a and cast to xc3.
        // requestPlayIntegrityToken later casts it to u84.
        mIntegrityManager = (xc3) ((d84) integrityComponent.c).a();

        if (DEBUG) {
            Log.i(TAG, "IntegrityManager has been initialized");
        }
    }


    /**
     * Request a play integrity token
     * @param cloudProject the server project in the cloud that givesn us authority to create a token
     * @param nonceHandle the nonce passed on with the token request.
     */
    public void requestPlayIntegrityToken(long cloudProject, String nonceHandle) {

        // Every early exit reports through SendAnalyticEvent, so native code learns of the failure
        // instead of waiting for a token that never arrives.
        if (mActivity == null || mIntegrityManager == null) {
            SendAnalyticEvent("PlayIntegrity manager not initialized", -1);
            return;
        }

        // Zero and negative project numbers are rejected before any service work starts.
        if (cloudProject <= 0) {
            SendAnalyticEvent("Cloud project number is invalid", -1);
            return;
        }

        zc4 mStandardIntegrityTokenProviderRequest = new zc4(cloudProject);

        if (DEBUG) {
            Log.i(TAG, "Requesting Play Integrity Token for project number: " + cloudProject);
        }

        u84 expressIntegrityManager = (u84) mIntegrityManager;
        Task<wc3> warmUpTokenTask;

        String cloudBasedNonce = null;
        if (!TextUtils.isEmpty(cloudBasedNonce)) {
            try {
                // Requesting an Express token with a cloud-based nonce.
                long cloudBasedNonceSeconds = Long.parseLong(cloudBasedNonce);
                // This builds the p94 provider directly from the manager's b field, the project
                // and the parsed seconds, without a service call.
                warmUpTokenTask = Tasks.forResult(new p94(
                        expressIntegrityManager.b,
                        cloudProject,
                        cloudBasedNonceSeconds));
            } catch (NumberFormatException ex) {
                // A number that cannot be parsed becomes a failed task, so the same failure
                // listener below handles it.
                warmUpTokenTask = Tasks.forException(ex);
            }
        } else {
            // Requesting an Express token without a cloud-based nonce.
            i94 integrityService = expressIntegrityManager.a;
            integrityService.a.b("warmUpIntegrityToken(%s)", new Object[]{cloudProject});
            // The completion source is passed to z84 and to ce4. The call is queued through post
            // on the object that serviceConnection.a returns, and the task completes when that
            // work finishes.
            TaskCompletionSource warmUpSource = new TaskCompletionSource();
            z84 warmUpCall = new z84(integrityService, warmUpSource, cloudProject, warmUpSource);
            d74 serviceConnection = integrityService.e;
            serviceConnection.a().post(new ce4(serviceConnection, warmUpSource, warmUpSource, warmUpCall));
            // onSuccessTask runs the l64 step only after the warm-up succeeds. A warm-up failure
            // passes straight through to warmUpTokenTask and its failure listener.
            warmUpTokenTask = warmUpSource.getTask().onSuccessTask(new l64(1, expressIntegrityManager, mStandardIntegrityTokenProviderRequest));
        }

        // The success listener carries nonceHandle, which later becomes the nonce. jr is built
        // with code 0 here and with 1 in requestToken.
        warmUpTokenTask.addOnSuccessListener(new p5(1, this, nonceHandle)).addOnFailureListener(new jr(this, 0));
    }

    /**
     * getIntegrityToken.
     * <p>
     * Gets an integrity token for the provided request.
     */
    public void requestToken(wc3 warmUpResponse, String nonce) {
        int cloudProjectNumber = x74.d;
        a84 verdictOptOut = a84.h;

        // The token request is made only when a84.h is non-null. Otherwise wm3.r is called and no
        // analytics event is sent.
        if (verdictOptOut != null ) {
            // Request the integrity token by providing a nonce and the verdict opt-out.
            ld4 integrityTokenRequest =
                    new ld4(nonce, verdictOptOut);

            p94 mIntegrityTokenProvider =
                    (p94) warmUpResponse;

            long providerCloudProject = mIntegrityTokenProvider.a;
            long providerWarmUpHandle = mIntegrityTokenProvider.b;
            // The provider's c field leads back to the same i94 service used for the warm-up, with
            // the project in a and the warm-up value in b.
            i94 integrityService = mIntegrityTokenProvider.c.a;
            integrityService.a.b("requestExpressIntegrityToken(%s)", new Object[]{providerWarmUpHandle});
            TaskCompletionSource tokenSource = new TaskCompletionSource();
            a94 tokenCall = new a94(integrityService, tokenSource, integrityTokenRequest, providerCloudProject, providerWarmUpHandle, tokenSource);
            d74 serviceConnection = integrityService.e;
            // This uses the same completion-source and post pattern as the warm-up call, this time
            // wrapping the a94 token call.
            serviceConnection.a().post(new ce4(serviceConnection, tokenSource, tokenSource, tokenCall));

            tokenSource.getTask()
                    .addOnSuccessListener(new d9(20))
                    .addOnFailureListener(new jr(this, 1));
        } else {
            wm3.r(
                    "Null verdictOptOut");
        }
    }
}
