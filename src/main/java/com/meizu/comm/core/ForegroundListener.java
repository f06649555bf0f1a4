package com.meizu.comm.core;

/**
 * Told when the app's activities as a whole come to the foreground or go to the background.
 */
public interface ForegroundListener {
    /**
     * Covers all of the app's activities together, not one activity.
     */
    void onForeground();

    void onBackground();
}
