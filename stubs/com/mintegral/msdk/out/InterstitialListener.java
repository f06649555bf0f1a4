// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String message);

    void onInterstitialAdClick();

    void onInterstitialClosed();

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String message);
}
