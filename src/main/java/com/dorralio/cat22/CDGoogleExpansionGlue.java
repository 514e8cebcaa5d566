/*
 * Tracks the download of Google Play expansion .obb files and exposes its progress as numbers that
 * callers poll. startDownload asks DownloaderService to start CDGoogleExpansionDownloaderService
 * and, when a download is needed, connects a client stub whose callbacks arrive in the inner
 * CDDownloaderClient. That client maps the service's numeric states onto the five state constants
 * and records the byte count and failure code under mLock, which the getters also take. The lock
 * and the state fields are static, so every instance shares them. onCreate must run first, since
 * it sets mActivity and mClient; onResume and onStop then reconnect and disconnect the stub.
 */
package com.dorralio.cat22;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import d.e.b.b.a.a.c_2;
import d.e.b.b.a.a.g;
import d.e.b.b.a.a.h;
import d.e.b.b.a.a.l;
import d.e.b.b.a.a.m;
import d.e.b.b.a.a.n;

import java.io.File;
import java.io.IOException;

public class CDGoogleExpansionGlue {
    public static final String TAG = CDGoogleExpansionGlue.class.getSimpleName();
    public static final boolean DEBUG = false;

    /**
     * These are the values getDownloadState returns; callers poll for them, and nothing is pushed
     * to them.
     */
    public static final int GOOGLE_EXPANSION_NOT_DOWNLOADING = 0;
    public static final int GOOGLE_EXPANSIONS_DOWNLOADING = 1;
    public static final int GOOGLE_EXPANSIONS_DOWNLOAD_PAUSED = 2;
    public static final int GOOGLE_EXPANSION_DOWNLOAD_FAILED = 3;
    public static final int GOOGLE_EXPANSION_DOWNLOAD_COMPLETE = 4;

    /**
     * onCreate casts the activity it receives, so that activity must be a StaticLibLoader or a
     * ClassCastException is thrown.
     */
    public StaticLibLoader mActivity = null;
    public CDDownloaderClient mClient = null;
    public n mDownloaderClientStub = null;
    public m mRemoteService = null;

    public static final Object mLock = new Object();
    public static int mOldDownloadState = -1;
    public static int mDownloadState = GOOGLE_EXPANSION_NOT_DOWNLOADING;

    public static String mGooglePlayPublicKey = null;
    /**
     * Holds the last value from onDownloadProgress and is reset to 0 when a new download starts.
     */
    public long mCurFileSizeBytes = 0;
    /**
     * Holds the raw service state, 15 to 19, of the latest failure; it is 0 until a failure
     * happens and is not cleared by a later success.
     */
    public int mDownloadError = 0;

    public void onCreate(Activity activity, Bundle savedInstanceState, String pubKey) {
        mActivity = (StaticLibLoader) activity;
        mClient = new CDDownloaderClient();
        mGooglePlayPublicKey = pubKey;
    }

    /**
     * Builds the file path from the obb folder, for example main.12.com.x.obb inside
     * Android/obb/com.x when isMain is true, versionCode is 12 and the package is com.x. Only the
     * folder's existence is checked, not the file's. It returns "" when storage is not mounted,
     * the folder is missing or getCanonicalPath fails.
     */
    public String getExpansionFilePath(boolean isMain, int versionCode) {
        String packageName = mActivity.getPackageName();
        String path = "";

        // Check for a secondary main file path
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            final File root = Environment.getExternalStorageDirectory();

            // Check for secondary main file expansion first
            File secondFile = new File(root.toString() + "/Android/obb/" + packageName);

            if (secondFile.exists()) {
                String name;
                if (isMain)
                    name = "main.";
                else
                    name = "patch.";

                try {
                    // getCanonicalPath resolves links, so the prefix can differ from root's
                    // string.
                    path = secondFile.getCanonicalPath() + "/" + name + versionCode + "." + packageName + ".obb";

                } catch (IOException e) {
                    Log.d(TAG, "getExpansionFilePath() \"" + secondFile.toString() + "\" getCanonicalPath() failed");
                    e.printStackTrace();
                    path = "";
                }

            } else {
                Log.d(TAG, "getExpansionFilePath() \"" + secondFile.toString() + "\" does not exist");
            }
        } else {
            Log.d(TAG, "getExpansionFilePath() No shared storage available");
        }

        return path;
    }

    public void onResume() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The stub stays null until startDownload finds a download is needed, so before
                // that this does nothing.
                if (mDownloaderClientStub != null) {
                    mDownloaderClientStub.a(mActivity);
                }
            }
        });
    }

    public void onStop() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDownloaderClientStub != null) {
                    mDownloaderClientStub.b(mActivity);
                }
            }
        });
    }

    public void startDownload() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // Resets the state at the start of each attempt, so a stale FAILED or COMPLETE
                    // value is not read while the new check runs.
                    mDownloadState = GOOGLE_EXPANSION_NOT_DOWNLOADING;
                }

                // Build an Intent to start this activity from the Notification
                Intent notifierIntent = mActivity.getIntent();
                // The notification relaunches this same activity class with the action and
                // categories of the intent that started it; NEW_TASK with CLEAR_TOP brings an
                // existing instance forward instead of stacking a new one.
                Intent intent = new Intent(mActivity, mActivity.getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(notifierIntent.getAction());

                if (notifierIntent.getCategories() != null) {
                    for (String category : notifierIntent.getCategories()) {
                        intent.addCategory(category);
                    }
                }

                // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent with request code 0
                // take the new intent's extras instead of a second one being created.
                PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                // Start the download service (if required)
                int startResult = 0;
                try {
                    startResult = DownloaderService.startDownloadServiceIfRequired(mActivity, pendingIntent, CDGoogleExpansionDownloaderService.class);
                } catch (PackageManager.NameNotFoundException e) {
                    synchronized (mLock) {
                        mDownloadState = GOOGLE_EXPANSION_NOT_DOWNLOADING;
                    }
                    Log.e(TAG, "startDownload() failed:");
                    e.printStackTrace();
                    return;
                }

                // If download has started, initialize this activity to show download progress
                if (startResult != DownloaderService.NO_DOWNLOAD_REQUIRED) {
                    mCurFileSizeBytes = 0;
                    if (mDownloaderClientStub != null) {
                        mDownloaderClientStub.b(mActivity);
                    }
                    mDownloaderClientStub = new g(mClient, CDGoogleExpansionDownloaderService.class);
                    mDownloaderClientStub.a(mActivity);
                } else {
                    synchronized (mLock) {
                        mDownloadState = GOOGLE_EXPANSION_DOWNLOAD_COMPLETE;
                    }
                }
            }
        });
    }

    public int getDownloadState() {
        synchronized (mLock) {
            return mDownloadState;
        }
    }

    public long getCurFileSizeBytes() {
        synchronized (mLock) {
            return mCurFileSizeBytes;
        }
    }

    public int getDownloadError() {
        synchronized (mLock) {
            return mDownloadError;
        }
    }

    public class CDDownloaderClient implements l {
        @Override
        public void onServiceConnected(Messenger m) {
            mRemoteService = new h(m);
            // Uses the stub startDownload created just before connecting, so the service learns
            // where to send its updates.
            mRemoteService.onClientUpdated(mDownloaderClientStub.a());
        }

        @Override
        public void onDownloadStateChanged(int newState) {
            // Maps raw states to the constants. For example, 3 gives DOWNLOADING (1), and 16 gives
            // FAILED (3) with mDownloadError set to 16. Values outside 1 to 19 leave the state
            // unchanged.
            switch (newState) {
                case 1:
                    // DownloaderService is idle
                    synchronized (mLock) {
                        mDownloadState = GOOGLE_EXPANSION_NOT_DOWNLOADING;
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // DownloaderService is now connecting to the server or downloading
                    synchronized (mLock) {
                        mDownloadState = GOOGLE_EXPANSIONS_DOWNLOADING;
                    }
                    break;

                case 5:
                    // DownloaderService is complete
                    synchronized (mLock) {
                        mDownloadState = GOOGLE_EXPANSION_DOWNLOAD_COMPLETE;
                    }

                    break;

                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    // DownloaderService is paused
                    synchronized (mLock) {
                        mDownloadState = GOOGLE_EXPANSIONS_DOWNLOAD_PAUSED;
                    }
                    break;

                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    // DownloaderService is failed
                    Log.e(TAG, "onDownloadStateChanged - STATE_FAILED: " + newState);

                    synchronized (mLock) {
                        mDownloadError = newState;
                        mDownloadState = GOOGLE_EXPANSION_DOWNLOAD_FAILED;
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onDownloadProgress(c_2 progress) {
            synchronized (mLock) {
                // Stores progress.b as is, which getCurFileSizeBytes then returns.
                mCurFileSizeBytes = progress.b;
            }
        }
    }
}
