/*
 * Decides once, when the class is initialized, whether the device supports NEON. If it does, the
 * class loads the native library "cat22" and records in mLibrariesLoaded whether the load worked.
 * Support is first judged from the ABI list: arm64-v8a, x86 and x86_64 count as capable. Only when
 * none of these matches is /proc/cpuinfo parsed, for a "neon" feature token or a CPU architecture
 * of exactly "8". Without NEON the library is never loaded.
 */
package com.dorralio.cat22;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Scanner;

public class StaticLibLoader extends LifeCycleEvents {
    private static final boolean DEBUG = true;
    private static final String TAG = StaticLibLoader.class.getSimpleName();

    static
    {
        if(DEBUG)Log.d(TAG, "SUPPORTED_ABIS:");
        for(String abi: Build.SUPPORTED_ABIS) {
            if(DEBUG)Log.d(TAG, " \'"+abi+"\'");
            // Each ABI is trimmed and compared case-insensitively, so a single matching entry
            // anywhere in the list is enough.
            if(abi.trim().compareToIgnoreCase("arm64-v8a") == 0) mHasNEON = true;
            else if(abi.trim().compareToIgnoreCase("x86") == 0) mHasNEON = true;
            else if(abi.trim().compareToIgnoreCase("x86_64") == 0) mHasNEON = true;
        }
        if(!mHasNEON)
        {
            try
            {
                Scanner scanner = new Scanner(new File("/proc/cpuinfo"));
                while(scanner.hasNextLine())
                {
                    String line = scanner.nextLine();
                    // Example: the line "Features\t: half thumb vfp neon" splits into "Features\t"
                    // and "half thumb vfp neon"; trimming gives "Features", and the token "neon"
                    // sets the flag.
                    String[] parts = line.split(": ");
                    if(parts.length > 1)
                    {
                        if(parts[0].trim().compareToIgnoreCase("Features") == 0)
                        {
                            if(DEBUG)Log.d(TAG, "Features: " + parts[1].trim());
                            String[] features = parts[1].split(" ");
                            for(String feature: features)
                            {
                                if(DEBUG)Log.d(TAG, " \'"+feature+"\'");
                                if(feature.trim().compareToIgnoreCase("neon") == 0) mHasNEON = true;
                            }
                        }
                        else if(parts[0].trim().compareToIgnoreCase("CPU architecture") == 0)
                        {
                            if(DEBUG)Log.d(TAG, "Architecture: " + parts[1].trim());
                            // Only the exact value "8" matches, so an architecture of "7" leaves
                            // the flag unchanged.
                            if(parts[1].trim().compareTo("8") == 0) mHasNEON = true;
                        }
                    }
                }
                scanner.close();
            }
            catch(Exception e)
            {
                // Any read or parse failure is logged and leaves mHasNEON as the ABI check set it.
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        if(!mHasNEON)
        {
            Log.e(TAG, "Device doesn't have NEON!");
        }
        else
        {
            try
            {
                if(DEBUG)Log.d(TAG, "Just before System.loadLibrary(\"cat22\");");
                if(DEBUG)Log.d(TAG, "PRE::: Library load!");
                System.loadLibrary("cat22");
                mLibrariesLoaded = true;
                if(DEBUG)Log.d(TAG, "Library loaded fine!");
            }
            catch(UnsatisfiedLinkError e)
            {
                Log.e(TAG, "Error: " + e.toString());
                Log.e(TAG, "Stack Trace: " + Log.getStackTraceString(e));
                // The link error is caught and recorded instead of propagated, so class
                // initialization still completes.
                mLibrariesLoaded = false;
            }
        }
    }

    /**
     * Applies the same three-ABI rule, but to the older CPU_ABI and CPU_ABI2 fields rather than
     * SUPPORTED_ABIS.
     */
    private static boolean deprecatedHasNEON()
    {
        if(DEBUG)Log.d(TAG, "Build.CPU_ABI: " + Build.CPU_ABI);
        if(DEBUG)Log.d(TAG, "Build.CPU_ABI2: " + Build.CPU_ABI2);
        if(Build.CPU_ABI.compareToIgnoreCase("arm64-v8a") == 0) return true;
        else if(Build.CPU_ABI2.compareToIgnoreCase("arm64-v8a") == 0) return true;
        else if(Build.CPU_ABI.compareToIgnoreCase("x86") == 0) return true;
        else if(Build.CPU_ABI2.compareToIgnoreCase("x86") == 0) return true;
        else if(Build.CPU_ABI.compareToIgnoreCase("x86_64") == 0) return true;
        else if(Build.CPU_ABI2.compareToIgnoreCase("x86_64") == 0) return true;
        return false;
    }
}
