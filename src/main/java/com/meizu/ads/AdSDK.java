package com.meizu.ads;

import android.content.Context;

import com.meizu.comm.core.AdSdkInitializer;
import com.meizu.comm.core.SdkInfo;

/**
 * The ad SDK's entry point: initialises the SDK core for an app id.
 */
public final class AdSDK {

    /**
     * Same as init with a null callback, so success or failure never reaches the caller.
     */
    public static void init(Context context, String appId) {
        init(context, appId, null);
    }

    /**
     * A repeated call reports success again.
     */
    public static void init(Context context, String appId, InitCallback callback) {
        // All calls go to one shared initializer instance.
        AdSdkInitializer.getInstance().init(context, appId, callback);
    }

    public static String getSdkVersion() {
        return SdkInfo.getVersion();
    }

    public interface InitCallback {
        void onSuccess();

        void onError(int code, String message);
    }
}
