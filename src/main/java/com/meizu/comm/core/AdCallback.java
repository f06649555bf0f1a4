package com.meizu.comm.core;

/**
 * What a reward video adapter tells the code that started it.
 */
public interface AdCallback {
    void onLoaded(String id);

    void onLoadFailed(String id, int code, String message);

    void onShown(String id, String sdkName);

    /**
     * A failed show is paired with onUnlock(2), which lets the platform load again.
     */
    void onShowFailed(String id);

    /**
     * rewarded tells whether the video was watched to its end.
     */
    void onClosed(String id, boolean rewarded);

    /**
     * The ad is playing or done (1) or failed to show (2): the platform can load the next ad.
     */
    void onUnlock(int code);

    void onClicked(String id);
}
