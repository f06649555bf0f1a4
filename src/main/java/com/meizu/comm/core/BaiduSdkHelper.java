package com.meizu.comm.core;

import android.content.Context;

import com.meizu.comm.debug.ClassUtils;

/**
 * Registers the app with the Baidu SDK once, and tells whether the SDK is in the app.
 */
public final class BaiduSdkHelper {

    private static final BaiduSdkHelper instance = new BaiduSdkHelper();

    public String appId;

    public static BaiduSdkHelper getInstance() {
        return instance;
    }

    /**
     * Only the first app id is registered; later calls keep it.
     */
    public synchronized void init(Context context, String appId) {
        // Later ids are ignored without any notice. Because the method is synchronized, two first
        // calls at once still register only one id.
        if (this.appId == null) {
            this.appId = appId;
            AdLog.debug("MeiZuAds_BaiduSdkHelper", "Baidu SDK registered, appId=" + appId);
        }
    }

    public static boolean isAvailable(Context context) {
        // Only checks that the class is present; the context is not used.
        return ClassUtils.classExists("com.baidu.mobads.AdView");
    }
}
