package com.meizu.comm.core;

import android.content.Context;

import com.meizu.comm.debug.ClassUtils;

/**
 * Registers the app with the GDT SDK once, and tells whether the SDK is in the app.
 */
public final class GdtSdkHelper {

    public static String appId;

    /**
     * Only the first app id is registered; later calls keep it.
     */
    public static synchronized void init(Context context, String appId) {
        // Later ids are ignored without any notice. Because the method is synchronized, two first
        // calls at once still register only one id.
        if (GdtSdkHelper.appId == null) {
            GdtSdkHelper.appId = appId;
            AdLog.debug("MeiZuAds_GdtSdkHelper", "GDT SDK registered, appId=" + appId);
        }
    }

    public static boolean isAvailable(Context context) {
        // Only the splash class is checked; the context is not used.
        return ClassUtils.classExists("com.qq.e.ads.splash.SplashAD");
    }
}
