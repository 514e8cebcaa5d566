/*
 * Collects small callbacks and factories whose only shared state is the kind field.
 * AssetPackSyncConfigurator.get creates an instance with kind 12 and uses it as its scheduler's
 * wall-clock time source. trim caps traces at 1024 frames. Result codes and a diagnostic from a
 * profile installer are logged under the ProfileInstaller tag. The factories build new executors,
 * DeliveryState objects or framework database helpers, and construct() uses kind to choose among
 * them.
 */
package app.dalnobex;

import app.check.Checks;
import app.codes.CodeResolver;
import app.compat.NamedThreadFactory;
import app.config.DefaultSettings;
import app.config.GlobalSettings;
import app.config.SettingsVersion;
import app.database.OpenHelperConfig;
import app.dbcallback.OpenHelperCallback;
import app.delivery.DeliveryState;
import app.delivery.InstanceFactory;
import app.diagnostics.InstallCallback;
import app.exec.WrappedExecutor;
import app.sqlite.OpenHelper;
import app.sqlite.OpenHelperFactory;
import app.sqliteimpl.FrameworkOpenHelper;
import app.supply.Supplier;
import app.text.StringMatcher;
import app.time.Clock;

import android.content.Context;
import android.util.Log;

import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DalnoBexReceiver implements StackTraceTrimmer, InstallCallback, CodeResolver, OpenHelperFactory, Clock, InstanceFactory, Supplier, StringMatcher {
    public static DalnoBexReceiver INSTANCE;
    // Selects which object construct() builds.
    public final int kind;

    public DalnoBexReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public int resolve(int code, String name) {
        return code;
    }

    @Override
    public long getTime() {
        // Wall-clock milliseconds since the epoch, so it can jump when the system clock is
        // changed.
        return System.currentTimeMillis();
    }

    @Override
    public void onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public boolean matches(String value, String prefix) {
        // An empty prefix matches every value; a null value or prefix throws NullPointerException.
        return value.startsWith(prefix);
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        // Traces of up to 1024 frames come back as the same array object.
        if (elements.length <= 1024) {
            return elements;
        }
        // Keeps the first and the last 512 frames.
        StackTraceElement[] trimmed = new StackTraceElement[1024];
        System.arraycopy(elements, 0, trimmed, 0, 512);
        // The tail starts at length minus 512; e.g. 3000 frames keep indices 0–511 and 2488–2999,
        // and the 1976 frames between them are dropped with no marker.
        System.arraycopy(elements, elements.length - 512, trimmed, 512, 512);
        return trimmed;
    }

    @Override
    public Object get() {
        // Each call wraps a new single-thread executor, so callers do not share a thread.
        return new WrappedExecutor(Executors.newSingleThreadExecutor(), 2);
    }

    @Override
    public OpenHelper create(OpenHelperConfig config) {
        // Unpacks the config with casts; a name, context or callback of another type throws
        // ClassCastException. The helper takes them in context, name, callback, flag order.
        boolean useNoBackupDirectory = config.useNoBackupDirectory;
        String name = (String) config.name;
        Context context = (Context) config.context;
        OpenHelperCallback callback = (OpenHelperCallback) config.callback;
        return new FrameworkOpenHelper(context, name, callback, useNoBackupDirectory);
    }

    /**
     * owner is ignored; only kind is stored.
     */
    public DalnoBexReceiver(Object owner, int kind) {
        this.kind = kind;
    }

    @Override
    public Object construct() {
        // Only kind 14 yields a DeliveryState; any other kind, including the 16 from the
        // no-argument constructor, gets a new single-thread executor built with
        // NamedThreadFactory(3).
        switch (kind) {
            case 14:
                return new DeliveryState();
            default:
                {
                    ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory(3));
                    Checks.checkNotNull(service);
                    return service;
                }
        }
    }

    public DalnoBexReceiver() {
        kind = 16;
        GlobalSettings globalSettings = GlobalSettings.INSTANCE;
        int settingsVersion = SettingsVersion.CURRENT;
        DefaultSettings defaultSettings = DefaultSettings.INSTANCE;
    }

    @Override
    public void onResult(int code, Serializable data) {
        String message;
        // Code 9, and anything outside 1 to 11, maps to an empty message that is still logged at
        // debug level.
        switch (code) {
            case 1:
                message = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                message = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                message = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                message = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                message = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                message = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                message = "";
                break;
        }
        // Codes 6, 7 and 8 carry a Throwable and are logged as errors.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message);
        } else {
            // For these codes data must be a Throwable or null, otherwise the cast throws
            // ClassCastException.
            Log.e("ProfileInstaller", message, (Throwable) data);
        }
    }
}
