/*
 * Plays one video full screen, from a local file or a URL, and can run it as a rewarded ad that
 * reports its outcome through CDAndroidNativeCalls.deliverBundle. Callers set static state first
 * (chapters, ad names, ad mode) and then call playVideo; the activity instance reads that state
 * together with the intent extras. onCreate shows a loading notification or dialog, and onStart
 * wires the player and starts it. The prepared or error listener removes that loading indicator.
 * In ad mode, finishing playback enables a cross button and whole-screen touch that report and
 * close. onStop reports whatever a listener has not already reported.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import y.w_2;

import z.h_2;

public class CDVideoViewActivity extends Activity {
	private static final String TAG = CDVideoViewActivity.class.getSimpleName();
	private static final boolean DEBUG = true;

	/**
	 * Values stored under the "action" key of bundles handed to deliverBundle; this class itself
	 * sends 4, 5 and 6.
	 */
	public static final int ANDROID_CD_REWARDED_AD_AVAILABILITY_CHANGE		= 1;
	public static final int ANDROID_CD_ADS_PLACEMENT_AVAILABLE				= 2;
	public static final int ANDROID_CD_ADS_ACTION_STARTED					= 3;
	public static final int ANDROID_CD_ADS_ACTION_FINISHED					= 4;
	public static final int ANDROID_CD_ADS_ACTION_REWARD					= 5;
	public static final int ANDROID_CD_ADS_ACTION_FAILED					= 6;
	
	/**
	 * playVideo sets ACTION_PLAY as the intent action, and onStart plays only when the action
	 * matches; EXTRAS is the key that carries the caller's bundle inside the intent.
	 */
	private static final String ACTION_PLAY = "com.dorralio.cat22.video.PLAY";
	private static final String EXTRAS = "com.dorralio.cat22.video.EXTRAS";
	/**
	 * The same id is used for notify in onCreate and for cancel in the prepared and error
	 * listeners, so those calls must keep the same value.
	 */
	private static final int PROGRESS_NOTIFICATION_ID = 9002;

	private VideoView videoView = null;
	private int duration = 0;
	private boolean hasDuration = false;
	private MediaController mediaController = null;
	private int position = 0;
	/**
	 * Milliseconds. onCreate fills it from saved state, onPause overwrites it, and onStart reads
	 * it before onResume seeks to it and resets it to 0.
	 */
	private int mSavedPosition = 0;

	private w_2 mProgressNotification = null;
	
	private ProgressDialog progressDialog = null;

	/**
	 * Parallel static lists: index i in all three describes one chapter, times are in
	 * milliseconds, and they outlive the activity until clearChapters runs.
	 */
	private static List<String> chapterTitles = new ArrayList<String>();
	private static List<Integer> chapterStartTimes = new ArrayList<Integer>();
	private static List<Integer> chapterDurations = new ArrayList<Integer>();

	private ImageButton mCrossButton = null;
	/**
	 * True only in ad mode after playback completes. It decides between the reward path and the
	 * failure path in onStop and stops onResume from re-hiding the bars.
	 */
	private boolean mAdFinished = false;
	/**
	 * Set once a listener has already delivered its result and called finish, so onStop sends
	 * nothing a second time.
	 */
	private boolean mAdStoppedUnknown = false;
	private static boolean bUseNewCode = false;
	/**
	 * Static ad details sent in the result bundles; they keep their values across launches until
	 * setAdPlacementName replaces them.
	 */
	private static String mPlacementName = null;
	private static String mAdName = null;
	private static String mDeepLinkURL = null;
	private static String mImpressionURL = null;
	private static String mAdTypeName = null;
	private static boolean bIsFromURL = false;

	/**
	 * Switches ad mode on or off for later launches: hidden controller, cross button, touch
	 * handling and the impression request.
	 */
	public static void SetNewPlayer(boolean use)
	{
		Log.d(TAG, "SetNewPlayer()");
		bUseNewCode = use;
	}
	
	/**
	 * Seconds are stored as milliseconds, e.g. a start of 90 becomes 90000. Values above 2147483
	 * seconds overflow int. Chapters must be added in ascending start order for getCurrentChapter.
	 */
	public static void addChapter(String title, int nSecondsStart, int nSecondsDuration)
	{
		Log.d(TAG, "addChapter(\"" + title + "\", " + nSecondsStart + ", " + nSecondsDuration + ")");
		chapterTitles.add(title);
		chapterStartTimes.add(nSecondsStart * 1000);
		chapterDurations.add(nSecondsDuration * 1000);
	}
	
	/**
	 * All three lists are cleared together so their indexes stay aligned.
	 */
	public static void clearChapters()
	{
		Log.d(TAG, "clearChapters()");
		chapterTitles.clear();
		chapterStartTimes.clear();
		chapterDurations.clear();
	}
	
	/**
	 * Loading indicator for Android versions before 8.0. Back cannot cancel it because
	 * setCancelable is false, so deprecatedDeleteDialog must remove it.
	 */
	private	void	deprecatedCreateProgressDialog(String strTitle, String strMessage)
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(strTitle);
		progressDialog.setMessage(strMessage);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private	void	deprecatedHideNavBar()
	{
		// The LAYOUT flags lay content out as if the bars were hidden, so the video does not jump
		// when they show. IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide
		// again.
		@SuppressWarnings("deprecation")
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		getWindow().getDecorView().setSystemUiVisibility(flags);
	}

	private	void	hideNavBar()
	{
		// Android 11 and later hide bars through WindowInsetsController; when getInsetsController
		// returns null, nothing is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			WindowInsetsController controller = getWindow().getInsetsController();
			Log.i(TAG, "hideNavBar :: Android11");
			if (controller != null)
			{
				controller.hide(WindowInsets.Type.statusBars());
				controller.hide(WindowInsets.Type.navigationBars());
				controller.hide(WindowInsets.Type.systemBars());
			}
		}
		else
		{
			deprecatedHideNavBar();
		}
	}

	private	void	hideNavBarDelayed()
	{
		// Runs hideNavBar 500 ms later on the main thread; onResume calls it while the ad has not
		// finished.
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideNavBar();
			}
		}, 500);
	}


	/**
	 * Returns the index of the last chapter whose start is at or before the current position, or
	 * -1 before the first chapter or without a videoView. Example: starts 0, 60000 and 120000 at
	 * position 75000 set the index to 0, then 1, and stop at 120000, giving 1.
	 */
	private int getCurrentChapter()
	{
	    int	nChapter = -1;	// = No Chapter

	    if (videoView != null) {
            int msec = videoView.getCurrentPosition();		// could use mediaPlayer.getCurrentPosition()

            // last chapter whose start time lies at or before the current position
            for (int _nChapter = 0; _nChapter < chapterStartTimes.size(); _nChapter++) {
                int nStartTime = chapterStartTimes.get(_nChapter);
                if (msec < nStartTime) {
                    break;
                }
                nChapter = _nChapter;
            }
        }

		return(nChapter);
	}

	public static void playVideo(Activity a, Bundle extras)
	{
		Log.d(TAG, "playVideo()");

		// The caller's bundle must contain "url", "startAt" in seconds, "progressTitle" and
		// "progressLoadingMsg". onCreate and onStart read these without a null check on the
		// bundle.
		Intent intent = new Intent(a, CDVideoViewActivity.class);
		intent.setAction(ACTION_PLAY);
		intent.putExtra(EXTRAS, extras);
		a.startActivity(intent);
	}

	/**
	 * Besides storing the ad details, this forces ad mode on. fromURL chooses between setVideoPath
	 * and a local file URI in onStart.
	 */
	public static	void	setAdPlacementName(	String 	adTypeName,
												String 	adName,
												String 	placementName,
												String	deepLinkURL,
												String	impressionURL,
												boolean	fromURL)
	{
		Log.d(TAG, "$$$ Setting Ad Name : " + adName + ", plaement Name : " + placementName + ", deeplink URL : " + deepLinkURL + ", impression URL : " + impressionURL);
		mAdTypeName = adTypeName;
		mAdName = adName;
		mPlacementName = placementName;
		mDeepLinkURL = deepLinkURL;
		bUseNewCode = true;
		bIsFromURL = fromURL;
		mImpressionURL = impressionURL;
	}
	/**
	 * Does nothing when no dialog exists, so the error listener calls it on every API level.
	 */
	public	void	deprecatedDeleteDialog()
	{
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// The layout must provide the ids videoview and videolayout; ad mode adds the cross button
		// to videolayout.
		setContentView(R.layout.video_activity);
				
		if (getActionBar() != null)
		{
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		videoView = findViewById(R.id.videoview);
		if (videoView == null)
		{
			Log.e(TAG, "DID NOT find videoView");
		}

		if (savedInstanceState != null) {
			mSavedPosition = savedInstanceState.getInt("Position", 0);
		} else {
			mSavedPosition = 0;
		}

		Intent intent = getIntent();
		Bundle extra = intent.getBundleExtra(EXTRAS);
			
		// Android 8.0 and later show a progress notification that has its own channel id; older
		// versions use the blocking dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			mProgressNotification = new w_2(this, "NOTIFICATION_CHANNEL_PROGRESS");

			// Build a progress notification that alerts only once
			mProgressNotification.m = 100;
			mProgressNotification.n = 0;
			mProgressNotification.o = false;
			mProgressNotification.w.icon = R.mipmap.ic_silhouette;
			mProgressNotification.r = h_2.getColor(getApplicationContext(), R.color.cd_notification_color);
			mProgressNotification.d(extra.getString("progressTitle"));
			mProgressNotification.c(extra.getString("progressLoadingMsg"));
			mProgressNotification.f(Notification.FLAG_ONLY_ALERT_ONCE, true);

			// Fire the progress notification
			NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			mNotificationManager.notify(PROGRESS_NOTIFICATION_ID, mProgressNotification.a());
		}
		else
		{
			deprecatedCreateProgressDialog(extra.getString("progressTitle"), extra.getString("progressLoadingMsg"));
		}

		// These flags start false for each new instance, so onStop reports failure unless playback
		// completes or a listener reports.
		mAdFinished = false;
		mAdStoppedUnknown = false;
	}

	public void onPause() {
		Log.d(TAG, "onPause()");
		super.onPause();
		// The position is recorded before onSaveInstanceState, so the saved "Position" is the
		// paused position.
		videoView.pause();
		mSavedPosition = videoView.getCurrentPosition();
		Log.d(TAG, "Position = " + mSavedPosition);
	}

	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume()");
		super.onResume();

		videoView.seekTo(mSavedPosition);
		// After the reset, a later onStart falls back to the intent's startAt unless onPause
		// records a new position first.
		mSavedPosition = 0;
		
		if (!mAdFinished)
		{
			hideNavBarDelayed();
		}
	}

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		Log.d(TAG, "onSaveInstanceState()");
		super.onSaveInstanceState(savedInstanceState);
		// Bundle persistence
		savedInstanceState.putInt("Position", mSavedPosition);
	}

	@Override
	public void onStart()
	{
		Log.d(TAG, "onStart()");
		super.onStart();
		
		if (videoView != null)
		{
			Log.i(TAG, "Found videoView");
			Intent intent = getIntent();
	        String action = intent.getAction();
	        Bundle extras = intent.getBundleExtra(EXTRAS);

	        if (action.equals(ACTION_PLAY))
	        {
        		String url = extras.getString("url");
        		// A saved position overrides the intent's start. Example: saved 0 and startAt 12
        		// give 12000 ms, while saved 45000 keeps 45000. A saved position of exactly 0
        		// looks the same as having none.
        		int startAt = mSavedPosition;
        		if (startAt == 0)
        		{
        			startAt = extras.getInt("startAt") * 1000;
        		}
        		Log.i(TAG, "Playing video "+url+" at " + startAt + "ms");
				// Without fromURL the string is treated as a file path; otherwise setVideoPath
				// also accepts a network URL.
				if (!bIsFromURL)
				{
					videoView.setVideoURI(Uri.fromFile(new File(url)));
				}
				else
					videoView.setVideoPath(url);


				mediaController = new MediaController(this);
				mediaController.setAnchorView(videoView);

				if (bUseNewCode)
				{
					// In ad mode the controller is hidden, and the cross button stays hidden until
					// onCompletion.
					mediaController.setVisibility(View.GONE);

					mCrossButton = new ImageButton(videoView.getContext());
					// Looks up the "xmark" mipmap by name, and getIdentifier gives 0 when no such
					// resource exists. The button is 140 by 280 pixels and sits at the
					// FrameLayout's default top-start position.
					mCrossButton.setImageResource(getApplicationContext().getResources().getIdentifier("xmark", "mipmap", getApplicationContext().getPackageName()));
					mCrossButton.setBackgroundColor(Color.TRANSPARENT);
					mCrossButton.setVisibility(View.GONE);
					FrameLayout videoLayout = findViewById(R.id.videolayout);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(140, 280);
					videoLayout.addView(mCrossButton, layoutParams);
				}

	        	// Prev and next buttons appear only when chapters exist. Next seeks to chapter i+1
	        	// unless i is -1 or the last chapter; previous seeks to chapter i-1 only when i is
	        	// above 0.
	        	if (chapterStartTimes.size() > 0)
	        	{
					mediaController.setPrevNextListeners(new View.OnClickListener() {
						public void onClick(View v) {
							int nChapter = getCurrentChapter();

							if ((nChapter >= 0) && (nChapter < chapterStartTimes.size() - 1)) {
								videoView.seekTo(chapterStartTimes.get(nChapter + 1));
								Toast toast = Toast.makeText(CDVideoViewActivity.this, chapterTitles.get(nChapter + 1), Toast.LENGTH_SHORT);

								toast.setGravity( Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0 );
								toast.show();
							}
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							int nChapter = getCurrentChapter();

							if (nChapter > 0) {
								videoView.seekTo(chapterStartTimes.get(nChapter - 1));
								Toast toast = Toast.makeText(CDVideoViewActivity.this, chapterTitles.get(nChapter - 1), Toast.LENGTH_SHORT);

								toast.setGravity( Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0 );
								toast.show();
							}
						}
					});
	        	}
				
				videoView.setMediaController(mediaController);
				// The start position is copied into a final local because the listener below
				// cannot read the non-final startAt.
				final int videoStart = startAt;

				videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d(TAG, "onPrepared()");

						// The impression request runs on its own thread, off the main thread.
						// Reading the response code makes the request go out, and failures are
						// only logged.
						if (bUseNewCode && (mImpressionURL != null) && (mImpressionURL.length() > 0)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									HttpURLConnection conn = null;
									try {
										URL url = new URL(mImpressionURL);

										conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

										Log.d(TAG, "Response Code : " + conn.getResponseCode());

										Log.d(TAG, "Trying HttpURLConnection with url : " + mImpressionURL);
									} catch (MalformedURLException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										if (conn != null) {
											conn.disconnect();
										}
									}
								}
							}).start();
						}

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							if (mProgressNotification != null)
							{
								// Remove the progress notification
								NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
								mNotificationManager.cancel(PROGRESS_NOTIFICATION_ID);
								mProgressNotification = null;
							}
						}
						else
						{
							deprecatedDeleteDialog();
						}
						Log.i(TAG, "@@@ width : " + videoView.getWidth() + ", height : " + videoView.getHeight());
						// Orientation follows the view's shape, e.g. 1080 wide by 1920 high gives
						// portrait. A square view also counts as portrait.
						if (videoView.getHeight() >= videoView.getWidth())
						{
							Log.i(TAG, "setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);");
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
						else
						{
							Log.i(TAG, "setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);");
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
						}
						
						duration = videoView.getDuration();
                        hasDuration = true;
                        Log.d(TAG, "Duration = " + duration + "ms Seeking to " + videoStart + "ms");
                        // The seek happens after prepare so that startAt applies to the prepared
                        // media.
                        videoView.seekTo(videoStart);

						if (bUseNewCode)
							hideNavBar();
					}
				});
				
				// Hides the player, removes both loading indicators, reports failure, finishes,
				// and marks the result as reported so onStop stays silent. Returning true stops
				// VideoView from showing its own error dialog.
				videoView.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						Log.e(TAG, "$$$ VideoView.setOnErrorListener() is called. Video is onError = " + what + ", extra = " + extra);
						videoView.setVisibility(View.GONE);
						// the progress shown until the video is prepared goes with the screen
						((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(PROGRESS_NOTIFICATION_ID);
						deprecatedDeleteDialog();

						Bundle objValue = new Bundle();
						objValue.putInt("action", ANDROID_CD_ADS_ACTION_FAILED);
						CDAndroidNativeCalls.deliverBundle(77, objValue);

						finish();
						mAdStoppedUnknown = true;
						return true;
					}
				});
				
				videoView.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Only ad mode reacts to completion: it marks the ad finished and arms the
						// cross button. The cross path sends FINISHED then REWARD with deepLink
						// and screenClicked both false.
						if (bUseNewCode) {
							mAdFinished = true;
							mCrossButton.setVisibility(View.VISIBLE);

							mCrossButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.d(TAG, "$$$ Click the cross button $$$");
									Bundle objValue = new Bundle();
									objValue.putInt("action", ANDROID_CD_ADS_ACTION_FINISHED);
									CDAndroidNativeCalls.deliverBundle(77, objValue);

									Bundle rewardValue = new Bundle();
									rewardValue.putInt("action", ANDROID_CD_ADS_ACTION_REWARD);
									rewardValue.putBoolean("deepLink", false);
									rewardValue.putBoolean("screenClicked", false);	// Cross Button is clicked...
									rewardValue.putString("name", mAdName);
									rewardValue.putString("adTypeName", mAdTypeName);
									rewardValue.putString("placementName", mPlacementName);
									CDAndroidNativeCalls.deliverBundle(77, rewardValue);

									finish();
									mAdFinished = false;
									mAdStoppedUnknown = true;
								}
							});
						}
					}

				});

				videoView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// After completion in ad mode, any touch sends the same pair as the cross
						// button, except that deepLink reflects whether a deep link URL is set and
						// the URL is included.
						if (bUseNewCode && mAdFinished) {
							Log.d(TAG, "$$$ Click any point in screen $$$");
							Bundle objValue = new Bundle();
							objValue.putInt("action", ANDROID_CD_ADS_ACTION_FINISHED);
							CDAndroidNativeCalls.deliverBundle(77, objValue);

							Bundle rewardValue = new Bundle();
							rewardValue.putInt("action", ANDROID_CD_ADS_ACTION_REWARD);
							rewardValue.putBoolean("deepLink", mDeepLinkURL != null);
							rewardValue.putBoolean("screenClicked", true);	// Any point in screen is clicked...
							rewardValue.putString("name", mAdName);
							rewardValue.putString("adTypeName", mAdTypeName);
							rewardValue.putString("placementName", mPlacementName);
							rewardValue.putString("deeplinkURL", mDeepLinkURL);
							CDAndroidNativeCalls.deliverBundle(77, rewardValue);

							finish();
							mAdFinished = false;
							mAdStoppedUnknown = true;
						}
						// the plain player's own touch shows its controls
						return bUseNewCode;
					}
				});

				// VideoView keeps the start request until preparation completes, so playback
				// begins only after onPrepared has run.
				videoView.start();
	        }
		}
        else
        {
			Log.e(TAG, "DID NOT find videoView");
        }
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");

		// Any non-null deep link URL counts, even an empty one.
		boolean bDeepLink = false;
		if (mDeepLinkURL != null)
			bDeepLink = true;

			// Runs whenever the activity stops without an earlier report, including in plain mode,
			// where mAdFinished stays false and a FAILED bundle is sent. An ad that finished
			// without a tap still earns FINISHED and REWARD. Both branches call finish, so leaving
			// the screen ends the activity.
			if (!mAdStoppedUnknown) {

				if (!mAdFinished) {
					Bundle objValue = new Bundle();
					objValue.putInt("action", ANDROID_CD_ADS_ACTION_FAILED);
					objValue.putBoolean("deepLink", bDeepLink);
					objValue.putString("name", mAdName);
					objValue.putString("adTypeName", mAdTypeName);
					objValue.putString("placementName", mPlacementName);
					CDAndroidNativeCalls.deliverBundle(77, objValue);

					finish();
				} else {
					Bundle objValue = new Bundle();
					objValue.putInt("action", ANDROID_CD_ADS_ACTION_FINISHED);
					CDAndroidNativeCalls.deliverBundle(77, objValue);

					Bundle rewardValue = new Bundle();
					rewardValue.putInt("action", ANDROID_CD_ADS_ACTION_REWARD);
					rewardValue.putBoolean("deepLink", bDeepLink);
					rewardValue.putString("name", mAdName);
					rewardValue.putString("adTypeName", mAdTypeName);
					rewardValue.putString("placementName", mPlacementName);
					rewardValue.putString("deeplinkURL", mDeepLinkURL);
					CDAndroidNativeCalls.deliverBundle(77, rewardValue);

					finish();

					mAdFinished = false;
				}
			}
	}

}
