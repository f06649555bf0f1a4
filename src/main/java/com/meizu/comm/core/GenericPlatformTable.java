package com.meizu.comm.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Indexes the platform entries of an ad config by block.
 */
public class GenericPlatformTable {
    /**
     * The config's ad type of reward video blocks.
     */
    private static final int REWARD_VIDEO = 3;

    private final AdConfig config;

    public GenericPlatformTable(AdConfig config) {
        this.config = config;
    }

    /**
     * Makes one adapter per entry of the reward video blocks that PlatformFactory can serve,
     * set up from its entry; prior entries are marked loaded (preload first). Entries of an
     * unknown network or one whose SDK is missing get none.
     */
    public List<BaseRewardVideoAdapter> getPlatforms() {
        List<BaseRewardVideoAdapter> adapters = new ArrayList<>();
        // Every adapter made here is also added to this manager, so each call adds a fresh set of
        // adapters to it.
        VideoAdManager manager = (VideoAdManager) PlatformFactory.getComponent(3);
        for (BlockInfo block : config.getBlocks()) {
            if (block.getAdType() != REWARD_VIDEO) {
                continue;
            }
            for (PlatformInfo info : entries(block)) {
                // Looked up by network name only. Null when the network is unknown or its SDK is
                // missing.
                BaseRewardVideoAdapter adapter = PlatformFactory.getInstance()
                        .createRewardVideoAdapter(info.getName());
                if (adapter != null) {
                    adapter.setAdInfo(info);
                    // Prior entries are marked loaded, so they are preloaded first.
                    adapter.setLoaded(info.isPrior());
                    manager.addAdapter(adapter);
                    adapters.add(adapter);
                }
            }
        }
        return adapters;
    }

    /**
     * Reward video block id -> the platform keys of all its entries (also those that got no
     * adapter), as the agency's wrappers key their events.
     */
    public Map<String, Set<String>> getBlockPlatformIds() {
        Map<String, Set<String>> blockPlatformIds = new LinkedHashMap<>();
        for (BlockInfo block : config.getBlocks()) {
            if (block.getAdType() != REWARD_VIDEO) {
                continue;
            }
            Set<String> platformIds = new LinkedHashSet<>();
            for (PlatformInfo info : entries(block)) {
                // Entries with the same name, appKey and third block id collapse into one key. The
                // set keeps entry order.
                platformIds.add(AdKeyUtil.buildKey(info.getName(), info.getAppKey(), info.getThirdBlockId()));
            }
            // A repeated blockId replaces the earlier block's set.
            blockPlatformIds.put(block.getBlockId(), platformIds);
        }
        return blockPlatformIds;
    }

    /**
     * A block's entries, the prior ones first; none for a block the config lacks.
     */
    public List<PlatformInfo> getPlatforms(String blockId) {
        BlockInfo block = config.getBlockInfo(blockId);
        // A new list every time, so the caller may change it.
        return block == null ? new ArrayList<PlatformInfo>() : entries(block);
    }

    /**
     * The prior entries by priority, then the general ones.
     */
    private static List<PlatformInfo> entries(BlockInfo block) {
        // The prior list is copied before sorting, so the block's own list keeps its order.
        // General entries stay in config order.
        List<PlatformInfo> entries = new ArrayList<>(block.getPriorPlatforms());
        // Collections.sort is stable, so entries of equal priority keep their config order.
        Collections.sort(entries, new PriorityComparator());
        entries.addAll(block.getGeneralPlatforms());
        return entries;
    }
}
