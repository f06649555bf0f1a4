package com.meizu.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.meizu.ads.AdSlot;
import com.meizu.comm.core.AdConfig;
import com.meizu.comm.core.AdConfigLoader2;
import com.meizu.comm.core.BannerListenerReceiver;
import com.meizu.comm.core.BannerProcessor;
import com.meizu.comm.core.BannerRequest;
import com.meizu.comm.core.BlockInfo;
import com.meizu.comm.core.ConfigCallback;
import com.meizu.comm.core.PlatformConfig2;
import com.meizu.comm.core.PlatformContainer;
import com.meizu.comm.core.PlatformInfo;
import com.meizu.comm.core.PriorityComparator;
import com.meizu.comm.core.StrategyType;
import com.meizu.comm.core.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A banner for one block shown in the caller's container. Loading fetches the ad config, hands the
 * block's platforms to the process's banner processor and lets them load; showing puts the chosen
 * platform's banner into the container.
 */
public class BannerAd {
    /**
     * One processor for the process: it and its receiver stay registered with the banner event
     * notifier once made.
     */
    private static BannerProcessor processor;

    private final BannerRequest request;

    /**
     * The request holds this ad, the activity, the container, the slot and the listener. Every
     * load and show goes through it.
     */
    public BannerAd(Activity activity, ViewGroup container, AdSlot slot, BannerAdListener listener) {
        this.request = new BannerRequest(this, activity, container, slot, listener);
    }

    /**
     * synchronized so that only one processor is ever made, even if two callers arrive at once.
     */
    private static synchronized BannerProcessor getProcessor() {
        if (processor == null) {
            processor = new BannerProcessor(new PlatformContainer(), new BannerListenerReceiver());
        }
        return processor;
    }

    /**
     * The config answer comes on a background thread; the processor works on the main thread.
     */
    public void loadAd() {
        final String blockId = request.getBlockId();
        // useCache is true, so a config already kept for the current app id answers without a
        // server request.
        AdConfigLoader2.getInstance().load(2, blockId, true, new ConfigCallback<AdConfig>() {
            @Override
            public void onSuccess(final AdConfig config) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!config.isValid()) {
                            // The same code and message the loader uses for a response that is not
                            // a config.
                            notifyNoAd(200104, "The AD config returned, but invalid.");
                            return;
                        }
                        BannerProcessor processor = getProcessor();
                        BlockInfo block = config.getBlockInfo(blockId);
                        // A block the config lacks gets no platforms; the processor answers it as unknown.
                        if (block != null) {
                            // PlatformContainer drops the block's platforms a set lacks, so both
                            // strategy types get the same full set and each keeps its own entries.
                            Set<PlatformConfig2> configs = toPlatformConfigs(block);
                            processor.createPlatforms(blockId, StrategyType.Prior, configs, false);
                            processor.createPlatforms(blockId, StrategyType.Normal, configs, false);
                        }
                        // Runs after both createPlatforms calls, so the processor loads with this
                        // block's platforms in place.
                        processor.loadAd(request);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loader's code and message pass through unchanged. For example, an
                        // unreachable server gives 200103.
                        notifyNoAd(code, message);
                    }
                });
            }
        });
    }

    public void showAd() {
        // Posted, so a call from the listener's onAdLoaded runs after the load event is dispatched.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                // Uses the shared processor, so a show before any load reaches a processor holding
                // no platforms for this block.
                getProcessor().showAd(request);
            }
        });
    }

    /**
     * With no listener the report is dropped.
     */
    private void notifyNoAd(int code, String message) {
        if (request.getListener() != null) {
            request.getListener().onNoAd(code, message);
        }
    }

    /**
     * The strategies and the container key an entry by network name, app key and third-party
     * block id, as the adapters key themselves. Prior entries are ranked so that the first in
     * priority order ranks highest; general entries are weighted by price. The show limit is the
     * entry's daily show number.
     */
    private static Set<PlatformConfig2> toPlatformConfigs(BlockInfo block) {
        Set<PlatformConfig2> configs = new HashSet<>();
        // The list is copied before sorting, so the block's own list keeps its order.
        List<PlatformInfo> prior = new ArrayList<>(block.getPriorPlatforms());
        Collections.sort(prior, new PriorityComparator());
        for (int i = 0; i < prior.size(); i++) {
            if (prior.get(i).isEnabled()) {
                PlatformConfig2 config = toPlatformConfig(prior.get(i), StrategyType.Prior);
                // Ranks count down from the list size. With 3 prior entries, the first gets rank
                // 3, the second 2 and the third 1. A disabled entry still uses up its rank.
                config.setRank(prior.size() - i);
                configs.add(config);
            }
        }
        for (PlatformInfo info : block.getGeneralPlatforms()) {
            if (info.isEnabled()) {
                PlatformConfig2 config = toPlatformConfig(info, StrategyType.Normal);
                config.setPrice(info.getPrice());
                configs.add(config);
            }
        }
        return configs;
    }

    private static PlatformConfig2 toPlatformConfig(PlatformInfo info, StrategyType type) {
        return new PlatformConfig2()
                .setType(type)
                .setPlatformId(info.getName())
                .setAppId(info.getAppKey())
                .setPlacementId(info.getThirdBlockId())
                .setPriority(info.getShowNumber())
                .setAdInfo(info);
    }

    /**
     * Load outcome of a block, once per load round.
     */
    public interface AdLoadListener {
        void onAdLoaded(String ourBlockId);

        void onAdLoadFailed(String ourBlockId, int errorCode, String message);
    }

    /**
     * What happens to a block's banner once shown.
     */
    public interface AdInteractionListener {
        void onAdClicked(String ourBlockId);

        void onAdClose(String ourBlockId);

        void onAdDisplay(String ourBlockId);

        void onAdError(String ourBlockId, int errorCode, String message);
    }
}
