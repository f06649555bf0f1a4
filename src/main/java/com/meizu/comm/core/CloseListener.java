/*
 * A single callback that a banner container runs when it is closed.
 */
package com.meizu.comm.core;

public interface CloseListener {
    void onContainerClosed();
}
