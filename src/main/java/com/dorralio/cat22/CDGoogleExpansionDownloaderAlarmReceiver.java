/*
 * On each broadcast, asks DownloaderService to start CDGoogleExpansionDownloaderService if an
 * expansion download is still required. A NameNotFoundException is only printed, and the broadcast
 * has no other effect.
 */
package com.dorralio.cat22;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class CDGoogleExpansionDownloaderAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            DownloaderService.startDownloadServiceIfRequired(context, intent, CDGoogleExpansionDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
