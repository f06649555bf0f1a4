package com.meizu.ads.banner;

/**
 * What a banner tells its caller.
 */
public interface BannerAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdError(int code, String msg);

    void onAdLoaded();

    void onAdShow();

    /**
     * Gets the loader's failure code, or 200104 when the config holds no blocks.
     */
    void onNoAd(int code, String msg);
}
