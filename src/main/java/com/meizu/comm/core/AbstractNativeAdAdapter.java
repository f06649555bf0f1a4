/*
 * Shared base for express native ad adapters: it holds one platform config, the ads of the latest
 * load, a map of interaction listeners keyed by each ad's third-party object, and the load time.
 * Subclasses call loadAd here first to stamp the time, then validate, call setBlockId, set the
 * status, report through reportEvent and hand results to the callback. The subclasses pass the
 * adapter itself to each ad wrapper as its callback, so wrapper events come back through onEvent,
 * which reports some types and forwards others.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for express native ad adapters. It holds the platform config, relays some events to the
 * callback and reports the rest. Getters that read platformInfo return "" (isEnabled returns false)
 * while no config is set.
 */
public abstract class AbstractNativeAdAdapter<T extends ExpressNativeAd> implements AdListener, AdSource {
    public PlatformInfo platformInfo;
    public AdListener callback;
    public boolean isVisible;
    public boolean isExposed;
    public boolean blockIdBound = false;

    /**
     * Set through the synchronized setStatus; in the subclasses 1 marks a started load, 3 and then
     * 4 a successful one, and 5 any failure.
     */
    public volatile int status;
    public volatile String blockId;

    /**
     * Keys are the SDK objects the wrappers register under (a GDT view or a Mintegral campaign),
     * so SDK callbacks that only know that object can find the app's listener. A second put for
     * the same key replaces the first.
     */
    public Map<Object, ExpressNativeAd.NativeAdInteractionListener> interactionListeners = new HashMap<>();

    public volatile long loadTimeMillis;

    public List<T> ads = new ArrayList<>();

    public synchronized void setStatus(int status) {
        this.status = status;
    }

    public AdListener getCallback() {
        return callback;
    }

    /**
     * Subclasses call this first, so isExpired counts from the start of the load request, even one
     * that later fails validation.
     */
    public void loadAd(Activity activity, AdSlot adSlot) {
        loadTimeMillis = System.currentTimeMillis();
    }

    public void setCallback(AdListener callback) {
        this.callback = callback;
    }

    public void removeInteractionListener(Object ad) {
        interactionListeners.remove(ad);
    }

    public void putInteractionListener(Object ad, ExpressNativeAd.NativeAdInteractionListener interactionListener) {
        interactionListeners.put(ad, interactionListener);
    }

    /**
     * Still reports when setBlockId was never called, after logging an error; blockId is then
     * null. The third block ID comes from getConfig(), so a config must be set first.
     */
    public void reportEvent(String event) {
        if (!blockIdBound) {
            AdLog.error("请绑定平台广告位ID！！！！");
        }
        final AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder().setEventCode(event)
                .setThirdBlockId(getConfig().getThirdBlockId())
                .setAppKey(getPlatformAppId())
                .setSdkVersion(getSdkVersion())
                .setBlockId(blockId);

        AdReporter.getInstance().report(builder);
    }

    public void setAds(List<T> ads) {
        this.ads = ads;
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public PlatformInfo getConfig() {
        return platformInfo;
    }

    public void setBlockId(String blockId) {
        this.blockIdBound = true;
        this.blockId = blockId;
    }

    @Override
    public void setExposed(boolean isExposed) {
        this.isExposed = isExposed;
    }

    /**
     * Joins platform name, app key and third block ID into one key; getAdKey returns the same
     * value.
     */
    public String getCacheKey() {
        return platformInfo == null ? "" : AdKeyUtil.buildKey(platformInfo.getName(), platformInfo.getAppKey(), platformInfo.getThirdBlockId());
    }

    public String getAdUnitId() {
        return platformInfo == null ? "" : platformInfo.getName();
    }

    public String getPlatformAppId() {
        return platformInfo == null ? "" : platformInfo.getAppKey();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public String getSlotId() {
        return platformInfo == null ? "" : platformInfo.getThirdBlockId();
    }

    @Override
    public void setConfig(PlatformInfo config) {
        this.platformInfo = config;
    }

    public boolean isEnabled() {
        return platformInfo == null ? false : platformInfo.isEnabled();
    }

    public String getAppKey() {
        return platformInfo == null ? "" : platformInfo.getAppKey();
    }

    public String getAppSecret() {
        return platformInfo == null ? "" : platformInfo.getAppSecret();
    }

    public String getThirdBlockId() {
        return platformInfo == null ? "" : platformInfo.getThirdBlockId();
    }

    public abstract String getSdkVersion();

    @Override
    public String getAdKey() {
        return getCacheKey();
    }

    public Activity getActivity() {
        return null;
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        // Types -1 and 4 are passed on to the callback, the others are only reported
        switch (event.getType()) {
            case -1:
                if (callback != null) {
                    // A new event of the same type is sent with this adapter as its source, so
                    // anything else carried by the incoming event is not passed on.
                    callback.onEvent(new AdEvent(-1, this));
                }
                break;
            case 3:
                reportEvent("14");
                break;
            case 4:
                reportEvent("05");
                if (callback != null) {
                    callback.onEvent(new AdEvent(4, this));
                }
                break;
            case 5:
                reportEvent("06");
                break;
            case 6:
                reportEvent("07");
                break;
        }
    }

    public boolean isExpired() {
        // 3000 * 60L is 180000 ms, three minutes. If loadAd never ran, loadTimeMillis is 0 and the
        // adapter counts as expired at once.
        return System.currentTimeMillis() - loadTimeMillis > 3000 * 60L;
    }

    public List<T> getAds() {
        return ads;
    }

    public int getStatus() {
        return status;
    }
}
