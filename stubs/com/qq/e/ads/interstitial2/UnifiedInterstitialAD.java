// Stand-in for the GDT ad SDK.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;

/**
 * An image interstitial (pattern type 1): a load fills, a show opens, is exposed and closes.
 */
public class UnifiedInterstitialAD {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> listener.onADReceive());
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public int getAdPatternType() {
        return 1;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    /**
     * Ignored, so no video callbacks ever fire.
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    /**
     * Opens, exposes and closes at once, showing nothing.
     */
    public void show() {
        handler.post(() -> listener.onADOpened());
        handler.post(() -> listener.onADExposure());
        handler.post(() -> listener.onADClosed());
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }
}
