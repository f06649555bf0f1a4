package com.meizu.ads.splash;

/**
 * Told what happens to a splash ad; called on the main thread.
 */
public interface SplashAdListener {
    void onAdLoaded();

    void onAdError(int code, String message);

    void onAdShow();

    void onAdClicked();

    /**
     * Time left for the ad on screen, in milliseconds.
     */
    void onTick(long millisUntilFinished);

    void onAdClosed(int closeType);
}
