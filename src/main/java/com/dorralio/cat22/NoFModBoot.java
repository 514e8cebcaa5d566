/*
 * Decides while the class loads whether the device supports NEON, and loads the native cat22
 * library only if it does. The static block first matches the reported ABIs, then parses
 * /proc/cpuinfo when no ABI matched. It records the outcome in the inherited mHasNEON and
 * mLibrariesLoaded flags. The class adds no members beyond this setup.
 */
package com.dorralio.cat22;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Scanner;

public class NoFModBoot extends LifeCycleEvents {

    private static final String TAG = NoFModBoot.class.getSimpleName();
    private static final boolean DEBUG = false;

    static {
        // Before Lollipop only the two legacy ABI fields exist, since SUPPORTED_ABIS arrived in
        // API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (0 == Build.CPU_ABI.compareToIgnoreCase("arm64-v8a") ||
                    0 == Build.CPU_ABI2.compareToIgnoreCase("arm64-v8a")) {
                mHasNEON = true;
            } else if (0 == Build.CPU_ABI.compareToIgnoreCase("x86") ||
                    0 == Build.CPU_ABI2.compareToIgnoreCase("x86")) {
                mHasNEON = true;
            }
        } else {
            // Any listed ABI equal to arm64-v8a or x86, ignoring case and outer spaces, sets the
            // flag, and the loop never clears it.
            for (String ABI : Build.SUPPORTED_ABIS) {
                if (0 == ABI.trim().compareToIgnoreCase("arm64-v8a") ||
                        0 == ABI.trim().compareToIgnoreCase("x86")) {
                    mHasNEON = true;
                }
            }
        }

        // Short Circuit, but still run the tests
        if (DEBUG || !mHasNEON) {
            try {
                Scanner s = new Scanner(new File("/proc/cpuinfo"));
                while (s.hasNextLine()) {
                    // Splitting on colon-space turns "Features\t: half neon" into a key and a
                    // value, and lines without that separator are skipped.
                    String[] line = s.nextLine().split(": ");
                    if (line.length > 1) {
                        if ( 0 == line[0].trim().compareToIgnoreCase("Features")) {
                            String[] flags = line[1].split(" ");
                            for (String trait : flags) {
                                if (0 == trait.trim().compareToIgnoreCase("neon")) {
                                    mHasNEON = true;
                                }
                            }
                        } else if ( 0 == line[0].trim().compareToIgnoreCase("CPU architecture") &&
                                (0 == line[1].trim().compareTo("8"))) {
                            mHasNEON = true;
                        }
                    }
                }
                s.close();
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        if (!mHasNEON) {
            Log.e(TAG, "Device doesn't have NEON!");

        } else {
            try {
                System.loadLibrary("cat22");
                mLibrariesLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, "Error: " + e.toString());
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
                mLibrariesLoaded = false;
            }
        }
    }


}
