/*
 * Maps each block id to a set of platform keys and keeps the platform objects in a small LRU cache
 * keyed by platform key. Lookups by block resolve the keys through the cache, so a platform
 * evicted from the cache drops out of every block's result while its key stays in the block's set.
 * Both lookups return fresh sets, so callers may change them.
 */
package com.meizu.comm.core;

import android.util.LruCache;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BlockPlatformMap<Platform extends PlatformBase> {
    public Map<String, Set<String>> blockToPlatformKeys;
    public LruCache<String, Platform> platformCache;

    public BlockPlatformMap() {
        blockToPlatformKeys = new HashMap<>();
        // Holds at most four platforms; adding a fifth evicts the least recently used one.
        platformCache = new LruCache<>(4);
    }

    public Set<Platform> getPlatforms(@NonNull String ourBlockId) {
        Set<Platform> platforms = new HashSet<>();
        if (blockToPlatformKeys.get(ourBlockId) == null) {
            return platforms;
        }

        Set<String> platformKeys = blockToPlatformKeys.get(ourBlockId);
        if (platformKeys != null) {
            for (String platformKey : platformKeys) {
                // LruCache.get also marks the entry as recently used, which delays its eviction.
                Platform platform = platformCache.get(platformKey);
                if (platform != null) {
                    platforms.add(platform);
                }
            }
        }

        return platforms;
    }

    public void addPlatform(String ourBlockId, @NonNull Platform platform) {
        if (platformCache.get(ourBlockId) == null) {
            platformCache.put(platform.getPlatformKey(), platform);
        } else {
            AdLog.debug("MeiZuAds_BlockPlatformMap", platform.getPlatformKey() + " was been created");
        }

        if (blockToPlatformKeys.get(ourBlockId) == null) {
            blockToPlatformKeys.put(ourBlockId, new HashSet<>());
        }
        blockToPlatformKeys.get(ourBlockId).add(platform.getPlatformKey());
    }

    /**
     * Removes the key from this block only; the platform stays cached and stays in other blocks.
     */
    public void removePlatform(String ourBlockId, String platformKey) {
        Set<String> platformKeys = blockToPlatformKeys.get(ourBlockId);
        if (platformKeys != null) {
            platformKeys.remove(platformKey);
        }
    }

    public Set<String> getPlatformKeys(String ourBlockId) {
        Set<String> set = new HashSet<>();
        if (blockToPlatformKeys.get(ourBlockId) != null) {
            set.addAll(blockToPlatformKeys.get(ourBlockId));
        }
        return set;
    }

    public boolean containsBlock(String ourBlockId) {
        Set<String> blocks = blockToPlatformKeys.keySet();
        return blocks.contains(ourBlockId);
    }

    public Platform getPlatform(String platformKey) {
        return platformCache.get(platformKey);
    }
}
