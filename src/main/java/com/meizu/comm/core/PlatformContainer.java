/*
 * Owns the block-to-platform map and each platform's show limit, and decides which platforms a
 * block may load or show. updatePlatforms syncs a block's platforms with its configs and creates
 * missing ones through the factory. getAvailablePlatforms keeps platforms that are free or already
 * bound to the block and under their limit; getReadyPlatforms keeps bound platforms reporting
 * status 11. Show counts live in ImpressionRecords under the platform key plus "ShowCount";
 * recordShow increments them and isUnderShowLimit compares them.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PlatformContainer {
    public BlockPlatformMap<ExpiringPlatform> platformMap;
    /**
     * Show limit per platform key, taken from the config's priority. A limit of 0 means unlimited,
     * and a platform with no entry is refused.
     */
    public Map<String, Integer> showLimits;

    public PlatformContainer() {
        platformMap = new BlockPlatformMap<>();
        showLimits = new HashMap<>();
    }

    private String buildPlatformKey(String platformId, String appId, String placementId) {
        if (platformId == null) {
            platformId = "";
        }
        if (appId == null) {
            appId = "";
        }
        if (placementId == null) {
            placementId = "";
        }
        return BaseAdProvider.buildCacheKey(platformId, appId, placementId);
    }

    /**
     * With a limit of 3 and 3 recorded shows, the check fails because 3 < 3 is false. A platform
     * with no record yet passes.
     */
    private boolean isUnderShowLimit(String platformKey) {
        Integer showLimit = showLimits.get(platformKey);
        if (showLimit == null) {
            AdLog.error("MeiZuAds_BannerPlatformContainer", "No showLimit config [id=" + platformKey + "]");
            return false;
        } else if (showLimit == 0) {
            return true;
        }
        ImpressionRecord record = ImpressionRecords.getRecord(showCountKey(platformKey));
        boolean underLimit = true;
        if (record != null) {
            underLimit = record.getCount() < showLimit;
            if (!underLimit) {
                AdLog.info("MeiZuAds_BannerPlatformContainer", "Platform showLimit no pass [id=" + platformKey + "]");
            }
        }
        return underLimit;
    }

    private String showCountKey(String platformKey) {
        return platformKey + "ShowCount";
    }

    /**
     * 获取能够服务于广告块的广告平台对象SET
     *
     * @param ourBlockId 广告块ID
     * @return 广告平台对象SET
     */
    public Set<ExpiringPlatform> getPlatformsByBlock(String ourBlockId) {
        return platformMap.getPlatforms(ourBlockId);
    }

    public void bindPlatform(String ourBlockId, String platformKey) {
        ExpiringPlatform platform = platformMap.getPlatform(platformKey);
        // Binding needs the platform to be cached, available and configured for this block.
        // Otherwise the attempt is only logged and the platform stays as it was.
        if (platform != null && platform.isAvailable() && platformMap.getPlatformKeys(ourBlockId).contains(platformKey)) {
            platform.bindTo(ourBlockId);
        } else {
            AdLog.warn("MeiZuAds_BannerPlatformContainer", "Can't bind " + platformKey);
        }
    }

    /**
     * 更新平台缓存列表
     *
     * @param ourBlockId 广告块ID
     * @param configs    广告平台配置数据集合
     */
    public void updatePlatforms(String ourBlockId, Set<PlatformConfig2> configs) {
        if (TextUtils.isEmpty(ourBlockId) || configs == null) {
            return;
        }
        if (configs.isEmpty()) {
            AdLog.info("MeiZuAds_BannerPlatformContainer", "There is no configuration information that can be used to create platforms");
            return;
        }
        // Starts as a copy of the block's current keys. Each key still present in the configs is
        // removed from it, so the keys left after the loop belong to stale platforms, which are
        // removed below.
        Set<String> platformKeys = platformMap.getPlatformKeys(ourBlockId);
        for (PlatformConfig2 config : configs) {
            String platformId = config.getPlatformId();
            String appId = config.getAppId();
            String placementId = config.getPlacementId();
            // A cached platform is reused by its key, so one platform object can serve several
            // blocks.
            ExpiringPlatform platform = platformMap.getPlatform(buildPlatformKey(config.getPlatformId(), appId, placementId));
            if (platform == null) {
                platform = PlatformFactory.getInstance().create(config.getAdInfo());
                if (platform == null) {
                    AdLog.warn("MeiZuAds_BannerPlatformContainer", "Can't create platform " + platformId);
                    continue;
                }
            }
            platformKeys.remove(platform.getPlatformKey());
            /*获取广告平台展示次数限制值*/
            showLimits.put(platform.getPlatformKey(), config.getPriority());
            platformMap.addPlatform(ourBlockId, platform);
            ImpressionRecords.resetIfNewDay(showCountKey(platform.getPlatformKey()));
        }
        /*配置中已不存在的广告平台从广告块中移除*/
        for (String platformKey : platformKeys) {
            platformMap.removePlatform(ourBlockId, platformKey);
        }
    }

    /**
     * 获取当前广告块中未被绑定的广告平台合集
     *
     * @param ourBlockId 广告块ID
     * @return 广告平台合集
     */
    public Set<ExpiringPlatform> getAvailablePlatforms(String ourBlockId) {
        Set<ExpiringPlatform> platforms = getPlatformsByBlock(ourBlockId);
        Set<ExpiringPlatform> selectPlatforms = new HashSet<>();
        for (ExpiringPlatform platform : platforms) {
            // 没有绑定或已经绑定就直接放行
            if ((platform.isAvailable() || platform.isBoundTo(ourBlockId))
                    && isUnderShowLimit(platform.getPlatformKey())) {
                selectPlatforms.add(platform);
            } else {
                AdLog.debug("MeiZuAds_BannerPlatformContainer", platform.getPlatformKey() + " had already been bind");
            }
        }
        return selectPlatforms;
    }

    /**
     * 获取已经绑定当前广告块使用状态
     *
     * @param ourBlockId 广告块ID
     * @return 广告平台合集
     */
    public Set<ExpiringPlatform> getReadyPlatforms(String ourBlockId) {
        Set<ExpiringPlatform> platforms = getPlatformsByBlock(ourBlockId);
        Set<ExpiringPlatform> selectPlatforms = new HashSet<>();
        for (ExpiringPlatform platform : platforms) {
            if (platform.isBoundTo(ourBlockId)) {
                // Only platforms reporting status 11 count as ready to show.
                if (platform.getStatus() == 11
                        && isUnderShowLimit(platform.getPlatformKey())) {
                    selectPlatforms.add(platform);
                }
            }
        }
        return selectPlatforms;
    }


    public boolean hasBlock(String blockId) {
        return platformMap.containsBlock(blockId);
    }

    /**
     * Platforms with no limit, or a limit of 0, get no count.
     */
    public void recordShow(String platformKey) {
        Integer showLimit = showLimits.get(platformKey);
        if (showLimit == null || showLimit == 0) {
            return;
        }
        ImpressionRecords.incrementRecord(showCountKey(platformKey));
    }

    /**
     * 解除广告平台绑定的广告块
     *
     * @param platformKey 广告平台唯一 key 值
     */
    public void unbindPlatform(String platformKey) {
        // Works by platform key alone; the block the platform is bound to is not checked.
        ExpiringPlatform platform = platformMap.getPlatform(platformKey);
        if (platform != null) {
            platform.unbind();
        } else {
            AdLog.warn("MeiZuAds_BannerPlatformContainer", "unbind failed: platform is null");
        }
    }
}
