package com.meizu.comm.core;

/**
 * Receives the events a platform wrapper raises for its adapter (codes in AdError2.getCode()).
 */
public interface AdEventListener {
    /**
     * One method carries every event kind; the receiver branches on the code.
     */
    void onEvent(AdError2 event);
}
