package com.meizu.comm.core;

/**
 * Told when a banner view is attached to or detached from its window.
 */
public interface WindowLifecycle {
    void onAttach();

    /**
     * Counterpart of onAttach for the same banner view.
     */
    void onDetach();
}
