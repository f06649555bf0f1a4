// Stand-in for the Baidu ad SDK.
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    /**
     * Set by a test to have the next videos closed before their end (play scale 0.5).
     */
    public static boolean closeEarly;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Read by a test: the context the ad was made with.
     */
    public Context getContext() {
        return context;
    }

    public void load() {
        handler.post(() -> listener.onVideoDownloadSuccess());
    }

    /**
     * The close value is the share of the video played: 1.0 is the completion.
     */
    public void show() {
        final boolean early = closeEarly;
        handler.post(() -> listener.onAdShow());
        if (!early) {
            handler.post(() -> listener.playCompletion());
        }
        handler.post(() -> listener.onAdClose(early ? 0.5f : 1.0f));
    }

    public void pause() {
    }

    public void resume() {
    }

    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdFailed(String reason);

        void onAdClose(float playScale);
    }
}
