package com.meizu.comm.core;

/**
 * Takes the events of an ad load: from an ad to its adapter, from an adapter to the processor, and
 * from the SDK to the caller.
 */
public interface AdListener {
    /**
     * One event type serves all three hops, so each stage can pass an event on as it is.
     */
    void onEvent(AdEvent event);
}
