/*
 * Static one-call wrappers around platform notification-channel, broadcast, class-loading and time
 * APIs, with no state kept between calls. Each of the three channel ids appears as a literal in a
 * create method and in a matching get method. The two literals must stay identical, or the lookup
 * will not find the channel that was created.
 */
package com.dorralio.cat22;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import dalvik.system.InMemoryDexClassLoader;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;

public abstract class NotificationHelper
{
    public static NotificationChannel createFcmFallbackChannel(String applicationName)
    {
        // Uses default importance, and the application name as the channel name users see.
        return new NotificationChannel("fcm_fallback_notification_channel", applicationName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Returns the instant one millisecond before the epoch.
     */
    public static Instant getEpochMinusOne() { return Instant.ofEpochMilli(-1L); }

    public static void disableBadge(NotificationChannel channel) { channel.setShowBadge(false); }

    /**
     * Returns null if no channel with this id has been created on the manager.
     */
    public static NotificationChannel getFcmFallbackChannel(NotificationManager manager) { return manager.getNotificationChannel("fcm_fallback_notification_channel"); }

    public static NotificationChannel createOfflineChannel(int importance)
    {
        // The channel name is fixed; the importance comes from the caller.
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }

    public static NotificationChannel getOfflineChannel(NotificationManager manager) { return manager.getNotificationChannel("offline_notification_channel"); }

    public static NotificationChannel createAvailabilityChannel(String applicationName)
    {
        // Uses high importance, unlike the default-importance fallback channel.
        return new NotificationChannel("com.google.android.gms.availability", applicationName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static Intent registerNotExportedReceiver(Context context, IntentFilter filter)
    {
        // With a null receiver nothing is registered; the call only returns the current sticky
        // broadcast matching the filter, or null if there is none.
        return( context.registerReceiver(null, filter, Context.RECEIVER_NOT_EXPORTED));
    }

    /**
     * Defines classes from the dex bytes in the buffer and delegates class lookups to the given
     * parent loader.
     */
    public static InMemoryDexClassLoader createInMemoryDexLoader(ByteBuffer inMemoryDexFileBytes, ClassLoader parent) { return new InMemoryDexClassLoader(inMemoryDexFileBytes, parent); }

    public static Duration getThirtyMinuteDuration() { return Duration.ofMinutes(30L); }

    public static void doNothing() {}

    public static void enableChannelVibration(NotificationChannel channel) { channel.enableVibration(true); }

    public static NotificationChannel getAvailabilityChannel(NotificationManager manager) { return manager.getNotificationChannel("com.google.android.gms.availability"); }
}
