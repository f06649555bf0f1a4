/*
 * Aggregates several ad platforms behind one banner block. loadAd validates the block and the
 * network, gives the receiver a load tracker sized to the free platforms, then binds each platform
 * to the block and starts its load. showAd picks one bound, ready platform, first by rank and then
 * by weighted price, and shows it. The processor listens to the same notifier as the receiver: it
 * unbinds platforms when a load fails or a show fails or closes, and counts shows against limits.
 * createPlatforms must run first for a block, because hasBlock is true only after the container
 * has added platforms for it.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.ads.banner.BannerAd;
import com.meizu.ads.banner.BannerAdListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 该类所属广告模块-banner
 * 广告平台处理对象（聚合功能实现在该类中）
 */
public class BannerProcessor implements BannerEventNotifier.BannerEventListener {

    /**
     * Holds one strategy per type, created on first use and fed the configs of every block, so
     * weights and ranks from all blocks collect in the same strategy.
     */
    public Map<StrategyType, BannerStrategies.Strategy> strategies;
    /**
     * Holds the platform last chosen by showAd for each block; destroyBlock destroys it.
     */
    public Map<String, ExpiringPlatform> activePlatforms;
    /**
     * Each key is the strategy type's name followed by the block id; for example, Normal with
     * block b1 gives "Normalb1". These keys stop createPlatforms from loading the same pair twice.
     */
    public Set<String> createdKeys;
    public PlatformContainer container;
    public BannerListenerReceiver receiver;

    public BannerProcessor(PlatformContainer container, BannerListenerReceiver receiver) {
        this.strategies = new HashMap<>();
        this.createdKeys = new HashSet<>();
        this.container = container;
        this.receiver = receiver;
        this.activePlatforms = new HashMap<>();
        // unregister removes this listener from the notifier.
        BannerEventNotifier.getInstance().addListener(this);
    }

    /**
     * An empty or null id leaves the block id unset in the report.
     */
    private void postEvent(String eventId, String platformId) {
        AdReporter.ReportBuilder builder = (new AdReporter.ReportBuilder()).setEventCode(eventId);
        if (!TextUtils.isEmpty(platformId)) {
            builder.setBlockId(platformId);
        }

        AdReporter.getInstance().report(builder);
    }

    private boolean isNetworkUnavailable(Context context) {
        if (!NetworkUtils.isConnected(context)) {
            AdLog.warn("MeiZuAds_BannerPlatformProcessorNew", "Network connection failed");
            return true;
        }
        return false;
    }

    /**
     * Calls unbind on every platform the container lists for the block. That list is resolved
     * through the platform cache, so evicted platforms are not included.
     */
    private void unbindAll(String blockId) {
        Set<ExpiringPlatform> platforms = container.getPlatformsByBlock(blockId);
        for (ExpiringPlatform platform : platforms) {
            platform.unbind();
        }
    }

    public void unregister() {
        BannerEventNotifier.getInstance().removeListener(this);
    }

    /**
     * On a load failure (code 12), the event's platform is unbound, releasing it for other blocks.
     */
    @Override
    public void onBannerLoad(BannerEventNotifier.BannerEvent event) {
        String platformKey = event.getPlatformKey();

        String ourBlockId = event.getOurBlockId();
        // Only code 12 is handled here. After a successful load (11) the platform stays bound,
        // which lets getReadyPlatforms find it for showAd.
        if (event.getEventCode() == 12) {
            AdLog.debug("MeiZuAds_BannerPlatformProcessorNew", "Load failed, unbind " + ourBlockId + " " + platformKey);
            container.unbindPlatform(platformKey);
        }
    }

    /**
     * Runs three checks in order: unknown block, no network, no free platform. The first check
     * that fails is reported through the adapter with its code, and no receiver is registered.
     */
    public void loadAd(BannerRequest request) {
        String ourBlockId = request.getBlockId();
        // =====处理合法性处理
        BannerAd.AdLoadListener adListener = new LoadListenerAdapter(request.getListener());
        int errorCode;
        String errorMessage;
        if (!container.hasBlock(ourBlockId)) {
            errorCode = 200106;
            errorMessage = "Unknown blockId " + ourBlockId;
        } else if (isNetworkUnavailable(request.getActivity())) {
            errorCode = 300101;
            errorMessage = "No network connection.";
        } else {
            // 获取未绑定其他广告块的广告平台合集
            Set<ExpiringPlatform> platforms = container.getAvailablePlatforms(ourBlockId);
            if (platforms.isEmpty()) {
                AdLog.warn("MeiZuAds_BannerPlatformProcessorNew", "All of the platforms resource have been locked or the block [" + ourBlockId + "] configure nothing.");
                errorCode = 2002;
                errorMessage = "All of the platforms resource have been used.";
            } else {
                // 上报日志
                postEvent("15", ourBlockId);
                /*注册广告平台加载监听器，监听广告平台加载状态类*/
                receiver.registerLoadListener(ourBlockId, adListener, platforms.size());
                for (ExpiringPlatform platform : platforms) {
                    AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "loadAd banner ad --> " + platform.getPlatformKey());
                    /*绑定广告平台到广告块ID中*/
                    container.bindPlatform(ourBlockId, platform.getPlatformKey());
                    /*执行 loadAd() 方法,将广告块轮播时间同步至广告平台对象的 setInterval()*/
                    platform.setInterval(request.getSlot().getInterval());
                    platform.loadAd(request);
                    platform.setActivity(request.getActivity());
                }
                // After a successful dispatch the method returns early; results arrive later
                // through the notifier.
                return;
            }
        }
        // Reached only when one of the three checks above fails.
        adListener.onAdLoadFailed(ourBlockId, errorCode, errorMessage);
    }

    /**
     * Unless forced, runs once per type and block. It gets or creates the strategy for the type,
     * loads the configs into it, then rebuilds the block's platforms in the container. With
     * isForceCreate false, a second call for the same pair does nothing, even if the configs are
     * new.
     */
    public void createPlatforms(String ourBlockId, StrategyType strategyType, Set<PlatformConfig2> platformConfigs, boolean isForceCreate) {
        String createKey = strategyType + ourBlockId;
        if (isForceCreate || !isCreated(createKey)) {
            AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "Create platforms [type = " + strategyType + "]");
            BannerStrategies.Strategy strategy = strategies.get(strategyType);
            if (strategy == null) {
                strategy = BannerStrategies.StrategyFactory.create(strategyType);
                strategies.put(strategyType, strategy);
            }
            strategy.loadConfig(platformConfigs);
            container.updatePlatforms(ourBlockId, platformConfigs);
            createdKeys.add(createKey);
        }
    }

    public boolean isCreated(String createKey) {
        return createdKeys.contains(createKey);
    }

    @Override
    public void onBannerShow(BannerEventNotifier.BannerEvent event) {
        // A display (13) counts toward the platform's show limit. A show failure (14) or a close
        // (16) unbinds the platform so it can be bound again. A click changes nothing here.
        switch (event.getEventCode()) {
            case 13:
                container.recordShow(event.getPlatformKey());
                break;
            case 14:
            case 16:
                AdLog.debug("MeiZuAds_BannerPlatformProcessorNew", "unbind " + event.getOurBlockId() + " " + event.getPlatformKey());
                container.unbindPlatform(event.getPlatformKey());
                break;
            default:
                break;
        }
    }

    /**
     * Unbinds the block's platforms first, then destroys the platform that showAd last chose for
     * the block, if there is one.
     */
    public void destroyBlock(String ourBlockId) {
        if (!StringUtils.isEmpty(ourBlockId)) {
            unbindAll(ourBlockId);
            ExpiringPlatform activePlatform = activePlatforms.get(ourBlockId);
            if (activePlatform != null) {
                activePlatform.destroy();
            }
        }
    }

    /**
     * Returns true once a platform is asked to show. Otherwise it reports error 200201 and returns
     * false: with "No ad fill." when nothing is ready, or "Ad platform error!" when no strategy
     * picks a platform.
     */
    public boolean showAd(@NonNull BannerRequest request) {
        String ourBlockId = request.getBlockId();
        int errorCode = 200201;
        String errorMessage = "No ad fill.";
        // 创建广告回调监听器
        BannerAd.AdInteractionListener listener = new InteractionListenerAdapter(request.getListener());
        Set<ExpiringPlatform> platforms = container.getReadyPlatforms(ourBlockId);
        if (platforms.isEmpty()) {
            AdLog.warn("MeiZuAds_BannerPlatformProcessorNew", "You can't call show() because no platform is ready, [blockId = " + ourBlockId + "]");
        } else {
            ExpiringPlatform activePlatform = null;

            // The Prior strategy is tried first. Normal is used only when Prior is missing or
            // picks nothing, for example when no ready platform has a rank.
            BannerStrategies.Strategy strategy = strategies.get(StrategyType.Prior);
            if (strategy != null) {
                activePlatform = strategy.pick(platforms);
            }

            strategy = strategies.get(StrategyType.Normal);
            if (activePlatform == null && strategy != null) {
                activePlatform = strategy.pick(platforms);
            }

            if (activePlatform != null) {
                AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "choose platform : " + activePlatform.getClass().getSimpleName());
                /*注册广告平台展示监听器，设置监听事件*/
                receiver.registerShowListener(activePlatform.getPlatformKey(), ourBlockId, listener);
                activePlatforms.put(ourBlockId, activePlatform);
                ActivityLifecycleManager.getInstance().registerBannerActivity(request.getActivity(), ourBlockId);
                 /*展示广告平台中的广告*/
                activePlatform.show(request.getContainer(), request.getActivity());
                return true;
            }

            AdLog.warn("MeiZuAds_BannerPlatformProcessorNew", "Ad platform error: No ad can be chosen");
            errorMessage = "Ad platform error!";
        }
        listener.onAdError(ourBlockId, errorCode, errorMessage);
        return false;
    }

    /**
     * Uses the same readiness test as showAd, without picking or showing a platform.
     */
    public boolean hasReadyPlatforms(String ourBlockId) {
        Set<ExpiringPlatform> platforms = container.getReadyPlatforms(ourBlockId);
        return !platforms.isEmpty();
    }

    /**
     * Passes per-block load callbacks to the caller's listener, which may be null. The block id is
     * used for logging and bookkeeping but is not passed on.
     */
    class LoadListenerAdapter implements BannerAd.AdLoadListener {
        public BannerAdListener listener;

        public LoadListenerAdapter(@Nullable BannerAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdLoadFailed(String ourBlockId, int errorCode, String message) {
            AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "onNoAd [ourBlockId=" + ourBlockId + ",errorCode=" + errorCode + ",msg=" + message + "]");
            if (listener != null) {
                listener.onNoAd(errorCode, message);
            }
        }

        @Override
        public void onAdLoaded(String ourBlockId) {
            AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "onAdLoaded [ourBlockId=" + ourBlockId + "]");
            // Stores the load time as text in milliseconds, under a key that ends with the block
            // id.
            PreferenceStore.putString("__prefix_INVOKE_last_load_time_" + ourBlockId, String.valueOf(System.currentTimeMillis()));
            postEvent("16", ourBlockId);
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    /**
     * Each callback logs, then calls the caller's listener without the block id, if a listener is
     * set.
     */
    static class InteractionListenerAdapter implements BannerAd.AdInteractionListener {
        public BannerAdListener listener;

        public InteractionListenerAdapter(BannerAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAdClicked(String ourBlockId) {
            AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "onAdClicked [ourBlockId=" + ourBlockId + "]");
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClose(String ourBlockId) {
            AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "onAdClosed [ourBlockId=" + ourBlockId + "]");
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdDisplay(String ourBlockId) {
            // Counts the display under the block id itself. This is separate from the per-platform
            // count the container keeps under the platform key plus "ShowCount".
            ImpressionRecords.incrementRecord(ourBlockId);
            AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "onAdDisplay [ourBlockId=" + ourBlockId + "]");
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdError(String ourBlockId, int errorCode, String message) {
            AdLog.info("MeiZuAds_BannerPlatformProcessorNew", "onAdError [ourBlockId=" + ourBlockId + ",errorCode=" + errorCode + ",msg=" + message + "]");
            if (listener != null) {
                listener.onAdError(errorCode, message);
            }
        }
    }
}
