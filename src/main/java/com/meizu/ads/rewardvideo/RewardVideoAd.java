/*
 * Wraps one block's reward video: the constructor makes a RewardVideoAdAgency for the activity,
 * block id and listener, and every later call hands the agency the same block id.
 */
package com.meizu.ads.rewardvideo;

import android.app.Activity;

import com.meizu.comm.core.RewardVideoAdAgency;

/**
 * A reward video ad of one block; the agency does the work.
 */
public class RewardVideoAd {
    private final Activity activity;
    private final String blockId;
    private final RewardVideoAdAgency agency;

    public RewardVideoAd(Activity activity, String blockId, RewardVideoAdListener listener) {
        this.activity = activity;
        this.blockId = blockId;
        this.agency = new RewardVideoAdAgency(activity, blockId, listener);
    }

    public void loadAd() {
        agency.loadAd(blockId);
    }

    public boolean isReady() {
        return agency.isReady(blockId);
    }

    public void showAd() {
        // Shows in the activity given to the constructor, not whichever one is on screen when this
        // is called.
        agency.show(activity, blockId);
    }
}
