package com.meizu.comm.core;

/**
 * An ad that releases its view and reports its close when it is detached.
 */
public interface DestroyableAd {

    /**
     * Once this returns, the ad's view is released and its close has been reported.
     */
    void onDetach();
}
