/*
 * Chooses the ready platform with the highest configured rank; loadConfig stores the ranks from
 * Prior configs under each platform key. A platform without a rank is never chosen. If no platform
 * has a rank, pick returns null and showAd falls back to the Normal strategy.
 */
package com.meizu.comm.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 优先级排序算法，先根据平台 ID 和广告 ID 确认平台，如果平台未配置优先级，该平台就不加入到候选列表
 */
public class PriorBannerStrategy implements BannerStrategies.Strategy {

    public Map<String, Integer> priorities = new HashMap<>();

    private String buildKey(String platformId, String appId, String blockId) {
        return BaseAdProvider.buildCacheKey(platformId, appId, blockId);
    }

    @Override
    public void loadConfig(Set<PlatformConfig2> configs) {
        for (PlatformConfig2 config : configs) {
            if (config.getType() != StrategyType.Prior) {
                AdLog.warn("MeiZuAds_PriorBannerStrategy", "Config's type is not Prior");
                continue;
            }
            String appId = config.getAppId();
            String placementId = config.getPlacementId();
            /*将广告平台的优先级进行解析，并加入到以广告平台key为key，优先级为value的权重合集中*/
            if (config.getRank() != -1) {
                priorities.put(buildKey(config.getPlatformId(), appId, placementId), config.getRank());
            }
        }
    }

    @Override
    public ExpiringPlatform pick(Set<ExpiringPlatform> platforms) {
        int topRank = -1;
        ExpiringPlatform priorPlatform = null;
        /*循环获取广告平台中的优先级最大的广告平台*/
        for (ExpiringPlatform platform : platforms) {
            Integer rank = priorities.get(platform.getPlatformKey());
            // The strict > keeps the first platform seen on a tie. The set's iteration order is
            // unspecified, so ties resolve arbitrarily.
            if (rank != null && rank > topRank) {
                topRank = rank;
                priorPlatform = platform;
            }
        }
        return priorPlatform;
    }
}
