package com.meizu.ads.rewardvideo;

/**
 * Callbacks of a reward video ad, on the main thread.
 */
public interface RewardVideoAdListener {
    void onAdClicked();

    /**
     * isComplete tells whether the video was watched to its end (the reward is due).
     */
    void onAdClosed(boolean isComplete);

    void onAdError(int code, String msg);

    void onAdLoaded();

    void onAdShow();

    /**
     * The load ended without an ad; this is reported apart from onAdError.
     */
    void onNoAd(int code, String msg);
}
