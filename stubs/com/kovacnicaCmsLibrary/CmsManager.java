package com.kovacnicaCmsLibrary;

/**
 * Stand-in for the CMS service (not rebuilt here): with no server and no splash ad to show, its
 * start and the splash's start and end need no work.
 */
public class CmsManager {

    public static void init(boolean cmsFromServer, boolean crossPromotion) {
    }

    public static void onSplashStarted() {
    }

    public static void onSplashFinished() {
    }
}
