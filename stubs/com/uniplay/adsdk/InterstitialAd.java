// Stand-in for the Uniplay ad SDK.
package com.uniplay.adsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loading always ends ready here and never calls onInterstitialAdFailed, unlike the real SDK.
     */
    public void loadInterstitialAd() {
        handler.post(() -> {
            ready = true;
            listener.onInterstitialAdReady();
        });
    }

    public boolean isInterstitialAdReady() {
        return ready;
    }

    public void showInterstitialAd(Activity activity) {
        ready = false;
        handler.post(() -> listener.onInterstitialAdShow());
        handler.post(() -> listener.onInterstitialAdClose());
    }
}
