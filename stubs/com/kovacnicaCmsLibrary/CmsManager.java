package com.kovacnicaCmsLibrary;

/**
 * Stand-in for the CMS service (not rebuilt here): it keeps the flags it is started with and
 * whether the app's loading splash is on screen.
 */
public class CmsManager {

    public static boolean fromServer, crossPromotion, splashShowing;

    public static void init(boolean cmsFromServer, boolean crossPromotionEnabled) {
        fromServer = cmsFromServer;
        crossPromotion = crossPromotionEnabled;
    }

    public static void onSplashStarted() {
        splashShowing = true;
    }

    public static void onSplashFinished() {
        splashShowing = false;
    }
}
