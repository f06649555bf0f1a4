package com.meizu.comm.core;

import java.util.Set;

/**
 * How a banner platform is chosen among the ready ones of a block.
 */
public final class BannerStrategies {

    /**
     * pick works on what loadConfig took, so loadConfig must run before pick.
     */
    public interface Strategy {
        /**
         * Takes the entries of its own type from the set; other entries are skipped.
         */
        void loadConfig(Set<PlatformConfig2> configs);

        /**
         * Null when none of the platforms is known to this strategy.
         */
        ExpiringPlatform pick(Set<ExpiringPlatform> platforms);
    }

    public static final class StrategyFactory {
        /**
         * Prior ranks, Normal weighs by price; any other type gets the weighted pick.
         */
        public static Strategy create(StrategyType type) {
            // Every other type, null included, gets the Normal strategy.
            if (type == StrategyType.Prior) {
                return new PriorBannerStrategy();
            }
            return new NormalBannerStrategy();
        }
    }
}
