/*
 * Static wrappers for audio-volume and display-cutout settings, each making one platform call on
 * the object passed in.
 */
package com.dorralio.cat22;

import android.media.AudioManager;
import android.view.DisplayCutout;
import android.view.WindowManager;

public abstract class WindowCompat
{
    public static int getMinMusicVolume(AudioManager audioManager)
    {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static void doNothing()
    {
    }

    public static void readSafeInsetBottom(DisplayCutout displayCutout)
    {
        displayCutout.getSafeInsetBottom();
    }

    // Maximizing usage of cutout areas
    public static void setAlwaysLayoutInCutout(WindowManager.LayoutParams attributes)
    {
        // Always mode lets the window lay out into the cutout area on every edge.
        attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    public static void setCutoutMode(WindowManager.LayoutParams attributes, int layoutInDisplayCutoutMode)
    {
        // Stores the caller's mode without checking it; it takes effect only once these params are
        // applied to a window.
        attributes.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
