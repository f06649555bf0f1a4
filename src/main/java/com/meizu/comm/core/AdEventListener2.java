package com.meizu.comm.core;

/**
 * The events of one splash ad: an adapter tells SplashAdDispatcher's PlatformListener, which tells
 * SplashAdStrategy's SplashAdCallback.
 */
public interface AdEventListener2 {
    /**
     * Countdown of the ad on screen.
     */
    void onProgress(long millisUntilFinished);

    /**
     * The platform has its ad and can show it now.
     */
    void onPlatformChosen(String ourBlockId);

    void onReady(String ourBlockId);

    void onPresent(String ourBlockId);

    /**
     * The ad was clicked.
     */
    void onClicked(String ourBlockId);

    /**
     * The ad was closed, with the close code.
     */
    void onDismissedWithCode(String ourBlockId, int code);

    /**
     * The splash ad failed; the code and message are the adapter's.
     */
    void onFailure(String ourBlockId, int errorCode, String message);
}
