/*
 * Holds the arguments of one banner load or show call and takes the block id from the slot at
 * construction. Equality and hash use only that id, so two requests for the same block are equal
 * whatever their activity, container or listener.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.view.ViewGroup;

import com.meizu.ads.AdSlot;
import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;

import java.util.Objects;

public final class BannerRequest {
    /// 请求的广告控件
    public BannerAd bannerAd;
    /// 上下文
    public Activity activity;
    /// 广告容器
    public ViewGroup container;
    /// 广告位信息
    public AdSlot slot;
    /// 广告块
    public String blockId;
    /// 回调接口
    public BannerAdListener listener;


    public BannerRequest(BannerAd bannerAd, Activity activity, ViewGroup container, AdSlot slot, BannerAdListener listener) {
        this.bannerAd = bannerAd;
        this.activity = activity;
        this.container = container;
        this.slot = slot;
        // Reading the id here throws at once on a null slot, and later changes to the slot's block
        // id are not seen.
        this.blockId = this.slot.getBlockId();
        this.listener = listener;
    }

    public String getBlockId() {
        return blockId;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public AdSlot getSlot() {
        return slot;
    }

    public BannerAdListener getListener() {
        return listener;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != BannerRequest.class) {
            return false;
        }
        BannerRequest that = (BannerRequest) obj;
        return blockId.equals(that.blockId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(blockId);
    }
}
