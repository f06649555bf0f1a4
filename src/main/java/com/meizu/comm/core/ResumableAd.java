package com.meizu.comm.core;

/**
 * An ad whose playback follows the pause and resume of the activity showing it.
 */
public interface ResumableAd {

    /**
     * VideoAdManager calls these only on adapters that implement this interface.
     */
    void resume();

    void pause();
}
