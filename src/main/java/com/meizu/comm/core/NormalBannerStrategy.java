/*
 * Picks a platform at random, with probability proportional to a price-based weight. loadConfig
 * records a weight under the platform key for each Normal config that has a price set. pick gives
 * each platform with a positive weight a slice of a cumulative range and draws one point in that
 * range.
 */
package com.meizu.comm.core;

import java.util.HashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class NormalBannerStrategy implements BannerStrategies.Strategy {

    /**
     * Keys are built like platform keys, so pick can look them up with getPlatformKey. A later
     * config with the same key overwrites the earlier weight.
     */
    public Map<String, Double> weights = new HashMap<>();

    private String buildKey(String platformId, String appId, String blockId) {
        return BaseAdProvider.buildCacheKey(platformId, appId, blockId);
    }

    @Override
    public void loadConfig(Set<PlatformConfig2> configs) {
        for (PlatformConfig2 config : configs) {
            if (config.getType() != StrategyType.Normal) {
                AdLog.warn("MeiZuAds_NormalBannerStrategy", "Config's type is not Normal");
                continue;
            }
            String appId = config.getAppId();
            String placementId = config.getPlacementId();

            // The check uses the config's own price, which stays -1 unless setPrice received a
            // positive value. The weight stored is the ad info's price, or 0.0 when there is no ad
            // info.
            if (config.getPrice() != -1) {
                weights.put(buildKey(config.getPlatformId(), appId, placementId), config.getInfoPrice());
            }
        }
    }

    @Override
    public ExpiringPlatform pick(Set<ExpiringPlatform> platforms) {
        WeightedPicker<ExpiringPlatform> picker = new WeightedPicker<>();
        for (ExpiringPlatform platform : platforms) {
            Double prob = weights.get(platform.getPlatformKey());
            if (prob != null && prob > 0) {
                picker.add(platform, prob);
            } else {
                AdLog.warn("MeiZuAds_NormalBannerStrategy", "Error prob : " + platform.getPlatformKey() + ", " + prob);
            }
        }
        // Returns null if no platform had a positive weight, which leaves showAd with no platform
        // to choose.
        return picker.pickNext();
    }

    /*权重筛选算法*/
    public class WeightedPicker<E> {
        public final NavigableMap<Double, E> cumulativeWeights;
        public final Random random;
        public double totalWeight;

        private WeightedPicker() {
            this(new Random());
        }

        public WeightedPicker(Random random) {
            this.cumulativeWeights = new TreeMap<>();
            this.totalWeight = 0;
            this.random = random;
        }

        public WeightedPicker<E> add(E item, double weight) {
            if (weight <= 0) {
                // 权重需要大于 0
                return this;
            }
            totalWeight += weight;
            // Each item is stored under the running total; for example, weights 2 and 3 give keys
            // 2.0 and 5.0.
            cumulativeWeights.put(totalWeight, item);
            return this;
        }

        public E pickNext() {
            double r = random.nextDouble() * totalWeight;
            if (!cumulativeWeights.isEmpty()) {
                // r lies in [0, total), and higherEntry returns the first key above r. With keys
                // 2.0 and 5.0, r of 1.5 picks the first item, and r from 2.0 up to 5.0 picks the
                // second.
                return cumulativeWeights.higherEntry(r).getValue();
            }
            return null;
        }
    }
}
