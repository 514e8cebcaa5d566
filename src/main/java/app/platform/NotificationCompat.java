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
        // Importance 3 is IMPORTANCE_DEFAULT: sound, no heads-up.
        return new NotificationChannel("AnzuTestChannelID2", "Anzu Test 2", 3);
    }

    public static void enableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(true);
    }

    public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresStorageNotLow(z);
    }

    public static NotificationChannel createProgressChannel() {
        // Importance 4 is IMPORTANCE_HIGH, which allows heads-up display.
        return new NotificationChannel("NOTIFICATION_CHANNEL_PROGRESS", "Progress", 4);
    }

    public static NotificationChannel createSupportChannel() {
        // This channel id must match the one used by getSupportChannel and deleteSupportChannel.
        // Otherwise they act on a different channel.
        return new NotificationChannel("In-app Support", "In-app Support", 3);
    }

    public static NotificationChannel getSupportChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("In-app Support");
    }

    public static NotificationChannel createChannel(String str, String str2) {
        // Every channel made here gets high importance, whatever the id.
        return new NotificationChannel(str, str2, 4);
    }

    public static void noOp() {
    }

    public static void setChannelId(Notification.Builder builder, String str) {
        builder.setChannelId(str);
    }

    public static void clearDescription(NotificationChannel notificationChannel) {
        notificationChannel.setDescription("");
    }

    public static void deleteSupportChannel(NotificationManager notificationManager) {
        notificationManager.deleteNotificationChannel("In-app Support");
    }

    public static void requireStorageNotLow(JobInfo.Builder builder) {
        builder.setRequiresStorageNotLow(true);
    }

    public static void setBatteryNotLow(JobInfo.Builder builder, boolean z) {
        builder.setRequiresBatteryNotLow(z);
    }

    public static void registerReceiverWithFlags(Context context, ManagedReceiver managedReceiver, IntentFilter intentFilter, int i) {
        context.registerReceiver(managedReceiver, intentFilter, i);
    }

    public static void registerReceiverNotExported(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // Flag 4 is RECEIVER_NOT_EXPORTED, so other apps cannot send to this receiver.
        context.registerReceiver(broadcastReceiver, intentFilter, 4);
    }

    public static void registerBillingReceiver(Context context, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        // Only senders holding this permission can deliver. A null scheduler runs onReceive on the
        // main thread.
        context.registerReceiver(broadcastReceiver, intentFilter, "com.google.android.finsky.permission.PLAY_BILLING_LIBRARY_BROADCAST", null, i);
    }

    public static void seekToClosest(MediaPlayer mediaPlayer, long j) {
        // Mode 3 is SEEK_CLOSEST. It seeks to the nearest frame, not just a sync frame.
        mediaPlayer.seekTo(j, 3);
    }

    public static void detectUnbufferedIoPolicy(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }

    public static void setRendererPriority(AnzuWebView anzuWebView, int i) {
        anzuWebView.setRendererPriorityPolicy(i, true);
    }
}
