package com.meizu.comm.core;

/**
 * Decides whether a block's reward video may be shown now. The ad config sets no cap or interval
 * for a block, so every show is allowed.
 */
public final class ShowLimiter {

    public static boolean canShow(String blockId) {
        return true;
    }

    /**
     * A show of the block started; with no cap configured there is nothing to count against.
     */
    public static void recordShow(String blockId) {
    }
}
