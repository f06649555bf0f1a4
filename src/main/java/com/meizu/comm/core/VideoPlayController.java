package com.meizu.comm.core;

/**
 * Follows the lifecycle of an activity that plays video ads.
 */
public interface VideoPlayController {
    void onPause();

    void onResume();

    /**
     * VideoAdManager drops all its kept adapters here.
     */
    void onDestroy();
}
