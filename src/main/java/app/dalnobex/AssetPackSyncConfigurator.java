/*
 * Bundles several small callback, factory and clock interfaces on one class, and the kind field is
 * the only state they share. construct() uses kind to choose between a DeliveryRecord and a new
 * executor. The other methods do not depend on each other: trim collapses repeating cycles of
 * stack frames, get assembles a per-priority scheduler configuration whose clock is a
 * DalnoBexReceiver, and getTime reads the time since boot. Several callbacks return fixed values
 * or do nothing, and linePath is a standalone graphics helper.
 */
package app.dalnobex;

import app.check.Checks;
import app.codes.CodeResolver;
import app.collection.LookupCache;
import app.collection.LookupTable;
import app.compat.NamedThreadFactory;
import app.delivery.DeliveryRecord;
import app.delivery.InstanceFactory;
import app.diagnostics.InstallCallback;
import app.input.InputHandle;
import app.menu.MenuBuilder;
import app.menu.MenuPresenterCallback;
import app.priority.Priority;
import app.scheduling.ConfigValue;
import app.scheduling.SchedulerConfig;
import app.scheduling.SchedulingFlag;
import app.supply.Supplier;
import app.text.StringMatcher;
import app.time.Clock;

import android.graphics.Path;
import android.os.SystemClock;

import com.google.android.gms.tasks.OnFailureListener;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AssetPackSyncConfigurator implements StackTraceTrimmer, InstallCallback, MenuPresenterCallback, CodeResolver, Clock, InstanceFactory, Supplier, OnFailureListener, StringMatcher {
    // Selects which object construct() builds.
    public final int kind;

    public AssetPackSyncConfigurator(int kind) {
        this.kind = kind;
    }

    /**
     * Returns a new Path with one straight segment from (startX, startY) to (endX, endY); moveTo
     * sets the start without drawing, so no segment runs from the origin.
     */
    public static Path linePath(float startX, float startY, float endX, float endY) {
        Path path = new Path();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        return path;
    }

    @Override
    public int resolve(int code, String name) {
        // Returns the code unchanged and ignores name.
        return code;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {}

    @Override
    public long getTime() {
        // Milliseconds since boot, counting deep sleep and unaffected by wall-clock changes,
        // unlike DalnoBexReceiver.getTime.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public void onDiagnostic() {}

    @Override
    public boolean matches(String value, String prefix) {
        // Never matches, whatever the arguments.
        return false;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        return false;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] elements) {
        // Collapses repeated cycles of frames, keeping at most 10 repetitions of each.
        HashMap map = new HashMap<>();
        // The output can never be longer than the input, so buffer is sized to it; length counts
        // the filled slots.
        StackTraceElement[] buffer = new StackTraceElement[elements.length];
        // Counts consecutive copies of the current cycle; any frame appended on its own resets it
        // to 1.
        int repeatCount = 1;
        int length = 0;
        int lastIndex;
        for (int index = 0; index < elements.length; index = lastIndex + 1) {
            StackTraceElement element = elements[index];
            // The map holds the index where each frame was last recorded; a hit means the frames
            // from that index up to this one may form a cycle that is repeating now.
            Integer previous = (Integer) map.get(element);
            repeated: {
                if (previous != null) {
                    int previousIndex = previous;
                    int cycleLength = index - previousIndex;
                    // The candidate repeat must fit entirely inside the array, otherwise this
                    // frame is kept as a plain frame.
                    if (index + cycleLength <= elements.length) {
                        int offset = 0;
                        while (true) {
                            if (offset >= cycleLength) {
                                int copyLength = index - previous.intValue();
                                // Only nine repeats after the first occurrence are copied; later
                                // repeats are still consumed but dropped. Example: 15 identical
                                // frames give one plain frame plus nine copies, so 10 frames come
                                // back.
                                if (repeatCount < 10) {
                                    System.arraycopy(elements, index, buffer, length, copyLength);
                                    length += copyLength;
                                    repeatCount++;
                                }
                                copyLength--;
                                // Points lastIndex at the last frame of this repeat so the loop
                                // resumes right after it, e.g. index 2 with cycle length 2 gives
                                // lastIndex 3 and next index 4.
                                lastIndex = copyLength + index;
                                break repeated;
                            }
                            if (!elements[previousIndex + offset].equals(elements[index + offset])) {
                                break;
                            }
                            offset++;
                        }
                    }
                }
                buffer[length] = elements[index];
                length++;
                repeatCount = 1;
                lastIndex = index;
            }
            // After a repeat only the cycle's first frame is re-recorded, at the start of the
            // repeat just consumed, so the next repeat is measured from there.
            map.put(element, index);
        }
        StackTraceElement[] result = new StackTraceElement[length];
        System.arraycopy(buffer, 0, result, 0, length);
        // If nothing was dropped, the input array itself is returned rather than the copy; e.g. A
        // B A B A B copies two repeats, keeps all six frames and returns the input.
        if (length < elements.length) {
            return result;
        }
        return elements;
    }

    @Override
    public Object get() {
        // The scheduler's clock is a DalnoBexReceiver, whose getTime reads wall-clock time.
        DalnoBexReceiver clock = new DalnoBexReceiver(12);
        HashMap map = new HashMap<>();
        Priority defaultPriority = Priority.DEFAULT;
        Set defaultFlags = Collections.emptySet();
        if (defaultFlags == null) {
            throw new NullPointerException("Null flags");
        }
        // DEFAULT and HIGHEST carry no scheduling flags and share the second value; they differ
        // only in the first, 30000 versus 1000.
        map.put(defaultPriority, new ConfigValue(30000L, 86400000L, defaultFlags));
        Priority highestPriority = Priority.HIGHEST;
        Set highestFlags = Collections.emptySet();
        if (highestFlags == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(highestPriority, new ConfigValue(1000L, 86400000L, highestFlags));
        Priority veryLowPriority = Priority.VERY_LOW;
        if ((Set) Collections.emptySet() == null) {
            throw new NullPointerException("Null flags");
        }
        // VERY_LOW is the only priority with a flag, DEVICE_IDLE, held in an unmodifiable set.
        SchedulingFlag[] idleFlags = {SchedulingFlag.DEVICE_IDLE};
        Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
        if (veryLowFlags == null) {
            throw new NullPointerException("Null flags");
        }
        map.put(veryLowPriority, new ConfigValue(86400000L, 86400000L, veryLowFlags));
        // Requires an entry for every Priority constant; with three entries, a Priority enum with
        // more than three constants makes this throw.
        if (map.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap<>();
        return new SchedulerConfig(clock, map);
    }

    @Override
    public void onFailure(Exception e) {
        // %s inserts the exception's toString, so the text carries its class name and message.
        String message = String.format("Could not sync active asset packs. %s", e);
        Object[] args = new Object[0];
        com.google.android.play.core.assetpacks.a_2.k.i(message, args);
    }

    /**
     * input is ignored; kind 5 sends construct() to the executor branch.
     */
    public AssetPackSyncConfigurator(InputHandle input) {
        kind = 5;
    }

    @Override
    public Object construct() {
        // Only kind 13 yields a DeliveryRecord; any other kind, including the 5 and 7 set by the
        // other constructors, yields a new single-thread executor on each call.
        switch (kind) {
            case 13:
                return new DeliveryRecord();
            default:
                {
                    ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
                    Checks.checkNotNull(service);
                    return service;
                }
        }
    }

    /**
     * kind 7 sends construct() to the executor branch.
     */
    public AssetPackSyncConfigurator() {
        kind = 7;
        new LookupTable();
        new LookupCache();
    }

    @Override
    public void onResult(int code, Serializable data) {}
}
