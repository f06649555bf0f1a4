// Stand-in for the Baidu ad SDK.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adPlaceId) {
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds on the next main-looper turn, unlike the Baidu SDK, which fetches over
     * the network and may call onAdFailed.
     */
    public void loadAd() {
        handler.post(() -> {
            ready = true;
            listener.onAdReady();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Nothing is displayed: present and dismissed are posted back to back, where the Baidu SDK
     * dismisses only when the user closes the ad.
     */
    public void showAd(Activity activity) {
        ready = false;
        handler.post(() -> listener.onAdPresent());
        handler.post(() -> listener.onAdDismissed());
    }
}
