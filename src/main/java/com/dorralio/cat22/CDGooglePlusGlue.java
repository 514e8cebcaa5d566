/*
 * Connects the app to the Play Games services SDK and pushes each result to native code through
 * CDAndroidNativeCalls as a Bundle, string, long or boolean, tagged with a numeric message code.
 * onCreate stores the activity, initializes the SDK, takes the sign-in client from the activity
 * and starts an authentication check. Every later call returns at once: its Task result is handled
 * in a completion listener that either forwards data or opens one of the library's own achievement
 * or leaderboard screens. onCreate must run first, because the other methods depend on mActivity
 * and mGoogleSignInClient. The two authentication flags are static, so all instances share them.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CDGooglePlusGlue {
    private static final String TAG = CDGooglePlusGlue.class.getSimpleName();
    private static final boolean DEBUG = false ;

    private static final int REQUEST_CODE_SIGN_IN = 26141 ;
    private static final int REQUEST_CODE_RESOLVE_ERR = 26142;
    private static final int REQUEST_CODE_GPLUS_INTENT = 26143 ;

    private Activity mActivity = null;
    private GamesSignInClient mGoogleSignInClient ;

    /**
     * Set only in checkAuthentication; being static, it holds the outcome of the latest check made
     * through any instance.
     */
    private static Boolean mbIsAuthenticated = false ;
    /**
     * Set only in checkAuthentication: true when the latest isAuthenticated or signIn task
     * succeeded, whether or not it found a signed-in player.
     */
    private static Boolean mbHasResults = false ;

    public void initGlue() {}
    /**
     * Reports only whether the services package can be used on the device, not whether a player is
     * signed in. Before onCreate it is false, because isGooglePlayServicesAvailable then returns
     * SERVICE_INVALID.
     */
    public boolean isConnected() { return isGooglePlayServicesAvailable() == ConnectionResult.SUCCESS ; }
    public boolean isConnecting() { return false ; }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }
    public void onStart() {}
    public void onStop() {}

    /**
     * Starts an asynchronous query, and checkAuthentication receives the answer.
     * mGoogleSignInClient must already have been set by onCreate.
     */
    private void StartCheckingIsAuthenticated() {
            mGoogleSignInClient.isAuthenticated().addOnCompleteListener(this::checkAuthentication) ;
    }

    /**
     * Handles both the silent check and the interactive sign-in. Because && short-circuits,
     * getResult is read only after the task succeeded, and the same expression stores that success
     * in mbHasResults. A signed-in player leads to a second asynchronous fetch of player details.
     * In every other case native code receives message 51 with true.
     */
    private void checkAuthentication(Task <AuthenticationResult> task) {
            mbIsAuthenticated = (mbHasResults = task.isSuccessful()) && task.getResult().isAuthenticated() ;
            if (mbIsAuthenticated)  {
                deliverPlayerInfo() ;
            }
            else {
                CDAndroidNativeCalls.deliverBoolean(51, true);
            }

    }

    public CDGooglePlusGlue() {
    }

    /**
     * Call this before any other method. The SDK is initialized with the base context, the sign-in
     * client comes from the activity itself, and the first authentication check starts
     * immediately.
     */
    public void onCreate(final Activity act, Bundle b) {
        mActivity = act;
        PlayGamesSdk.initialize(mActivity.getBaseContext());
        mGoogleSignInClient = PlayGames.getGamesSignInClient(act) ;
        StartCheckingIsAuthenticated() ;

    }

    /**
     * Builds the Bundle sent to native code; a null player gives an empty Bundle. The URL keys
     * appear only when the matching has...Image flag is true, so a reader should test the flag
     * before reading the URL.
     */
    private Bundle bundlePlayerInfo(Player p) {
        Bundle bundlePlayerInfo = new Bundle();
        if (p != null) {
            bundlePlayerInfo.putString("displayName", p.getDisplayName());
            bundlePlayerInfo.putString("playerId", p.getPlayerId());
            bundlePlayerInfo.putBoolean("hasIconImage", p.hasIconImage());
            if (p.hasIconImage()) {
                bundlePlayerInfo.putString("iconImageURL", p.getIconImageUri().toString());
            }
            bundlePlayerInfo.putBoolean("hasHiResImage", p.hasHiResImage());
            if (p.hasHiResImage()) {
                bundlePlayerInfo.putString("hiResImageURL", p.getHiResImageUri().toString());
            }
        }
        return bundlePlayerInfo;
    }

    /**
     * Fetches the signed-in player, with the listener bound to mActivity. On success the player
     * Bundle goes out as message 37. On failure the string "Code: -2" goes out as message 39.
     */
    private void deliverPlayerInfo() {
        PlayGames.getPlayersClient(mActivity).getCurrentPlayer()
            .addOnCompleteListener(mActivity, new OnCompleteListener<Player>() {
                @Override
                public void onComplete(@NonNull Task<Player> task) {
                    if (task.isSuccessful()) {
                        Player p = task.getResult() ;
                        Bundle bundlePlayerInfo = bundlePlayerInfo(p);
                        CDAndroidNativeCalls.deliverObject(37, bundlePlayerInfo);
                    }
                    else {
                        CDAndroidNativeCalls.deliverString(39, "Code: -2");
                    }
                }
            });
    }

    /**
     * Waits for the server to apply the increment. Message 42 with the id is sent whether the task
     * succeeded or failed, so it carries no success flag.
     */
    public void incrementAchievement(final String achievementId, int incrementAmount) {
        PlayGames.getAchievementsClient(mActivity).incrementImmediate(achievementId, incrementAmount)
            .addOnCompleteListener(mActivity, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    CDAndroidNativeCalls.deliverString(42, achievementId);
                }
            }) ;
    }

    /**
     * Returns the ConnectionResult code from GoogleApiAvailability, or SERVICE_INVALID when
     * onCreate has not yet stored an activity.
     */
    public int isGooglePlayServicesAvailable() {
        if (mActivity != null) {
            GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
            int result = googleAPI.isGooglePlayServicesAvailable(mActivity);
            return result;
        } else {
            return ConnectionResult.SERVICE_INVALID;
        }
    }

    /** Loads all the logged in user's achievements and doesn't filter by category. Each achievement
    * is delivered to native code as a bundle describing it, followed by an end-of-batch message.
     **/
    public void loadAchievements(boolean bForceReload) {
        // When the services are unavailable, nothing at all is sent, not even the end message 41.
        if (isConnected())
        {
            try {
                // The try covers only the synchronous setup of the load. Exceptions thrown later
                // inside the listener are not caught here.
                PlayGames.getAchievementsClient(mActivity).load(bForceReload)
                    .addOnCompleteListener(mActivity, new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {
                            if (task.isSuccessful()) {
                                AchievementBuffer buffer = task.getResult().get();
                                for (Achievement ach: buffer) {
                                    if (ach != null) {
                                        Bundle bundleAchievementInfo = new Bundle();
                                        bundleAchievementInfo.putString("name", ach.getName());
                                        bundleAchievementInfo.putString("id", ach.getAchievementId());
                                        bundleAchievementInfo.putInt("state", ach.getState());
                                        bundleAchievementInfo.putInt("type", ach.getType());
                                        // Only incremental achievements get step counts; for the
                                        // other types these keys are absent from the Bundle.
                                        if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
                                            bundleAchievementInfo.putInt("currentSteps", ach.getCurrentSteps());
                                            bundleAchievementInfo.putInt("totalSteps", ach.getTotalSteps());
                                        }
                                        CDAndroidNativeCalls.deliverObject(40, bundleAchievementInfo);
                                    }
                                }
                                // The buffer is released only after every entry has been copied
                                // into its own Bundle.
                                buffer.release();
                                // Now that all achievements have been delivered, send an empty long as a completion message.
                                CDAndroidNativeCalls.deliverLong(41, 0L);
                            }
                            else {
                                // On failure the code is 40, the same as each achievement Bundle,
                                // but the payload is the long -1, and no message 41 follows.
                                CDAndroidNativeCalls.deliverLong(40, -1L);
                            }
                        }
                    }) ;
            }
            catch (Exception e) {
                Log.e(TAG, "Error in loadAchievements()");
                Log.e(TAG, "Error: " + e.toString()) ;
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Loads nothing and at once sends message 44 with true.
     */
    public void loadInvitablePlayers() {
        CDAndroidNativeCalls.deliverBoolean(44, true );
    }

    /**
     * Fetches the library's achievements screen Intent and starts it with
     * REQUEST_CODE_GPLUS_INTENT. A failed task is ignored and nothing is reported.
     */
    public void showAchievements() {
        AchievementsClient achieveClient = PlayGames.getAchievementsClient(mActivity) ;
        try {
            achieveClient.getAchievementsIntent().addOnCompleteListener(mActivity, new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(@NonNull Task<Intent> task) {
                    if (task.isSuccessful()) {
                        mActivity.startActivityForResult(task.getResult(), REQUEST_CODE_GPLUS_INTENT);
                    }
                }
            }) ;

        }
        catch (Exception e) {
            Log.e(TAG, "Error in showAchievements()");
            Log.e(TAG, "Error: " + e.toString()) ;
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Follows the same pattern as showAchievements, for the single leaderboard whose id is given.
     */
    public void showLeaderboard(final String leaderboardID) {
            LeaderboardsClient leaderboardClient = PlayGames.getLeaderboardsClient(mActivity) ;
            try {
                leaderboardClient.getLeaderboardIntent(leaderboardID).addOnCompleteListener(mActivity, new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(@NonNull Task<Intent> task) {
                        if (task.isSuccessful()) {
                            mActivity.startActivityForResult(task.getResult(), REQUEST_CODE_GPLUS_INTENT);
                        }
                    }
                }) ;
            }
            catch (Exception e) {
                Log.e(TAG, "Error in showLeaderboards()");
                Log.e(TAG, "Error: " + e.toString()) ;
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
            }
    }

    /**
     * Follows the same pattern, for the screen that lists all leaderboards.
     */
    public void showLeaderboards() {
        LeaderboardsClient leaderboardClient = PlayGames.getLeaderboardsClient(mActivity) ;
        try {
            leaderboardClient.getAllLeaderboardsIntent().addOnCompleteListener(mActivity, new OnCompleteListener<Intent>() {
                @Override
                public void onComplete(@NonNull Task<Intent> task) {
                    if (task.isSuccessful()) {
                        mActivity.startActivityForResult(task.getResult(), REQUEST_CODE_GPLUS_INTENT);
                    }
                }
            }) ;
        }
        catch (Exception e) {
            Log.e(TAG, "Error in showLeaderboards()");
            Log.e(TAG, "Error: " + e.toString()) ;
            Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
        }
    }

    /**
     * With bForceSignIn it starts the interactive sign-in flow; otherwise it only rechecks the
     * current state. Both paths end in checkAuthentication. The return value is always true,
     * because the real outcome is known only later.
     */
    public boolean signIn(boolean bForceSignIn) {
        if (bForceSignIn) {
            mGoogleSignInClient.signIn().addOnCompleteListener(this::checkAuthentication) ;
        }
        else {
            StartCheckingIsAuthenticated() ;
        }
        return true ;
    }

    /**
     * Only restarts the authentication check, whose result reaches native code through
     * checkAuthentication as usual.
     */
    public void signOut() {
        StartCheckingIsAuthenticated() ;
    }

    /**
     * Waits for the server to accept the score. Nothing is sent to native code, whether the
     * submission succeeds or fails.
     */
    public void submitLeaderboardScore(final String leaderboardID, long score) {
        PlayGames.getLeaderboardsClient(mActivity).submitScoreImmediate(leaderboardID, score)
            .addOnCompleteListener(mActivity, new OnCompleteListener<ScoreSubmissionData>() {
                @Override
                public void onComplete(@NonNull Task<ScoreSubmissionData> task) {
                    if(task.isSuccessful()) {
                        ScoreSubmissionData submissionData = task.getResult();
                    }
                }
            }) ;
    }

    /**
     * As with incrementAchievement, message 42 with the id follows completion whether or not the
     * unlock succeeded.
     */
    public void unlockAchievement(final String achievementId) {
        PlayGames.getAchievementsClient(mActivity).unlockImmediate(achievementId)
            .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    CDAndroidNativeCalls.deliverString(42, achievementId);
                }
            }) ;
    }
}
