/*
 * Wraps a SurfaceTexture bound to the given GL texture name and listens to its own frames, so each
 * new frame hands the texture to native code through CDAndroidNativeCalls.deliverObject.
 */
package com.dorralio.cat22;

import android.graphics.SurfaceTexture;

public class CDSurfaceTexture extends SurfaceTexture implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = CDSurfaceTexture.class.getSimpleName();
    private static final boolean DEBUG = false;

    public CDSurfaceTexture(int texName) {
        super(texName);

        setOnFrameAvailableListener(this);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        CDAndroidNativeCalls.deliverObject(58, st);
    }
}
