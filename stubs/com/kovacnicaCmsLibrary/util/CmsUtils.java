package com.kovacnicaCmsLibrary.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Stand-in for the CMS service's helpers (not rebuilt here). */
public class CmsUtils {

    /** A build that is not debuggable is a release build. */
    public static boolean isReleaseMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
