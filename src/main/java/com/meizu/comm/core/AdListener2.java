package com.meizu.comm.core;

/**
 * What an interstitial adapter tells the code that loads and shows it. Every call carries our
 * block id; errors come for a load as well as for a show.
 */
public interface AdListener2 {
    void onAdReady(String ourBlockId);

    /**
     * The receiver has to tell a load error from a show error itself; InterstitialAd uses its
     * showing flag for this.
     */
    void onError(String ourBlockId, int code, String message);

    void onAdShow(String ourBlockId, String platform);

    void onAdClose(String ourBlockId);

    void onAdClick(String ourBlockId);
}
