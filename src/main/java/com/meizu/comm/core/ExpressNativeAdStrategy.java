/*
 * Loads express native ads by block id. loadAd wraps the manager, slot and listener in an
 * AdRequest, asks AdConfigLoader2 for that block's config, and on a valid config passes the
 * request to an ExpressNativeAdProcessor cached for the block. An invalid or failed config becomes
 * an AdEvent carrying an AdError3, sent as message 17 to a handler on the main looper. onMessage
 * then takes the AdRequest out of the event's extras and gives the event to the request's
 * listener.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 	模板信息流广告策略
 * 	1. 异步加载广告配置，配置有效时按广告位缓存 ExpressNativeAdProcessor（map），并交由其加载广告。
 * 	2. 配置无效或获取失败时，通过主线程 handler 回传错误事件。
 */
public class ExpressNativeAdStrategy implements WeakMessageHandler.MessageListener {

    /**
     * Lazily created by getInstance() with double-checked locking; the field is volatile, so a
     * caller that skips the lock still sees a fully built instance.
     */
    public static volatile ExpressNativeAdStrategy instance;
    /**
     * It is bound to the main looper, so onMessage and the listener's error callbacks run on the
     * main thread.
     */
    public WeakMessageHandler handler;
    public AdConfigLoader2 configLoader;
    /**
     * Built from the first valid config and reused afterwards; later configs do not rebuild it.
     */
    public GenericPlatformTable adConfigManager;
    /**
     * Holds one processor per block id, built from the config and platforms of the block's first
     * successful load and reused for every later load of that block.
     */
    public Map<String, ExpressNativeAdProcessor> adLoaders;
    public boolean initialized;

    public ExpressNativeAdStrategy() {
        handler = new WeakMessageHandler(Looper.getMainLooper(), this);
        configLoader = AdConfigLoader2.getInstance();
        adLoaders = new HashMap<>();
        initialized = false;
    }

    public static ExpressNativeAdStrategy getInstance() {
        if (instance == null) {
            synchronized (ExpressNativeAdStrategy.class) {
                if (instance == null) {
                    instance = new ExpressNativeAdStrategy();
                }
            }
        }

        return instance;
    }

    public void init() {
        AdLog.info("MeiZuAds_ExpressNativeAdStrategy", "version:" + SdkInfo.getVersion() + " productName:ExpressNativeAd");
        AdLog.info("MeiZuAds_ExpressNativeAdStrategy", "----------ExpressNativeAd INIT----------");
        if (!initialized) {
            initialized = true;
        }
    }

    public void attach(ExpressNativeAdManager expressNativeAdManager) {
    }

    /**
     * The lock covers only building the request and starting the config load. The callback, which
     * may run later on another thread, runs outside it.
     */
    public synchronized void loadAd(Activity activity, ExpressNativeAdManager expressNativeAdManager, AdSlot adSlot, AdListener listener) {
        AdLog.info("MeiZuAds_ExpressNativeAdStrategy","Start to loadAd express native ads ...");

        // The callback uses this request both for the processor and for error events, so the
        // listener is reached either way.
        AdRequest request = new AdRequest(expressNativeAdManager, 4, adSlot, listener);

        final String blockId = adSlot.getBlockId();

        // 异步加载广告配置
        // 回调线程不一定是 UI 线程，错误事件通过 handler 回传到主线程
        configLoader.load(4, blockId, true, new ConfigCallback<AdConfig>() {
            @Override
            public void onSuccess(AdConfig config) {
                AdLog.info("MeiZuAds_ExpressNativeAdStrategy","Load config successfully, the current thread : " + Thread.currentThread().getName());

                // A null config and an invalid one both take the else branch and produce error
                // 5001.
                if (config != null && config.isValid()) {
                    AdLog.debug("MeiZuAds_ExpressNativeAdStrategy","Config is effective, start to post ads.");
                    if (adConfigManager == null) {
                        adConfigManager = new GenericPlatformTable(config);
                    }

                    ExpressNativeAdProcessor adLoader = adLoaders.get(blockId);
                    if (adLoader == null) { // 按广告位缓存
                        adLoader = new ExpressNativeAdProcessor(blockId,
                                config, adConfigManager.getPlatforms(blockId));
                        adLoaders.put(blockId, adLoader);
                    }
                    // Runs on whichever thread delivered the config callback.
                    adLoader.loadAd(activity, request);
                } else {
                    AdLog.warn("MeiZuAds_ExpressNativeAdStrategy","Network config already return, but it is invalid.");
                    final AdEvent adEvent;
                    // onMessage expects the AdRequest at extras index 1. An event without it there
                    // is dropped without reaching any listener.
                    adEvent = new AdEvent(2,
                            new AdError3(5001, "Invalid config."), request);
                    // The message code 17 must match the check in onMessage, otherwise the event
                    // is ignored.
                    Message message = handler.obtainMessage(17);
                    message.obj = adEvent;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                AdLog.info("MeiZuAds_ExpressNativeAdStrategy","Failed to loadAd config, the current thread : " + Thread.currentThread().getName());

                Log.e("mz_mob_tag", "No AD config obtained.");
                final AdEvent adEvent;
                adEvent = new AdEvent(2,
                        new AdError3(200103, "No AD config obtained."), request);
                Message msg = handler.obtainMessage(17); //回传错误的消息
                msg.obj = adEvent;
                msg.sendToTarget();
            }
        });
    }

    @Override
    public void onMessage(Message msg) {
        // Any message code other than 17 is ignored.
        if (msg.what == 17) {
            AdEvent adEvent = (AdEvent) msg.obj;
            if (adEvent != null && adEvent.getExtras() != null) {
                Object[] objs = adEvent.getExtras();
                if (objs.length > 1 && objs[1] instanceof AdRequest) {
                    AdRequest adRequest = (AdRequest) objs[1];
                    // Clears the slot in the event's extras array, so if the same event is handled
                    // again it finds null and does nothing.
                    objs[1] = null;

                    if (adRequest.getListener() != null) {
                        adRequest.getListener().onEvent(adEvent);
                    }
                }
            }
        }
    }

}
