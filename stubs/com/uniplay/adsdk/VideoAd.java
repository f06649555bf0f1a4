// Stand-in for the Uniplay ad SDK.
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The process-wide video ad. It may be driven from any thread; callbacks come on the main looper.
 */
public class VideoAd {
    /**
     * Set by a test to have the next videos closed before their end (no completion).
     */
    public static boolean closeEarly;

    private static final VideoAd INSTANCE = new VideoAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoAdListener listener;

    public static VideoAd getInstance() {
        return INSTANCE;
    }

    public VideoAd init(Context context, String appId, VideoAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void loadVideoAd() {
        handler.post(() -> listener.onVideoAdReady());
    }

    public void playVideoAd() {
        final boolean early = closeEarly;
        handler.post(() -> listener.onVideoAdStart());
        if (!early) {
            handler.post(() -> listener.onVideoAdComplete());
        }
        handler.post(() -> listener.onVideoAdClose());
    }
}
