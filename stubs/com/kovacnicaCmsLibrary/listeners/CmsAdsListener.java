package com.kovacnicaCmsLibrary.listeners;

/**
 * Stand-in for the ad and CMS service's listener (not rebuilt here): what AdsManager reports to the
 * activity it is handed. Each call names the placement.
 */
public interface CmsAdsListener {
    void onAdShown(String placement);
    void onAdDismissed(String placement);
    void onAdClosed(String placement);
    void onAdFailed(String placement);
    void onBannerReady(String placement);
    void onNativeAdLoaded(String placement);
    void onVideoRewarded(String placement);
}
