/*
 * Runs one deferred action, chosen by the type code, against an owner object and a payload, so
 * code that posts work to a handler or executor needs only this one Runnable class. Most type
 * codes cast both objects and forward them to a static method. A few do the work inline: a
 * high-priority upload that releases a latch, serial-executor chaining, packaging a barcode scan
 * into a result intent, a delayed main-thread task, video and playback-state updates on a player,
 * and delivery of a pending message. Each type must be paired with the owner and payload classes
 * its case casts to, or run() fails with a ClassCastException, and any code outside 0 to 22 is
 * handled as a pending-message delivery.
 */
package com.unity3d.services.ads.operation.show;

import analytics.EventCollector;
import analytics.EventStamp;

import android.app.Activity;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.WebView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import barcode.DecodeResult;
import barcode.MetadataKey;

import app.bridge.MultiAdapter;

import callback.ResultConsumer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.TapjoyPluginAPI;
import com.tapjoy.m1_2;
import com.unity3d.ads.UnityAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.downloader.i_2;
import com.vungle.ads.internal.j_2;
import com.vungle.ads.internal.load.c_2;
import com.vungle.ads.internal.network.e_2;
import com.vungle.ads.internal.ui.d_2;
import com.vungle.ads.l_2;
import com.vungle.ads.o_2;

import compat.HandlerFactory;

import decoder.DecoderReuseInfo;
import decoder.DecoderStats;

import event.EventTask;

import holder.TransportHolder;

import imaging.RawImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import listener.ModeListener;

import media.FrameSize;

import player.CompositeTimeline;
import player.InternalPlayer;
import player.ListenerEvent;
import player.MediaTimeline;
import player.PendingMessage;
import player.PeriodInfo;
import player.PlaybackState;
import player.PlaybackStateUpdate;
import player.PlayerImpl;
import player.PlayerListener;
import player.SizeChangeEvent;
import player.TimelineHolder;
import player.TrackFormat;

import priority.UploadPriority;

import scanner.CaptureController;
import scanner.ScanResult;
import scanner.SourceFrame;

import source.PeriodId;
import source.SourcePeriodId;

import task.ContextTask;
import task.SerialExecutor;

import transport.TransportRegistry;
import transport.TransportTarget;

import upload.UploadWorker;

import util.BuildInfo;
import util.Diagnostics;
import util.ModeProvider;

import video.VideoEventDispatcher;

public final class DispatchRunnable implements Runnable {
    // Selects which action run() performs on owner and payload
    public final int type;
    public final Object owner;
    public final Object payload;

    public DispatchRunnable(int type, Object owner, Object payload) {
        this.type = type;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Builds a type 16 runnable; the listener goes into owner and the string into payload, which
     * is the order case 16 casts them in.
     */
    public DispatchRunnable(String owner, TJSetUserIDListener payload) {
        this.type = 16;
        this.owner = payload;
        this.payload = owner;
    }

    /**
     * Builds a type 21 runnable that hands the format to the dispatcher's player; the reuse info
     * is not stored.
     */
    public DispatchRunnable(VideoEventDispatcher dispatcher, TrackFormat format, DecoderReuseInfo reuseInfo) {
        this.type = 21;
        this.owner = dispatcher;
        this.payload = format;
    }

    @Override
    public void run() {
        // Shared by two cases: in the barcode case it says whether an image path is wanted, and in
        // the playback case it says whether a discontinuity is reported.
        boolean shouldReport;
        // Stays null unless a scan image was saved, which keeps the image-path extra off the
        // intent.
        String imagePath = null;
        // Numbers the byte-segment extras in the barcode case, starting at 0.
        int index = 0;
        switch (type) {
            // Types 0 to 9, 11, 15 and 16 only forward owner and payload to a static method, and
            // the casts fix which classes each of these types expects.
            case 0:
                ShowOperationState.b((ShowOperationState) owner, (String) payload);
                break;
            case 1:
                ShowOperationState.d((ShowOperationState) owner, (UnityAds.UnityAdsShowCompletionState) payload);
                break;
            case 2:
                l_2.a((l_2) owner, (VungleError) payload);
                break;
            case 3:
                o_2.a.b((o_2) owner, (VungleError) payload);
                break;
            case 4:
                j_2.a((j_2) owner, (VungleError) payload);
                break;
            case 5:
                c_2.c.b((c_2) owner, (i_2) payload);
                break;
            case 6:
                e_2.a((e_2) owner, (String) payload);
                break;
            case 7:
                com.vungle.ads.internal.platform.a_2.a((com.vungle.ads.internal.platform.a_2) owner, (ResultConsumer) payload);
                break;
            case 8:
                d_2.b((d_2) owner, (WebView) payload);
                break;
            case 9:
                com.vungle.ads.internal.util.a_2.b((Context) owner, (com.vungle.ads.internal.util.a_2) payload);
                break;
            case 10:
                UploadWorker uploadWorker = (UploadWorker) owner;
                uploadWorker.getClass();
                // Any Exception from the upload is swallowed, so the latch below is counted down
                // either way and whoever waits on it is released even when the upload fails.
                try {
                    TransportHolder transportHolder = uploadWorker.transportHolder;
                    // Re-targets the holder's transport context at the highest upload priority and
                    // asks the registry's uploader to upload it, passing 1.
                    TransportTarget target = ((TransportTarget) transportHolder.transportContext).withPriority(UploadPriority.HIGHEST);
                    TransportRegistry.getInstance().uploader.upload(target, 1);
                } catch (Exception e) {
                }
                ((CountDownLatch) payload).countDown();
                break;
            case 11:
                LevelPlayNativeAd.e((LevelPlayNativeAd) owner, (IronSourceError) payload);
                break;
            case 12:
                ((SerialExecutor) owner).getClass();
                // The finally block hands control to the next queued task even when this one
                // throws, so one failing task does not stall the executor.
                Runnable runnable = (Runnable) payload;
                try {
                    runnable.run();
                } finally {
                    ((SerialExecutor) owner).scheduleNext();
                }
                break;
            case 13:
                // The adapter's target is the capture controller, and the controller's flag
                // decides whether the frame is also saved as an image.
                CaptureController barcodeScanner = (CaptureController) ((MultiAdapter) owner).target;
                shouldReport = barcodeScanner.returnImagePath;
                ScanResult barcodeResult = (ScanResult) payload;

                CaptureActivity activity = barcodeScanner.activity;
                if (shouldReport) {
                    SourceFrame frame = barcodeResult.sourceData;
                    RawImage plane = frame.image;
                    Rect rect = new Rect(0, 0, plane.width, plane.height);
                    // The camera frame is turned into JPEG bytes at quality 90 over its full
                    // rectangle, then decoded with inSampleSize 2, which halves each side, so a
                    // 1280 by 720 frame becomes a 640 by 360 bitmap.
                    YuvImage yuvImage = new YuvImage(plane.data, frame.imageFormat, plane.width, plane.height, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(rect, 90, baos);
                    byte[] rawImage = baos.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
                    int rotationDegrees = frame.rotation;
                    // A nonzero rotation from the frame is applied by redrawing the bitmap through
                    // a rotation matrix; a rotation of zero skips the extra copy.
                    if (rotationDegrees != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate((float) rotationDegrees);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // The bitmap is written at full JPEG quality to a new temp file in the
                        // activity's cache dir. On IOException only a warning is logged and
                        // imagePath stays null, so the result is still sent, without an image.
                        File bitmapFile = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream bitmapOutputStream = new FileOutputStream(bitmapFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapOutputStream);
                        bitmapOutputStream.close();
                        imagePath = bitmapFile.getAbsolutePath();
                    } catch (IOException ioe) {
                        Log.w("i", "Unable to create temporary file and store bitmap! " + ioe);
                    }
                }

                // The result goes back as extras on a scan intent: the text and the format are
                // always added, and the raw bytes only when they are present and non-empty.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.putExtra("SCAN_RESULT", barcodeResult.result.text);
                DecodeResult rawResult = barcodeResult.result;
                intent.putExtra("SCAN_RESULT_FORMAT", rawResult.format.toString());
                byte[] rawBytes = rawResult.rawBytes;
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map<MetadataKey, Object> metadata = rawResult.metadata;
                // Each metadata entry is copied only when it is present; a null map skips all of
                // them.
                if (metadata != null) {
                    if (metadata.containsKey(MetadataKey.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(MetadataKey.UPC_EAN_EXTENSION).toString());
                    }

                    Number orientation = (Number) metadata.get(MetadataKey.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }

                    String ecLevel = (String) metadata.get(MetadataKey.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }

                    Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(MetadataKey.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        // Segments become numbered extras, so two segments yield
                        // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
                        for (byte[] segment : byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + index, segment);
                            index++;
                        }
                    }
                }
                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }
                // The result is set on the activity before the controller finishes the capture.
                activity.setResult(Activity.RESULT_OK, intent);
                barcodeScanner.finishCapture();
                break;
            case 14:
                Handler handler;
                ((ProfileInstallerInitializer) owner).getClass();

                // Below API 28 a plain main-looper Handler is used; from 28 on, the factory
                // creates an asynchronous one for the same looper.
                if (Build.VERSION.SDK_INT < 28) {
                    Looper looper = Looper.getMainLooper();
                    handler = new Handler(looper);
                } else {
                    Looper looper = Looper.getMainLooper();
                    handler = HandlerFactory.createAsync(looper);
                }
                Random random = new Random();
                // Math.max(1000, 1) is 1000, so the stagger is 0 to 999 ms and the task fires 5000
                // to 5999 ms later; for example, a draw of 250 gives 5250 ms.
                long stagger = random.nextInt(Math.max(1000, 1));

                Context context = (Context) payload;
                handler.postDelayed(new ContextTask(context, 1), 5000 + stagger);
                break;
            case 15:
                TapjoyPluginAPI.a((Activity) owner, (DisplayMetrics) payload);
                break;
            case 16:
                m1_2.a((String) payload, (TJSetUserIDListener) owner);
                break;
            case 17:
                ModeProvider modeProvider = ((ModeProvider)owner);
                int mode = modeProvider.getMode();
                ((ModeListener) payload).onMode(mode);
                break;
            case 18:
                int schedulerCode = JobInfoSchedulerService.b;
                ((JobInfoSchedulerService) owner).jobFinished((JobParameters) payload, false);
                break;
            case 19:
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) owner;
                dispatcher.getClass();

                int sdkInt = BuildInfo.sdkInt;

                PlayerImpl player = dispatcher.listener.player;
                player.getClass();
                FrameSize size = (FrameSize) payload;
                SizeChangeEvent sizeEvent = new SizeChangeEvent(size);

                // The new video frame size is wrapped in an event and sent to the player's
                // listeners under event code 25.
                player.listeners.sendEvent(25, sizeEvent);
                break;
            case 20:
                VideoEventDispatcher disabledDispatcher = (VideoEventDispatcher) owner;
                DecoderStats stats = (DecoderStats) payload;

                disabledDispatcher.getClass();
                synchronized (stats) {
                }
                PlayerListener disabledListener = disabledDispatcher.listener;
                sdkInt = BuildInfo.sdkInt;
                PlayerImpl disabledPlayer = disabledListener.player;
                EventCollector analyticsCollector = disabledPlayer.analyticsCollector;
                // The stats event is stamped with the period currently playing and sent to the
                // analytics collector under code 1020.
                EventStamp eventTime = analyticsCollector.eventTime((SourcePeriodId) analyticsCollector.periodTracker.playingPeriod);
                EventTask statsEvent = new EventTask(eventTime, stats, 10);
                analyticsCollector.sendEvent(eventTime, 1020, statsEvent);
                // After the stats are reported the player's video format is cleared, the reverse
                // of case 21, which sets it.
                disabledPlayer.videoFormat = null;
                break;
            case 21:
                VideoEventDispatcher formatDispatcher = (VideoEventDispatcher) owner;
                formatDispatcher.getClass();
                sdkInt = BuildInfo.sdkInt;

                PlayerListener formatListener = formatDispatcher.listener;
                TrackFormat format = (TrackFormat) payload;

                PlayerImpl formatPlayer = formatListener.player;
                // The player stores the new format before analytics is told, under code 1017, at
                // the reading position's event time.
                formatPlayer.videoFormat = format;
                EventCollector collector = formatPlayer.analyticsCollector;
                collector.sendEvent(collector.readingEventTime(), 1017, new ListenerEvent(24));
                break;
            case 22:
                PlayerImpl playerImpl = (PlayerImpl) owner;
                PlaybackStateUpdate update = (PlaybackStateUpdate) payload;

                // Each update settles some outstanding operations. With 3 pending and an update
                // carrying 2 acks, 1 is left, so only the discontinuity and play-when-ready
                // reasons are recorded, and the state is applied once a later update brings the
                // count to 0.
                int leftPendingOperationAcks = playerImpl.pendingOperationAcks - update.operationAcks;
                playerImpl.pendingOperationAcks = leftPendingOperationAcks;
                if (update.positionDiscontinuity) {
                    playerImpl.pendingDiscontinuityReason = update.discontinuityReason;
                    playerImpl.pendingDiscontinuity = true;
                }
                if (update.hasPlayWhenReadyChangeReason) {
                    playerImpl.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason;
                }
                if (leftPendingOperationAcks == 0) {
                    MediaTimeline timeline = update.playbackState.timeline;
                    // Going from a non-empty to an empty timeline drops any masked window index
                    // and position.
                    if (!playerImpl.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        playerImpl.maskingWindowIndex = -1;
                        playerImpl.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        // The new timeline's child timelines are copied into the holder snapshots
                        // by index, and checkState requires the two to have the same count.
                        List<MediaTimeline> list = Arrays.asList(((CompositeTimeline) timeline).timelines);
                        Diagnostics.checkState(list.size() == playerImpl.holderSnapshots.size());
                        for (int i = 0; i < list.size(); i++) {
                            ((TimelineHolder) playerImpl.holderSnapshots.get(i)).timeline = (MediaTimeline) list.get(i);
                        }
                    }
                    long discontinuityPositionUs;
                    if (playerImpl.pendingDiscontinuity) {
                        // A pending discontinuity is reported only if the period changed or the
                        // new start position differs from the current position; a move to the same
                        // spot in the same period is not reported.
                        if (!update.playbackState.periodId.equals(playerImpl.playbackState.periodId) || update.playbackState.discontinuityStartPositionUs != playerImpl.playbackState.positionUs) {
                            shouldReport = true;
                        } else {
                            shouldReport = false;
                        }
                        if (shouldReport) {
                            if (!timeline.isEmpty() && !update.playbackState.periodId.isAd()) {
                                PlaybackState state = update.playbackState;
                                PeriodId periodId = state.periodId;
                                long startPositionUs = state.discontinuityStartPositionUs;
                                Object periodUid = periodId.periodUid;
                                PeriodInfo period = playerImpl.period;
                                timeline.getPeriodByUid(periodUid, period);
                                // Outside ads, the period-relative start is shifted by the
                                // period's offset in its window, so a start of 2,000,000 us in a
                                // period at 500,000 us gives 2,500,000 us.
                                discontinuityPositionUs = startPositionUs + period.positionInWindowUs;
                            } else {
                                // Ads and empty timelines use the start position as it is.
                                discontinuityPositionUs = update.playbackState.discontinuityStartPositionUs;
                            }
                        } else {
                            discontinuityPositionUs = -9223372036854775807L;
                        }
                    } else {
                        shouldReport = false;
                        // With no pending discontinuity, the same sentinel position is passed as
                        // for an unreported one.
                        discontinuityPositionUs = -9223372036854775807L;
                    }
                    // The flag is cleared before updatePlaybackState so the next batch of updates
                    // starts fresh; the pending reasons are passed as they stand.
                    playerImpl.pendingDiscontinuity = false;
                    playerImpl.updatePlaybackState(update.playbackState, 1, playerImpl.pendingPlayWhenReadyChangeReason, shouldReport, playerImpl.pendingDiscontinuityReason, discontinuityPositionUs);
                    break;
                }
                // While acks remain, the update's playback state is not applied.
                break;
            default:
                // Any type not listed above, including negative codes and codes of 23 or higher,
                // delivers a pending message for the owner.
                PendingMessage message = (PendingMessage) payload;
                ((InternalPlayer) owner).getClass();
                try {
                    synchronized (message) {
                    }
                    try {
                        // The message is marked processed in the finally block whether or not its
                        // target's handler throws.
                        message.target.handleMessage(message.type, message.payload);
                    } finally {
                        message.markAsProcessed(true);
                    }
                    break;
                } catch (ExoPlaybackException e) {
                    Diagnostics.log("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    // An ExoPlaybackException is logged and rethrown unchecked, since run() cannot
                    // throw checked exceptions.
                    throw new RuntimeException(e);
                }
        }
    }
}
