/*
 * Keeps the activity passed to onCreate and forwards scan requests to it; onCreate must run before
 * startScan.
 */
package com.dorralio.cat22.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorralio.cat22.CDAndroidJavaUtils;

public class ZXingGlue {
    private static final boolean DEBUG = true;

    private static final String TAG = ZXingGlue.class.getSimpleName();

    private Activity mActivity;

    public void onCreate(Activity androidJavaActivity, Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        mActivity = androidJavaActivity;
    }

    /**
     * The stored activity must be a CDAndroidJavaUtils, otherwise the cast throws
     * ClassCastException.
     */
    public void startScan(int barcodeType, String pMessage,
            boolean bEnableFlash, boolean bEnableQrCode) {
        if (DEBUG) Log.i(TAG, "startScan Start");
        ((CDAndroidJavaUtils)mActivity).LaunchScanner(barcodeType, pMessage, bEnableFlash, bEnableQrCode);
    }
}
