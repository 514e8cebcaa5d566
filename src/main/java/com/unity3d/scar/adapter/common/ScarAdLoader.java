/*
 * Contract for loading rewarded, interstitial and banner ads, each from a context and ad metadata,
 * with results going to a handler made for that format.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

import scar.ScarAdMetadata;

public interface ScarAdLoader {
    void loadRewardedAd(Context context, ScarAdMetadata scarAdMetadata, ScarRewardedAdHandler scarAdHandler);

    void loadInterstitialAd(Context context, ScarAdMetadata scarAdMetadata, ScarInterstitialAdHandler interstitialAdHandler);

    /**
     * Banners also take the view to fill and the requested width and height.
     */
    void loadBannerAd(Context context, BannerView view, ScarAdMetadata scarAdMetadata, int width, int height, ScarBannerAdHandler scarAdHandler);
}
