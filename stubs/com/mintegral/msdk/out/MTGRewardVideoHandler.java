// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MTGRewardVideoHandler {
    /**
     * Set by a test to have the next videos closed before their end (not a complete view).
     */
    public static boolean closeEarly;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(() -> listener.onLoadSuccess(unitId));
        // isReady turns true only once this second callback runs.
        handler.post(() -> {
            ready = true;
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        ready = false;
        // Read once, so later changes affect only later shows.
        final boolean early = closeEarly;
        handler.post(() -> listener.onAdShow());
        if (!early) {
            handler.post(() -> listener.onVideoComplete(unitId));
        }
        handler.post(() -> listener.onAdClose(!early, "reward", early ? 0f : 1f));
    }
}
