/*
 * Shows a video over the host activity's current view by adding this Fragment to the parent of
 * that view. A set of static methods drives it: createVideo records the StaticLibLoader activity,
 * removes any earlier fragment and, on the UI thread, adds a new one whose arguments carry the
 * play action, position and size. Static state is shared between that API and the one live
 * fragment: the instance, ad names and URLs, chapter lists and the surface texture. mLock guards
 * the instance and its videoView. onCreateView builds the layout, and onStart sets the path and
 * the player listeners once. Playback events go out as bundles through
 * CDAndroidNativeCalls.deliverBundle: open and close state with id 56, and ad actions with id 77.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CDEmbeddedVideoView extends Fragment {
    private static final String TAG = "CDEmbeddedVideoView";
    private static final boolean DEBUG = false;

    /**
     * Values written under the "action" key of bundles delivered with id 77; the player listeners
     * below send codes 3 to 8.
     */
    public static final int ANDROID_CD_REWARDED_AD_AVAILABILITY_CHANGE = 1;
    public static final int ANDROID_CD_ADS_PLACEMENT_AVAILABLE = 2;
    public static final int ANDROID_CD_ADS_ACTION_STARTED = 3;
    public static final int ANDROID_CD_ADS_ACTION_FINISHED = 4;
    public static final int ANDROID_CD_ADS_ACTION_REWARD = 5;
    public static final int ANDROID_CD_ADS_ACTION_FAILED = 6;
    public static final int ANDROID_NON_CD_ADS_ACTION_FINISHED = 7;
    public static final int ANDROID_NON_CD_ADS_ACTION_READY_TO_FINISH = 8;

    /**
     * createVideo stores this under the ACTION argument, and onStart starts playback only when the
     * argument matches it.
     */
    private static final String ACTION_PLAY = "com.dorralio.cat22.video.PLAY";

    private GLVideoView videoView = null;
    private int duration = 0;
    private boolean hasDuration = false;
    /**
     * Filled from the saved "Position" key in onViewStateRestored.
     */
    private int position = 0;
    private ImageButton mCrossButton = null;
    /**
     * Set by the completion listener and cleared once the finish is handled by a tap or the cross
     * button; touches do nothing while it is false.
     */
    private boolean mAdFinished = false;
    /**
     * Playback position in ms saved by onPause so that onResume can seek back to it.
     */
    private int mCurrentPosition = 0;

    /**
     * Parallel static lists: index i in each describes the same chapter, and they are shared by
     * every fragment until clearChapters runs.
     */
    private static List<String> chapterTitles = new ArrayList<String>();
    private static List<Integer> chapterStartTimes = new ArrayList<Integer>();
    private static List<Integer> chapterDurations = new ArrayList<Integer>();

    private RelativeLayout mLayout = null;
    private int mScreenWidth;
    private int mScreenHeight;

    private ProgressBar mProgressBar = null;
    private View mBlackView = null;

    /**
     * Returns the index of the last chapter that starts before the current
     * playback position, or -1 if no chapter is known at present.
     */
    private int getCurrentChapter() {
        // The loop moves forward while the next start time is strictly below the position, so it
        // assumes the starts are ascending. With starts 0, 30000, 60000 and position 45000 it goes
        // from -1 to 0, then to 1, and stops at 60000, returning 1; at position 0 it returns -1
        // because the comparison is strict.
        int chapter = -1;
        if (videoView != null) {
            // This local holds the player's position in ms and hides the field of the same name.
            int position = videoView.getCurrentPosition();
            while ((chapter + 1 < chapterStartTimes.size()) && (position > chapterStartTimes.get(chapter + 1)))
                chapter++;
        }
        return chapter;
    }

    private Activity mActualParentActivity = null;
    /**
     * Set by createVideo and used for the UI thread and the fragment manager, including after the
     * fragment has been removed.
     */
    private static StaticLibLoader mParentActivity = null;
    /**
     * The fragment last added by createVideo; it is assigned on the UI thread after the commit and
     * set back to null on close, so the static controls act on at most one player.
     */
    private static CDEmbeddedVideoView mInstance = null;
    static private Object mLock = new Object();

    private static boolean bUseNewCode = false;
    private static String mPlacementName = null;
    private static String mAdName = null;
    private static String mDeepLinkURL = null;
    private static String mAdTypeName = null;
    private static boolean mFromURL = true;
    private static boolean bVideoIsPlaying = false;

    private static String mImpressionURL = null;

    /**
     * Switches to the new-player flow. The names and URLs are read later by the impression ping in
     * onPrepared and by the finish handlers, so this must run before the video is prepared for the
     * ping to be sent.
     */
    public static void setAdPlacementName(String adTypeName, String adName, String placementName, String deeplinkURL, String impressionURL, boolean fromURL) {
        bUseNewCode = true;
        mAdTypeName = adTypeName;
        mAdName = adName;
        mPlacementName = placementName;
        mDeepLinkURL = deeplinkURL;
        mFromURL = fromURL;
        mImpressionURL = impressionURL;
    }

    /**
     * Read in onCreateView: false makes the view call setPlayLocalFile, so it must be set before
     * the fragment's view is created.
     */
    public static void setVideoPathToURL(boolean fromURL) {
        mFromURL = fromURL;
    }

    /**
     * Reports the flag that onStart sets and the finish handlers clear, not the player's state, so
     * a paused video still counts as playing.
     */
    public static boolean isPlaying() {
        return bVideoIsPlaying;
    }

    public static void setPlacementName(String placementName) {
        mPlacementName = placementName;
    }

    public static void setToPlayNewPlayer(boolean bNew) {
        bUseNewCode = bNew;
    }

    /**
     * Seconds are stored as ms, for example 90 becomes 90000; the int product only fits for inputs
     * below about 2147483 seconds.
     */
    public static void addChapter(String aTitle, int aStartSecond, int aDurationSecond) {
        chapterTitles.add(aTitle);
        // Store everything in ms
        chapterStartTimes.add(aStartSecond * 1000);
        chapterDurations.add(aDurationSecond * 1000);
    }

    /**
     * All three lists are cleared together so that their indices stay aligned.
     */
    public static void clearChapters() {
        chapterTitles.clear();
        chapterStartTimes.clear();
        chapterDurations.clear();
    }

    /**
     * Position in ms, or -1 when there is no fragment yet or its view has not been created. It
     * also returns -1 between createVideo and the moment its UI-thread task assigns mInstance.
     */
    public static int getPosition() {
        synchronized(mLock) {
            if ((mInstance != null) && (mInstance.videoView != null))
                return mInstance.videoView.getCurrentPosition();
            else
                return -1;
        }
    }

    /**
     * Same rule as getPosition: -1 until both the fragment and its videoView exist.
     */
    public static int getDuration() {
        synchronized (mLock) {
            if ((mInstance != null) && (mInstance.videoView != null))
                return mInstance.videoView.getDuration();
            else
                return -1;
        }
    }

    /**
     * Does nothing if createVideo has never stored an activity. Otherwise the removal is posted to
     * the UI thread, and isOpen 0 is delivered even when no fragment was present to remove.
     */
    public static void closeEmbeddedVideo() {

        synchronized (mLock) {
            if (mParentActivity != null) {
                mParentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        synchronized (mLock) {
                            internalCloseEmbeddedVideoView();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("isOpen", 0);
                        CDAndroidNativeCalls.deliverBundle(56, bundle);

                    }
                });
            }
        }
    }

    /**
     * Handed to the view in onCreateView and cleared in onStart, so a texture set here only
     * reaches the next fragment that is created.
     */
    private static CDSurfaceTexture mSurfaceTexture = null;
    private final static String ACTION = "ACTION";

    /**
     * The old fragment is removed at once on the caller's thread, and the new one is added later
     * on the UI thread. The layout keys are written into the caller's own extras bundle, which
     * must also carry the "url" that onStart reads.
     */
    public static void createVideo(final Activity parentActivity, final Bundle extras, final int posX, final int posY, final int width, final int height) {

        if (parentActivity instanceof StaticLibLoader) {
            final StaticLibLoader fragParentActivity = (StaticLibLoader) parentActivity;

            synchronized (mLock) {
                mParentActivity = fragParentActivity;
                // Remove any existing video that might be playing
                internalCloseEmbeddedVideoView();
            }

            // The fragment is hosted in the parent of the current view.
            final View parentView = (View) fragParentActivity.getCurrentView().getParent();

            // A null parent also fails this check, so no fragment is added and nothing is
            // delivered.
            if (!(parentView instanceof ViewGroup)) {
                Log.d(TAG, "playVideo() - no current view or its parent is a viewgroup");
                return;
            }

            mParentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fragmentManager = fragParentActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    CDEmbeddedVideoView fragment = new CDEmbeddedVideoView();
                    extras.putString(ACTION, ACTION_PLAY);
                    extras.putInt("posX", posX);
                    extras.putInt("posY", posY);
                    extras.putInt("width", width);
                    extras.putInt("height", height);
                    fragment.setArguments(extras);
                    // The fragment is placed in the container that has the parent view's id,
                    // beside the current view.
                    fragmentTransaction.add(parentView.getId(), fragment, null);
                    fragmentTransaction.commit();

                    synchronized(mLock) {
                        // Remember the instance
                        mInstance = fragment;
                    }
                }
            });
        } else {
            Log.d(TAG, "playVideo() - parentActivity isn't a StaticLibLoader, this shouldn't be!");
        }
    }

    public static void setSurfaceTexture(CDSurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    public static CDSurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /**
     * Callers hold mLock. Nothing happens when either the activity or the instance is missing.
     * Clearing mInstance makes pause, play, seek and the getters no-ops until the next
     * createVideo.
     */
    private static void internalCloseEmbeddedVideoView() {
        if (mParentActivity != null && mInstance != null) {
            FragmentManager fragmentManager = mParentActivity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mInstance);
            fragmentTransaction.commit();
            mInstance = null;
        }
    }

    /**
     * Like play and seek below, this is silently ignored when no fragment or videoView exists.
     */
    public static void pause() {
        synchronized (mLock) {
            if (mInstance != null && mInstance.videoView != null) {
                mInstance.videoView.pause();
            }
        }
    }

    public static void play() {
        synchronized (mLock) {
            if (mInstance != null && mInstance.videoView != null) {
                Log.d(TAG, "$$$ mInstance is not null and mInstance.videoView is not null!! $$$");
                mInstance.videoView.start();
            }
        }
    }

    /**
     * msec is in milliseconds and is passed straight to the view.
     */
    public static void seek(int msec) {
        synchronized (mLock) {
            if (mInstance != null && mInstance.videoView != null) {
                mInstance.videoView.seekTo(msec);
            }
        }
    }

    /**
     * Builds the view tree only; no path is set and no listener is attached until onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity parentActivity = this.getActivity();

        videoView = new GLVideoView(parentActivity);
        mBlackView = new View(parentActivity);

        {
            // Puts the video surface above the window contents so the host's own drawing does not
            // cover it.
            videoView.setZOrderOnTop(true);
            videoView.setZOrderMediaOverlay(true);
        }

        if (!mFromURL) {
            videoView.setPlayLocalFile();
        }

        videoView.setSurfaceTexture(mSurfaceTexture);

        Bundle args = this.getArguments();
        // posX and posY default to -1. The width and height kept here size the cross button in
        // onStart.
        int positionX = args.getInt("posX", -1);
        int positionY = args.getInt("posY", -1);
        mScreenWidth = args.getInt("width", -1);
        mScreenHeight = args.getInt("height", -1);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mProgressBar = new ProgressBar(this.getActivity());
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgressBar.setVisibility(View.GONE);

        mLayout = new RelativeLayout(this.getActivity());
        RelativeLayout.LayoutParams blackViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In the new flow a black view is added first and stretched from top to bottom. Children
        // added later draw above it, so it forms a backdrop behind the video.
        if (bUseNewCode) {
            mBlackView.setBackgroundColor(Color.BLACK);
            blackViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            blackViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mLayout.setGravity(Gravity.CENTER);
            mLayout.addView(mBlackView, blackViewParams);
        }

        // The video is centered at full width, and the progress bar, added last, draws over it;
        // the bar stays hidden until onStart.
        mLayout.addView(videoView, layoutParams);
        mLayout.addView(mProgressBar, progressLayoutParams);

        return mLayout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the position so that onResume can return to it after the player is paused.
        mCurrentPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only seeks; it does not call start, so playback stays paused until play is called.
        videoView.seekTo(mCurrentPosition);
    }

    @Override
    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);

        if (bundle != null) {
            position = bundle.getInt("Position");
            // Restores the position saved under "Position" by onSaveInstanceState.
            videoView.seekTo(position);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Saves the current position and pauses, so a recreated view can seek back to it.
            bundle.putInt("Position", videoView.getCurrentPosition());
            videoView.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set up once: back from the background, the video keeps its place (onResume) and its cross button
        if (mCrossButton != null) {
            // A non-null cross button means setup has already run for this fragment. This guard
            // keeps a restart from setting the listeners or adding the button twice.
            return;
        }

        if (videoView != null) {
            bVideoIsPlaying = true;

            // The texture was already given to the view in onCreateView, so both the static copy
            // and the view's reference are dropped here.
            mSurfaceTexture = null;
            videoView.setSurfaceTexture(null);

            // Add cross button that is visible only when ad video is finished.

            mCrossButton = new ImageButton(videoView.getContext());
            // The image is found by name in the app's mipmap resources; getIdentifier gives 0 when
            // no such resource exists.
            mCrossButton.setImageResource(getContext().getResources().getIdentifier("xmark", "mipmap", getContext().getPackageName()));
            mCrossButton.setVisibility(View.GONE);
            mCrossButton.setBackgroundColor(Color.TRANSPARENT);

            // A tenth of the screen width and height
            RelativeLayout.LayoutParams crossBtnLP = new RelativeLayout.LayoutParams((int)(mScreenWidth*0.1), (int)(mScreenHeight*0.1));

            mLayout.addView(mCrossButton, crossBtnLP);
            mProgressBar.setVisibility(View.VISIBLE);
            Bundle args = this.getArguments();
            String action = args.getString(ACTION);

            // The focused view is painted black while the video loads, and onPrepared sets it back
            // to transparent.
            if (getActivity().getWindow().getCurrentFocus() != null) {
                getActivity().getWindow().getCurrentFocus().setBackgroundColor(Color.BLACK);
            }

            if (action.equals(ACTION_PLAY)) {
                String url = args.getString("url");
                int startAt = args.getInt("startAt");
                videoView.setVideoPath(url);
                mBlackView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                mLayout.bringToFront();

                // isOpen 1 is delivered as soon as the path is set, before the player is prepared.
                Bundle bundle = new Bundle();
                bundle.putInt("isOpen", 1);
                CDAndroidNativeCalls.deliverBundle(56, bundle);

                // Once prepared, this hides the spinner, starts playback, clears the black
                // background and reports ACTION_STARTED.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mProgressBar.setVisibility(View.GONE);

                        videoView.start();
                        // remove black screen background
                        if (getActivity().getWindow().getCurrentFocus() != null) {
                            getActivity().getWindow().getCurrentFocus().setBackgroundColor(Color.TRANSPARENT);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("action", ANDROID_CD_ADS_ACTION_STARTED);
                        CDAndroidNativeCalls.deliverBundle(77, bundle);

                        // simulate Impression URL ping for the new code version
                        if (bUseNewCode && (mImpressionURL != null) && (mImpressionURL.length() > 0) ) {
                            Thread thread = new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    URL url;
                                    try {
                                        url = new URL(mImpressionURL);
                                        // The connection is wrapped by Firebase Performance
                                        // Monitoring so that the request is recorded.
                                        HttpURLConnection httpConn = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
                                        httpConn.getResponseCode();
                                        httpConn.disconnect();
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            thread.start();
                        }
                    }
                });

                // Hides the spinner, backdrop and video and reports ACTION_FAILED, but leaves the
                // fragment attached. Returning true marks the error as handled, so MediaPlayer
                // does not then call the completion listener.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mProgressBar.setVisibility(View.GONE);
                        mBlackView.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        // if loading error occurs, let other players know that the ad failed
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", ANDROID_CD_ADS_ACTION_FAILED);
                        CDAndroidNativeCalls.deliverBundle(77, bundle);

                        return true;
                    }
                });

                // Every touch is consumed so that it does not reach the views beneath. The handler
                // acts only after completion, and only the new flow reports anything.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mAdFinished) {
                            if (bUseNewCode) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("action", ANDROID_CD_ADS_ACTION_FINISHED);
                                CDAndroidNativeCalls.deliverBundle(77, bundle);


                                Bundle openBundle = new Bundle();
                                openBundle.putInt("action", ANDROID_CD_ADS_ACTION_REWARD);
                                // In this tap path, deepLink is true exactly when a deep link URL
                                // was given, and screenClicked is true.
                                openBundle.putBoolean("deepLink", mDeepLinkURL != null);
                                openBundle.putBoolean("screenClicked", true);
                                openBundle.putString("name", mAdName);
                                openBundle.putString("adTypeName", mAdTypeName);
                                openBundle.putString("placementName", mPlacementName);
                                openBundle.putString("deeplinkURL", mDeepLinkURL);
                                CDAndroidNativeCalls.deliverBundle(77, openBundle);

                            }

                            mBlackView.setVisibility(View.GONE);
                            mAdFinished = false;
                            bVideoIsPlaying = false;
                        }
                        return true;
                    }
                });

                // In the old flow the finish is handled at once. In the new flow it waits for a
                // tap on the video or on the cross button.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mAdFinished = true;
                        Log.d(TAG, "$$$ VideoView.setOnCompletionListener() is called. Video is completed and bUseNewCode = " + bUseNewCode + " mPlacementName = " + mPlacementName);

                        if (!bUseNewCode) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("action", ANDROID_NON_CD_ADS_ACTION_READY_TO_FINISH);
                            CDAndroidNativeCalls.deliverBundle(77, bundle);

                            mBlackView.setVisibility(View.GONE);
                            mAdFinished = false;
                            bVideoIsPlaying = false;

                            // The removal is posted to the UI thread, so the fragment is still
                            // attached when the FINISHED bundle below is delivered.
                            closeEmbeddedVideo();

                            // notify other players that the ad is completed
                            bundle = new Bundle();
                            bundle.putInt("action", ANDROID_NON_CD_ADS_ACTION_FINISHED);
                            CDAndroidNativeCalls.deliverBundle(77, bundle);
                        } else {
                            // The cross button appears only after completion.
                            mCrossButton.setVisibility(View.VISIBLE);
                            mCrossButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reports FINISHED and then REWARD with deepLink and
                                    // screenClicked both false. It resets the state but does not
                                    // remove the fragment; that is left to closeEmbeddedVideo.
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("action", ANDROID_CD_ADS_ACTION_FINISHED);
                                    CDAndroidNativeCalls.deliverBundle(77, bundle);

                                    Bundle openBundle = new Bundle();
                                    openBundle.putInt("action", ANDROID_CD_ADS_ACTION_REWARD);
                                    openBundle.putBoolean("deepLink", false);
                                    openBundle.putBoolean("screenClicked", false);
                                    openBundle.putString("name", mAdName);
                                    openBundle.putString("adTypeName", mAdTypeName);
                                    openBundle.putString("placementName", mPlacementName);
                                    CDAndroidNativeCalls.deliverBundle(77, openBundle);


                                    mBlackView.setVisibility(View.GONE);
                                    mAdFinished = false;
                                    bVideoIsPlaying = false;

                                }
                            });
                        }
                    }
                });
            }
        } else {
            Log.e(TAG, "DID NOT find videoView");

        }
    }
}
