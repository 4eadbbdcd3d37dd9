package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kovacnicaCmsLibrary.listeners.CmsAdsListener;
import com.kovacnicaCmsLibrary.models.ads.NativeAd;

import java.util.ArrayList;

/**
 * Stand-in for the ad service (not rebuilt here; no network). An interstitial is reported shown,
 * then dismissed, on the next turn of the main loop; a rewarded video likewise, with
 * onVideoRewarded between. It serves no banner and no native ad.
 */
public class AdsManager {

    private static boolean noFill = false;

    /** For a test's own call only: true makes every request answer that nothing can be shown. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    public static boolean showInterstitial(Activity activity, String placement) {
        return show(activity, placement, false);
    }

    public static boolean showRewardedVideo(Activity activity, String placement) {
        return show(activity, placement, true);
    }

    public static ArrayList<NativeAd> getNativeAds(Activity activity, String placement) {
        return new ArrayList<>();
    }

    private static boolean show(Activity activity, final String placement, final boolean rewarded) {
        if (noFill || !(activity instanceof CmsAdsListener)) {
            return false;
        }
        final CmsAdsListener listener = (CmsAdsListener) activity;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(placement);
                if (rewarded) {
                    listener.onVideoRewarded(placement);
                }
                listener.onAdDismissed(placement);
            }
        });
        return true;
    }
}
