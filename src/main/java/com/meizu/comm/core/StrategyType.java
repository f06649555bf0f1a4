/*
 * Names the platform selection strategies; showAd consults Prior before Normal.
 */
package com.meizu.comm.core;

/**
 * 优先级策略显示算法，优先和正常
 * 正常：按照广告价格加权的方式选取
 */
public enum StrategyType {
    Prior,
    Normal,
    Error;

    private StrategyType() {
    }
}
