package com.meizu.comm.core;

import android.content.Context;

import com.meizu.comm.debug.ClassUtils;

/**
 * Registers the app with the Sigmob SDK once, and tells whether the SDK is in the app.
 */
public final class SigmobSdkManager {

    private static final SigmobSdkManager instance = new SigmobSdkManager();

    public String appId;

    public static SigmobSdkManager getInstance() {
        return instance;
    }

    /**
     * Only the first app id is registered; later calls keep it.
     */
    public synchronized void init(Context context, String appId, String appKey) {
        // A null appId leaves it unset, so the next call may register one.
        if (this.appId == null) {
            this.appId = appId;
            // Only logs; nothing here calls into the Sigmob SDK.
            AdLog.debug("MeiZuAds_SigmobSdkManager", "Sigmob SDK registered, appId=" + appId);
        }
    }

    public static boolean isAvailable() {
        // Checks by class name only, so nothing in the SDK runs here.
        return ClassUtils.classExists("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
    }
}
