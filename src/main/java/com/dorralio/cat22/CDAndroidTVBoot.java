/*
 * Reports the activity as a TV app through isTVApp and, on creation, runs the parent setup before
 * logging the call.
 */
package com.dorralio.cat22;

import android.os.Bundle;
import android.util.Log;

public class CDAndroidTVBoot extends NoFModBoot {

    private final static String TAG = "CDAndroidTVBoot";

    @Override
    public boolean isTVApp() { return true;}


    @Override
    public void onCreate(Bundle instance) {

        super.onCreate(instance);

        Log.d(TAG, "onCreate()");

    }
}
