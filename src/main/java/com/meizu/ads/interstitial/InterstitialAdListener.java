package com.meizu.ads.interstitial;

/**
 * What an {@link InterstitialAd} tells the app. Callbacks come on the main thread.
 */
public interface InterstitialAdListener {
    void onAdLoaded();

    /**
     * Code and message come from the last failed candidate, or are 200102 when no candidate had an
     * adapter.
     */
    void onNoAd(int code, String message);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onAdError(int code, String message);
}
