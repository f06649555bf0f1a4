package com.meizu.comm.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the reward video adapters made for the config, by platform id, and follows the video
 * activity: pause and resume go to the adapters whose playback follows it. PlatformFactory hands
 * it out as component 3.
 */
public final class VideoAdManager implements VideoPlayController {
    /**
     * Concurrent, so adapters can be added while pause or resume iterates over them.
     */
    private final Map<String, BaseRewardVideoAdapter> adapters = new ConcurrentHashMap<>();

    /**
     * A later adapter for the same platform id replaces the earlier one.
     */
    public void addAdapter(BaseRewardVideoAdapter adapter) {
        // The platform id must be non-null; ConcurrentHashMap rejects null keys.
        adapters.put(adapter.getPlatformInfo().getPlatformId(), adapter);
    }

    /**
     * The adapter kept for the entry's platform id, or null.
     */
    public BaseRewardVideoAdapter findAdapter(PlatformInfo info) {
        return info == null ? null : adapters.get(info.getPlatformId());
    }

    @Override
    public void onPause() {
        for (BaseRewardVideoAdapter adapter : adapters.values()) {
            // Adapters that do not implement ResumableAd are left alone.
            if (adapter instanceof ResumableAd) {
                ((ResumableAd) adapter).pause();
            }
        }
    }

    @Override
    public void onResume() {
        for (BaseRewardVideoAdapter adapter : adapters.values()) {
            if (adapter instanceof ResumableAd) {
                ((ResumableAd) adapter).resume();
            }
        }
    }

    /**
     * The video activity is gone, and with it the adapters that showed in it.
     */
    @Override
    public void onDestroy() {
        // After this, findAdapter returns null until adapters are added again.
        adapters.clear();
    }
}
