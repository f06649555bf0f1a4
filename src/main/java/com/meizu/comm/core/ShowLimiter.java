package com.meizu.comm.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Decides whether a block's reward video may be shown now, by the block's daily show cap
 * (showNumber) and minimum seconds between shows (showInterval) in the ad config. A block without
 * them, or not in the config, may always be shown.
 */
public final class ShowLimiter {
    /**
     * Kept in memory only, so the interval starts afresh with each process; the daily count is
     * kept by ImpressionRecords.
     */
    private static final Map<String, Long> lastShowTimes = new ConcurrentHashMap<>();

    /**
     * The key of the block's daily count in ImpressionRecords, apart from the banner's and
     * platforms' counts.
     */
    private static String showCountKey(String blockId) {
        return blockId + "RewardShowCount";
    }

    public static boolean canShow(String blockId) {
        AdConfig config = AdConfigLoader2.getInstance().getCachedConfig();
        BlockInfo block = config == null ? null : config.getBlockInfo(blockId);
        if (block == null) {
            return true;
        }
        ImpressionRecord record = ImpressionRecords.getRecord(showCountKey(blockId));
        // A showNumber of 0 or less means no cap; with a cap of 3, a count of 3 is refused.
        if (block.getShowNumber() > 0 && record != null && record.getCount() >= block.getShowNumber()) {
            return false;
        }
        Long lastShow = lastShowTimes.get(blockId);
        // showInterval is in seconds; for example, 30 needs 30000 ms since the last show.
        return block.getShowInterval() <= 0 || lastShow == null
                || System.currentTimeMillis() - lastShow >= block.getShowInterval() * 1000L;
    }

    /**
     * A show of the block started: counts it for today and keeps its time.
     */
    public static void recordShow(String blockId) {
        ImpressionRecords.incrementRecord(showCountKey(blockId));
        // Recorded when a show starts, so a failed show still counts.
        lastShowTimes.put(blockId, System.currentTimeMillis());
    }
}
