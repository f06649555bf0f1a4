package com.meizu.comm.core;

/**
 * Result of MintegralSdkManager.init: the SDK is ready, or it failed with a code and message.
 */
public interface PreloadCallback {

    void onSuccess();

    /**
     * MintegralSdkManager passes 100101 when its SDK is not in the app.
     */
    void onFail(int code, String msg);
}
