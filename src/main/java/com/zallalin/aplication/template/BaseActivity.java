/*
 * Gives every screen one set of ad-service callbacks, all empty except onAdShown, which raises the
 * shared UIApplication.interstitialShown flag. Subclasses override only the callbacks they need.
 */
package com.zallalin.aplication.template;

import android.app.Activity;

import com.kovacnicaCmsLibrary.listeners.CmsAdsListener;

/**
 * Base of every screen. It takes the ad service's callbacks, which the screens override as they
 * need.
 */
public class BaseActivity extends Activity implements CmsAdsListener {

    /** Lays the screen out again, e.g. after a banner changed the space left for it. */
    protected void refreshLayout() {
        getWindow().getDecorView().requestLayout();
    }

    /**
     * True only while the activity is neither finishing nor destroyed, so a caller can skip UI
     * work for a screen that is on its way out.
     */
    public static boolean isActivityRunning(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** GameActivity.onResume reads the flag to put the rest of the pattern on view again. */
    @Override
    public void onAdShown(String placement) {
        UIApplication.interstitialShown = true;
    }

    @Override
    public void onAdDismissed(String placement) {
    }

    @Override
    public void onAdClosed(String placement) {
    }

    @Override
    public void onAdFailed(String placement) {
    }

    @Override
    public void onBannerReady(String placement) {
    }

    @Override
    public void onNativeAdLoaded(String placement) {
    }

    @Override
    public void onVideoRewarded(String placement) {
    }
}
