/*
 * Static helpers that wrap newer Android package-manager, intent-extra and back-navigation calls.
 * The flag helpers build PackageInfoFlags or ResolveInfoFlags values. The back helpers register
 * callbacks on an OnBackInvokedDispatcher at either default or overlay priority.
 */
package app.compat;

import app.navigation.BackCallback;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class PlatformFlagsCompat {
    /**
     * A zero flag value requests no extra package details.
     */
    public static PackageManager.PackageInfoFlags emptyPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static PackageManager.ResolveInfoFlags defaultResolveInfoFlags() {
        // Limits matches to activities that accept CATEGORY_DEFAULT.
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }

    public static OnBackInvokedCallback asBackCallback(Object callback) {
        // Throws ClassCastException if the object is not an OnBackInvokedCallback.
        return (OnBackInvokedCallback) callback;
    }

    public static Object getClientCallbackMessenger(Intent intent) {
        // Returns null when the intent has no such extra or the extra is not a Messenger.
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static void registerBackCallbackDefault(OnBackInvokedDispatcher dispatcher, BackCallback backCallback) {
        // BackCallback is passed where an OnBackInvokedCallback is expected, so it must implement
        // that interface.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
    }

    public static void registerBackCallbackOnDispatcher(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

    public static PackageManager.ResolveInfoFlags noneResolveInfoFlags() {
        // Zero flags: unlike defaultResolveInfoFlags, matches are not limited to CATEGORY_DEFAULT.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static void registerBackCallbackOverlay(OnBackInvokedDispatcher dispatcher, BackCallback backCallback) {
        // Invoked ahead of callbacks registered at default priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, backCallback);
    }
}
