// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGInterstitialVideoHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Always fills at once; onVideoLoadFail is never called, unlike a real network load.
     */
    public void load() {
        handler.post(() -> listener.onLoadSuccess(unitId));
        handler.post(() -> listener.onVideoLoadSuccess(unitId));
    }

    public void show() {
        handler.post(() -> listener.onAdShow());
        handler.post(() -> listener.onVideoComplete(unitId));
        handler.post(() -> listener.onAdClose(true));
    }
}
