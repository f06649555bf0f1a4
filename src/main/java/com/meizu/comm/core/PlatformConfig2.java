/*
 * Holds one platform's settings for a block, built through chainable setters. Price and rank start
 * at -1, and their setters ignore values that are not positive, so -1 marks a value that was never
 * set and the strategies skip it. The container reads priority as the platform's show limit, where
 * 0 means no limit.
 */
package com.meizu.comm.core;

public class PlatformConfig2 {
    public String platformId;
    public StrategyType type;
    public String placementId;
    public String appId;
    public String appKey;
    public double price = -1;
    public int rank = -1;
    public int weight;
    public int priority;
    public PlatformInfo adInfo;

    public PlatformInfo getAdInfo() {
        return adInfo;
    }

    public PlatformConfig2 setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public PlatformConfig2 setAdInfo(PlatformInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public PlatformConfig2 setType(StrategyType type) {
        this.type = type;
        return this;
    }

    public PlatformConfig2 setPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    /**
     * Returns 0.0 when no ad info is set. NormalBannerStrategy uses this value as the weight, not
     * price.
     */
    public double getInfoPrice() {
        if (adInfo == null) return 0.0;
        return adInfo.getPrice();
    }

    public void setPrice(double price) {
        if (price > 0) {
            this.price = price;
        }
    }

    public PlatformConfig2 setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public PlatformConfig2 setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public StrategyType getType() {
        return type;
    }

    public int getRank() {
        return rank;
    }

    public PlatformConfig2 setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /**
     * Like setPrice, this setter is not chainable, and a rank of 0 or below keeps the previous
     * value.
     */
    public void setRank(int rank) {
        if (rank > 0) {
            this.rank = rank;
        }
    }

    public double getPrice() {
        return price;
    }

    public PlatformConfig2 setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }
}
