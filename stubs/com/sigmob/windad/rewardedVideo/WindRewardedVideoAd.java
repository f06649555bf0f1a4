// Stand-in for the Sigmob ad SDK.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The process-wide rewarded video ad. It holds one loaded ad at a time; closing it tells whether
 * the video was watched to its end.
 */
public class WindRewardedVideoAd {
    /**
     * Set by a test to have the next videos closed before their end (not complete).
     */
    public static boolean closeEarly;

    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WindRewardedVideoAdListener listener;
    private String readyPlacementId;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(WindRewardAdRequest request) {
        handler.post(() -> {
            readyPlacementId = request.placementId;
            listener.onVideoAdLoadSuccess(request.placementId);
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return placementId != null && placementId.equals(readyPlacementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        readyPlacementId = null;
        final boolean early = closeEarly;
        handler.post(() -> listener.onVideoAdPlayStart(request.placementId));
        if (!early) {
            handler.post(() -> listener.onVideoAdPlayEnd(request.placementId));
        }
        handler.post(() -> listener.onVideoAdClosed(new WindRewardInfo(!early), request.placementId));
        return true;
    }
}
