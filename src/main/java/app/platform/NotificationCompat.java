/*
 * Static wrappers around Android notification-channel, JobScheduler, receiver-registration, media,
 * StrictMode and web-view calls, each making one platform call on the object it is given. The
 * channel helpers build channels with fixed ids, names and importance levels. The In-app Support
 * id is shared by the create, get and delete helpers, so all three must keep the same string. The
 * receiver helpers differ in where the export flags come from: the caller, a fixed not-exported
 * value, or the caller together with a required broadcast permission.
 */
package app.platform;

import app.broadcast.ManagedReceiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.StrictMode;

import com.anzu.sdk.AnzuWebView;

public abstract class NotificationCompat {
    public static NotificationChannel createTestChannel() {
        // Sound, no heads-up.
        return new NotificationChannel("AnzuTestChannelID2", "Anzu Test 2", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        // Takes effect only if set before the channel is created through NotificationManager.
        notificationChannel.enableLights(true);
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresStorageNotLow(required);
    }

    public static NotificationChannel createProgressChannel() {
        // High importance allows heads-up display.
        return new NotificationChannel("NOTIFICATION_CHANNEL_PROGRESS", "Progress", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createSupportChannel() {
        return new NotificationChannel("In-app Support", "In-app Support", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getSupportChannel(NotificationManager notificationManager) {
        // Returns null if no channel with this id has been created.
        return notificationManager.getNotificationChannel("In-app Support");
    }

    public static NotificationChannel createChannel(String id, String name) {
        // Caller picks the id and name; importance is always high.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void noOp() {
    }

    public static void setChannelId(Notification.Builder builder, String channelId) {
        builder.setChannelId(channelId);
    }

    public static void clearDescription(NotificationChannel notificationChannel) {
        // Uses an empty string, not null, so the channel ends up with a blank description.
        notificationChannel.setDescription("");
    }

    public static void deleteSupportChannel(NotificationManager notificationManager) {
        // If a channel with the same id is created again later, the system restores the deleted
        // channel's settings.
        notificationManager.deleteNotificationChannel("In-app Support");
    }

    public static void requireStorageNotLow(JobInfo.Builder builder) {
        // Same as calling setRequiresStorageNotLow with true.
        builder.setRequiresStorageNotLow(true);
    }

    public static void setBatteryNotLow(JobInfo.Builder builder, boolean required) {
        builder.setRequiresBatteryNotLow(required);
    }

    public static void registerReceiverWithFlags(Context context, ManagedReceiver managedReceiver, IntentFilter intentFilter, int flags) {
        // On newer platform versions, flags must include RECEIVER_EXPORTED or
        // RECEIVER_NOT_EXPORTED for non-system broadcasts, or registration throws.
        context.registerReceiver(managedReceiver, intentFilter, flags);
    }

    public static void registerReceiverNotExported(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Other apps cannot send to this receiver.
        context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void registerBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int flags) {
        // Only senders holding the named permission can deliver to this receiver. The null
        // scheduler means delivery happens on the main thread.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, flags);
    }

    public static void seekToClosest(MediaPlayer mediaPlayer, long positionMs) {
        // Seeks to the nearest frame, not just a sync frame.
        mediaPlayer.seekTo(positionMs, MediaPlayer.SEEK_CLOSEST);
    }

    public static void detectUnbufferedIoPolicy(StrictMode.ThreadPolicy.Builder builder) {
        // Reports unbuffered reads and writes on any thread this policy is applied to.
        builder.detectUnbufferedIo();
    }

    public static void setRendererPriority(AnzuWebView anzuWebView, int priority) {
        // The true argument lowers the renderer's priority while the web view is not visible.
        anzuWebView.setRendererPriorityPolicy(priority, true);
    }
}
