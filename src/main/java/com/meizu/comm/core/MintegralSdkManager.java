package com.meizu.comm.core;

import android.content.Context;

import com.meizu.comm.debug.ClassUtils;

/**
 * Initialises the Mintegral SDK once, then tells each caller's callback whether it is ready.
 */
public final class MintegralSdkManager {

    /**
     * Created eagerly, so every caller shares one manager and one stored appId.
     */
    private static final MintegralSdkManager instance = new MintegralSdkManager();

    public String appId;

    public static MintegralSdkManager getInstance() {
        return instance;
    }

    /**
     * The first call registers appId and appKey; every call then reports success, or failure when
     * the SDK is not in the app. The callback runs on the caller's thread.
     */
    public void init(Context context, String appId, String appKey, PreloadCallback callback) {
        // Checked before the lock, so a missing SDK fails every call and never sets appId.
        if (!isAvailable()) {
            callback.onFail(100101, "Mintegral SDK is not available.");
            return;
        }
        // The lock lets only one first caller's appId stick; later appIds are ignored, not
        // compared.
        synchronized (this) {
            if (this.appId == null) {
                this.appId = appId;
                AdLog.debug("MeiZuAds_MintegralSdkManager", "Mintegral SDK initialized, appId=" + appId);
            }
        }
        // Reached on every call once the SDK is present, also after an earlier call set appId.
        callback.onSuccess();
    }

    public static boolean isAvailable() {
        return ClassUtils.classExists("com.mintegral.msdk.out.MIntegralSDKFactory");
    }
}
