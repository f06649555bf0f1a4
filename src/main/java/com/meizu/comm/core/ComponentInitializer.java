package com.meizu.comm.core;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.meizu.comm.debug.ClassUtils;

/**
 * Holds the Toutiao ad manager: the SDK is initialised once, with the first app id and app name
 * asked for, and the same manager is handed out afterwards.
 */
public final class ComponentInitializer {

    public static Context context;
    public static TTAdManager adManager;

    /**
     * Called during SDK init; keeps the application context for the Toutiao init.
     */
    public static void init(AppInfo info, Context appContext) {
        context = appContext;
    }

    /**
     * Returns null when the SDK is not in the app.
     */
    public static synchronized TTAdManager createAdManager(String appId, String appName, Context appContext) {
        // Only the first call that finds the SDK runs the init; later appId and appName values are
        // ignored. While the SDK is missing, every call returns null and checks again.
        if (adManager == null && isAvailable()) {
            TTAdConfig config = new TTAdConfig.Builder().appId(appId).appName(appName).build();
            // The context kept by init is used in preference to the caller's.
            adManager = TTAdSdk.init(context != null ? context : appContext, config);
            AdLog.debug("MeiZuAds_ComponentInitializer", "Toutiao SDK initialized, appId=" + appId + ", appName=" + appName);
        }
        return adManager;
    }

    public static boolean isAvailable() {
        return ClassUtils.classExists("com.bytedance.sdk.openadsdk.TTAdSdk");
    }
}
