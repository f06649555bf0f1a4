// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class MTGInterstitialHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialListener listener;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        handler.post(() -> listener.onInterstitialLoadSuccess());
    }

    /**
     * Reports show and close at once, with nothing displayed.
     */
    public void show() {
        handler.post(() -> listener.onInterstitialShowSuccess());
        handler.post(() -> listener.onInterstitialClosed());
    }
}
