/*
 * Loads and shows reward video ads for one placement by spreading each block's request across
 * several third-party platform adapters. loadAd records a per-block ProgressTracker and a 60 s
 * timeout. It then either fetches the ad config, on first use, or calls preloadBlock, which starts
 * one wrapper per platform for every block that is not already loading. Each PlatformWrapper turns
 * its adapter's callbacks into numbered AdError2 events sent to onEvent: a success on any platform
 * of a block delivers onAdLoaded, while failures are collected until the tracker is complete and
 * then end in onNoAd. show picks a ready wrapper, preferring sorted priority wrappers over a
 * weighted random generic one, and relays display, click and close events to the listener. Every
 * removal from pendingRequests holds lock, because the worker thread, the main-thread timeout and
 * the adapter callbacks all touch the tracker maps.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meizu.ads.rewardvideo.RewardVideoAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each wrapper is built with this agency as its listener, so every adapter event for this
 * placement arrives in onEvent.
 */
public final class RewardVideoAdAgency implements AdEventListener {
    /**
     * Key for the whole config request; blocks are addressed by their own ids, which come from the
     * config.
     */
    public final String placementId;
    /**
     * Weak so the agency does not keep the activity alive; replaced on each show, and read by
     * preloadPlatform when an adapter must load.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Main-looper handler, so each TimeoutTask runs on the main thread.
     */
    public Handler mainHandler;
    /**
     * Block id to tracker for loads requested through loadAd. An entry leaves on success, on a
     * completed failure, on timeout, on a config failure or when the block has no platforms.
     */
    public volatile ConcurrentHashMap<String, ProgressTracker<RewardVideoAdListener>> pendingRequests;
    /**
     * Trackers with no listener, made when preloadBlock loads a block that loadAd never asked for;
     * loadAd adopts them later with the results they already hold.
     */
    public volatile ConcurrentHashMap<String, ProgressTracker<RewardVideoAdListener>> fallbackRequests;
    /**
     * Block id to the time in ms when preloadBlock last started requests for it;
     * isLoadingInProgress treats the block as busy for 60 s after that.
     */
    public volatile ConcurrentHashMap<String, Long> lastLoadTimes;
    /**
     * Guards the tracker transitions shared by loadAd, onEvent, the timeout and the preload paths.
     */
    public final Object lock;
    /**
     * Fetched lazily from the loader singleton on the first config load.
     */
    public AdConfigLoader2 configLoader;
    /**
     * Platform key to wrapper for adapters that were not yet loaded when the config was applied.
     */
    public Map<String, PlatformWrapper> genericPlatforms;
    public PriorityComparator priorityComparator;
    /**
     * Block id to its platform ids, as taken from the config; null until applyAdConfig succeeds
     * once.
     */
    public Map<String, Set<String>> blockPlatformIds;
    /**
     * Set only after applyAdConfig has filled the maps, so callers that check it never see
     * half-built maps.
     */
    public AtomicBoolean initialized = new AtomicBoolean();
    public AdConfig adConfig;
    /**
     * Last isReady result per block; show uses it to decide whether a second readiness check is
     * needed.
     */
    public Map<String, Boolean> readyStates = new HashMap<>();
    /**
     * Time of the last config reload that isReady triggered for each block, which limits reloads
     * to one per minute.
     */
    public Map<String, Long> lastIsReadyTimes = new HashMap<>();
    /**
     * The constructor is the only code in this class that adds to this map, so lookups with any
     * other block id return null and their callbacks are skipped.
     */
    public volatile Map<String, RewardVideoAdListener> listeners = new HashMap<>();
    /**
     * Block id to the time a load succeeded for a pending request; show treats an entry as ready
     * and removes it.
     */
    public volatile ConcurrentHashMap<String, Long> cachedTimes = new ConcurrentHashMap<>();

    /**
     * Sets up empty maps and no config. Nothing loads until loadAd, or a failed isReady after
     * initialization, fetches the config.
     */
    public RewardVideoAdAgency(@NonNull Activity activity, @NonNull String placementId,
            @NonNull RewardVideoAdListener adListener) {
        this.lock = new Object();
        this.lastLoadTimes = new ConcurrentHashMap<>();
        this.pendingRequests = new ConcurrentHashMap<>();
        this.fallbackRequests = new ConcurrentHashMap<>();
        this.priorityComparator = new PriorityComparator();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Left null here; loadAdConfig fills it from the singleton the first time it runs.
        this.configLoader = null;

        AdLog.info("MeiZuAds_RewardVideoAdAgency", "Version:" + SdkInfo.getVersion()
                + ", productName:RewardVideoAd");
        AdLog.info("MeiZuAds_RewardVideoAdAgency",
                "----------RewardVideoAd init(" + placementId + ")----------");
        this.activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
        // Both maps are assigned here (priorityPlatforms is declared further down). applyAdConfig
        // fills them: adapters already loaded go to priorityPlatforms, the rest to
        // genericPlatforms.
        this.priorityPlatforms = Collections.synchronizedMap(new LinkedHashMap<>(1));
        this.genericPlatforms = Collections.synchronizedMap(new LinkedHashMap<>(4));
        // Only one listener is kept, under the placement id.
        this.listeners.put(placementId, adListener);
    }

    /**
     * 检查当前广告位，是否已准备完毕。未准备完毕时，重新加载广告配置并发起预加载（60秒内只发起一次）。
     */
    public boolean isReady(String id) {
        AdLog.info("MeiZuAds_RewardVideoAdAgency", "---------------RewardVideoAd isReady---------------");
        AdLog.debug("MeiZuAds_RewardVideoAdAgency", "[BLOCK_ID] => " + id);

        boolean isReady = false;

        // Both the config and the flag are needed; before initialization the answer is false and
        // it is still recorded in readyStates.
        if (adConfig != null && initialized.get()) {
            isReady = hasAvailablePlatform(id);
            if (!isReady) {
                Long lastTime = lastIsReadyTimes.get(id);
                // Example: a miss at t=0 reloads and stamps 0, a miss at t=30 s is skipped, and a
                // miss at t=61 s reloads again. The stamp is kept per block id.
                if (lastTime == null || System.currentTimeMillis() - lastTime > 60 * 1000) {
                    lastIsReadyTimes.put(id, System.currentTimeMillis());
                    // The reload covers the whole placement; the preload that follows it covers
                    // every block that is not already loading, rather than one block.
                    loadAdConfig("");
                } else {
                    AdLog.debug("MeiZuAds_RewardVideoAdAgency", "#isReady ==> false, 调用频繁，跳过发起广告请求任务");
                }
            }
        } else {
            Log.w("mz_mob_tag",
                    "The initialization of video ads module has not be completed!");
        }
        // Recorded even when false, so show's second check sees the latest answer.
        this.readyStates.put(id, isReady);

        AdLog.debug("MeiZuAds_RewardVideoAdAgency", "[IS_READY] Is the block(" + id + ") ready? " + isReady);

        return isReady;
    }

    /**
     * 展示广告。
     *
     * @param activity Activity实例。
     * @param id Block id
     */
    public void show(Activity activity, @NonNull String id) {
        AdLog.info("MeiZuAds_RewardVideoAdAgency", "---------------RewardVideoAd show---------------");
        AdLog.debug("MeiZuAds_RewardVideoAdAgency", "[BLOCK_ID] => " + id);

        // Without a config, the listener gets error 6001 and no platform is touched.
        if (adConfig == null || !initialized.get()) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("mz_mob_tag", "RewardVideoAd was not initialized or failed to initialize.");
                    RewardVideoAdListener adListener = listeners.get(id);
                    if (adListener != null) {
                        adListener.onAdError(6001, "RewardVideoAd was not initialized or failed to initialize.");
                    }
                }
            });
            return;
        }

        // A block passes when a success left a mark in cachedTimes or a live check finds a loaded
        // adapter. The mark is used up right away, so a second show needs a new load or a fresh
        // ready state.
        if (cachedTimes.containsKey(id) || isReady(id)) {
            cachedTimes.remove(id);
            // Later preloads use the activity from the most recent show.
            this.activityRef = new WeakReference<>(activity);
            ActivityLifecycleManager.getInstance().registerVideoActivity(activity);

            // When the pass came from cachedTimes, isReady was not called and readyStates may be
            // stale, so readiness is checked once more. A block that no longer has a loaded
            // adapter gets error 600101.
            Boolean isReadyForId = this.readyStates.get(id);
            if ((isReadyForId == null || !isReadyForId) && !isReady(id)) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("mz_mob_tag", "No ad cached or ad is expired.");
                        RewardVideoAdListener adListener = RewardVideoAdAgency.this.listeners.get(id);
                        if (adListener != null) {
                            adListener.onAdError(600101, "No ad cached or ad is expired.");
                        }
                    }
                });
                return;
            }

            Runnable errorRunnable;

            // Returns null when neither a priority nor a generic wrapper of this block is ready
            // and under its limit.
            PlatformWrapper platformWrapper = chooseShowPlatform(id);
            if (platformWrapper != null) {
                // ShowLimiter counts shows per block; onShown records each one, so a refusal here
                // ends with error 600101 and nothing is shown.
                if (ShowLimiter.canShow(id)) {
                    platformWrapper.show(activity, id);
                } else {
                    errorRunnable = new Runnable() {
                        @Override
                        public void run() {
                            RewardVideoAdListener adListener = listeners.get(id);
                            if (adListener != null) {
                                adListener.onAdError(600101,
                                        "Too many or too frequent displays, please try again later.");
                            }
                        }
                    };
                    ThreadUtils.post(errorRunnable);
                }
            } else {
                errorRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.e("mz_mob_tag", "Unknown error: No ads to show.");
                        RewardVideoAdListener adListener = listeners.get(id);
                        if (adListener != null) {
                            adListener.onAdError(600101, "No ad cached or ad is expired.");
                        }
                    }
                };
                ThreadUtils.post(errorRunnable);
            }
            // Cleared after every attempt, including refused ones, so the next show must pass a
            // fresh check.
            this.readyStates.put(id, false);
        } else {
            // Neither cached nor ready: the listener is told to call loadAd first, with error
            // 6001.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("mz_mob_tag", "Please call the #loadAd method first!");
                    RewardVideoAdListener adListener = listeners.get(id);
                    if (adListener != null) {
                        adListener.onAdError(6001, "Please call the #loadAd method first!");
                    }
                }
            });
        }
    }

    /**
     * 加载广告。请求在60秒内没有结果时，返回超时错误回调。
     *
     * @param id 广告位id。
     */
    public void loadAd(final String id) {
        AdLog.info("MeiZuAds_RewardVideoAdAgency", "------------ loadAd ----------");
        AdLog.info("MeiZuAds_RewardVideoAdAgency", "placementId >>> " + id);

        // Runs on the executor's thread. The tracker work holds lock, and the loading work after
        // it does not.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    ProgressTracker<RewardVideoAdListener> tracker = pendingRequests
                            .get(id);
                    // A request already pending keeps its tracker and the results it has gathered;
                    // only its timeout is restarted.
                    if (tracker == null) {
                        tracker = fallbackRequests.get(id);
                        // A preload that ran before loadAd left a tracker here with its platform
                        // count and any results so far. Giving it the listener lets those results
                        // finish this request.
                        if (tracker != null) {
                            tracker.setValue(listeners.get(id));
                            fallbackRequests.remove(id);
                        } else {
                            tracker = new ProgressTracker<>(id, listeners.get(id));
                        }
                        pendingRequests.put(id, tracker);
                    }
                    tracker.markStarted();

                    // Removing the old timeout first keeps one live TimeoutTask per tracker.
                    // Example: calls at t=0 and t=20 s move the deadline to t=80 s.
                    if (tracker.completionCallback != null) {
                        mainHandler.removeCallbacks(tracker.completionCallback);
                    }

                    tracker.completionCallback = new TimeoutTask(id);
                    mainHandler.postDelayed(tracker.completionCallback, 60 * 1000);
                }

                // Before initialization the config is fetched first, and its success callback then
                // runs preloadBlock for this id.
                if (initialized.get()) {
                    preloadBlock(id);
                } else {
                    loadAdConfig(id);
                }
            }
        });
    }

    @Override
    public synchronized void onEvent(final AdError2 error) {
        AdLog.debug("MeiZuAds_RewardVideoAdAgency", "New callback: EventId=" + error.getCode());

        Runnable r;
        // Looked up by the event's slot id; a null listener makes the forwarded calls do nothing.
        final RewardVideoAdListener adListener = listeners.get(error.getSlotId());
        switch (error.getCode()) {
            // Code 10 is accepted and ignored.
            case 10:
                return;

            // Sent by onUnlock. Once initialized, the config callback goes straight to
            // preloadBlock, so the end of a playback starts the next round of preloads.
            case 40:
                loadAdConfig("");
                return;

            // The message holds the platform key of the wrapper that loaded, and every block
            // configured with that platform is resolved, not only the block that asked.
            case 11:
                AdLog.info("视频广告加载成功：" + error.getMessage());
                synchronized (lock) {
                    Iterator<String> iterator = getBlocksContaining(error.getMessage()).iterator();

                    while (iterator.hasNext()) {
                        String blockId = iterator.next();
                        final ProgressTracker<RewardVideoAdListener> tracker = pendingRequests.get(blockId);
                        if (tracker != null) {
                            mainHandler.removeCallbacks(tracker.completionCallback);
                            pendingRequests.remove(blockId);

                            // Reporting "16" needs the load stamp from preloadBlock. Removing the
                            // stamp ends the 60 s busy window, so the block can be loaded again at
                            // once.
                            if (lastLoadTimes.containsKey(blockId)) {
                                reportEvent(blockId, "16");
                                lastLoadTimes.remove(blockId);
                            }
                            AdLog.error("MeiZuAds_RewardVideoAdAgency", String
                                    .format("保存广告位（%s），需要调用展示逻辑", blockId));
                            // This mark lets the next show skip the live readiness check.
                            cachedTimes.put(blockId, System.currentTimeMillis());
                            if (tracker.value != null) {
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tracker.value.onAdLoaded();
                                    }
                                });
                            }
                        } else {
                            // A block with no pending tracker gets no cachedTimes mark; show must
                            // then find it ready through isReady.
                            AdLog.warn("MeiZuAds_RewardVideoAdAgency", String
                                    .format("加载成功：开发者没有调用广告位%s的加载方法...", blockId));
                        }
                    }
                }
                return;
            case 12:
                AdLog.warn("视频广告加载失败：" + error.getMessage());
                synchronized (lock) {
                    // The message carries the failing platform's key, which is matched against
                    // each block's platform ids.
                    String platformId = error.getMessage();
                    this.mergeAdError(platformId, error);
                }

                return;
            case 20:
                // Impressions were already counted by the wrapper's onShown before this event
                // arrived.
                AdLog.error("视频广告开始播放：" + error.getMessage());
                r = new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdShow();
                        }

                    }
                };
                break;
            case 22:
                // Code 22 means the wrapper saw a rewarded close, so the listener gets true.
                AdLog.error("视频广告正常关闭，发放奖励：" + error.getMessage());
                r = new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdClosed(true);
                        }

                    }
                };
                break;
            case 23:
                // Code 23 is a close without reward, so the listener gets false.
                AdLog.error("视频广告提前关闭，无奖励：" + error.getMessage());
                r = new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdClosed(false);
                        }

                    }
                };
                break;
            case 21:
                // Posted and returned here instead of using the shared post below, because the
                // message includes the event's detail text.
                AdLog.error("视频广告播放失败：" + error.getMessage());
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdError(1002, "Show error: " + error.getDetail());
                        }

                    }
                });
                return;
            case 30:
                AdLog.error("点击视频成功：" + error.getMessage());
                r = new Runnable() {
                    @Override
                    public void run() {
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }

                    }
                };
                break;
            default:
                return;
        }

        // Each forwarded event is delivered through ThreadUtils.post, not on the thread that
        // called onEvent.
        ThreadUtils.post(r);
    }

    @SuppressLint("DefaultLocale")
    private void mergeAdError(String platformId, AdError2 error) {
        Iterator<String> iterator = getBlocksContaining(platformId).iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            String message;
            final ProgressTracker<RewardVideoAdListener> tracker = this.pendingRequests
                    .get(key);
            if (tracker != null) {
                // The tracker's expected count was set by reset in preloadBlock to the block's
                // number of platforms.
                tracker.addResult(platformId, error.getDetail());
                if (tracker.isComplete()) {
                    Log.e("mz_mob_tag", tracker.describeResults());
                    mainHandler.removeCallbacks(tracker.completionCallback);
                    pendingRequests.remove(key);
                    lastLoadTimes.remove(key);
                    if (tracker.value != null) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                tracker.value.onNoAd(200201, "No ad fill.");
                            }
                        });
                    }
                }
            } else {
                // Results are also kept for blocks nobody asked for, so a later loadAd can adopt
                // them. A complete fallback tracker only logs and stays in the map.
                ProgressTracker<RewardVideoAdListener> fallbackTracker = this.fallbackRequests.get(key);
                if (fallbackTracker != null) {
                    fallbackTracker.addResult(platformId, error.getDetail());
                    if (fallbackTracker.isComplete()) {
                        message = String
                                .format("加载失败：开发者没有调用广告位%s的加载方法...", key);
                        AdLog.warn("MeiZuAds_RewardVideoAdAgency", message);
                    }
                } else {
                    message = String.format("加载失败：广告位%s没有任何错误记录,,,", key);
                    AdLog.warn("MeiZuAds_RewardVideoAdAgency", message);
                }
            }
        }

    }

    /**
     * 取消所有等待中的请求，并回调错误。
     */
    private void failPendingRequests(int code, String message) {
        synchronized (lock) {
            Iterator<Map.Entry<String, ProgressTracker<RewardVideoAdListener>>> iterator =
                    pendingRequests.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ProgressTracker<RewardVideoAdListener>> entry = iterator.next();
                if (entry != null && entry.getValue() != null) {
                    if (entry.getValue().completionCallback != null) {
                        mainHandler.removeCallbacks(entry.getValue().completionCallback);
                    }
                    if (entry.getValue().value != null) {
                        entry.getValue().value.onAdError(code, message);
                    }
                }
                // Every entry is removed, including those with no listener or no timeout.
                iterator.remove();
            }
        }
    }

    /**
     * True when any wrapper of any platform of the block has an adapter that reports status 3.
     * That value is what isLoaded treats as loaded.
     */
    private boolean hasAvailablePlatform(String id) {
        // An unknown block, or one with no platforms, is never available. getPlatforms supplies up
        // to two wrappers for each platform id.
        Set<String> platformIds = blockPlatformIds.get(id);
        if (platformIds != null && platformIds.size() > 0) {
            Iterator<String> iterator = platformIds.iterator();

            while (iterator.hasNext()) {
                String platformId = iterator.next();
                List<PlatformWrapper> platformWrappers = getPlatforms(platformId);

                for (PlatformWrapper platformWrapper : platformWrappers) {
                    if (platformWrapper.isLoaded()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Priority wrappers win: after sorting, index 0 holds the lowest priority value. The weighted
     * random pick over generic wrappers runs only when no priority wrapper is ready.
     */
    private PlatformWrapper chooseShowPlatform(String id) {
        List<PlatformWrapper> priorityList = getReadyPriorityPlatforms(id);
        PlatformWrapper choosePlatform;
        if (priorityList.isEmpty()) {
            choosePlatform = this.selectWeightedPlatform(id, getReadyGenericPlatforms(id));
            if (choosePlatform != null) {
                AdLog.debug("MeiZuAds_RewardVideoAdAgency", "RewardVideoAd choose generic platform _> "
                        + choosePlatform.platformName);
            }
        } else {
            choosePlatform = priorityList.get(0);
            if (choosePlatform != null) {
                AdLog.debug("MeiZuAds_RewardVideoAdAgency", "RewardVideoAd choose prior platform _> "
                        + choosePlatform.platformName);
            }
        }

        return choosePlatform;
    }

    /**
     * Keeps the block's wrappers from priorityPlatforms that exist in the map, are under their
     * impression limit, have preloadEnabled set and are loaded. Each do-while below drops one
     * failing candidate and moves on to the next platform id.
     */
    private List<PlatformWrapper> getReadyPriorityPlatforms(String id) {
        Set<String> platformIds = this.blockPlatformIds.get(id);
        if (platformIds != null && platformIds.size() > 0 && this.priorityPlatforms.size() > 0) {
            List<PlatformWrapper> platformWrappers = new ArrayList<>();
            Iterator<String> iterator = platformIds.iterator();

            while (true) {
                PlatformWrapper platformWrapper;
                ImpressionRecord counter;
                do {
                    do {
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    // Ascending by priority, so the smallest priority value ends
                                    // up first.
                                    Collections.sort(platformWrappers, this.priorityComparator);
                                    return platformWrappers;
                                }

                                String platformId = iterator.next();
                                platformWrapper = this.priorityPlatforms.get(platformId);
                            } while (platformWrapper == null);

                            // A wrapper is dropped when it has an impression record and a nonzero
                            // limit that is negative or already reached. Example: limit 3 with
                            // count 3 is dropped, limit 0 is never dropped, limit -1 is dropped
                            // once any record exists, and no record is never dropped.
                            counter = ImpressionRecords.getRecord(
                                    buildCacheKey(platformWrapper.platformKey, true));
                        } while (counter != null && platformWrapper.impressionLimit != 0 &&
                                (platformWrapper.impressionLimit <= 0
                                        || counter.getCount() >= platformWrapper.impressionLimit));
                    } while (!platformWrapper.preloadEnabled);
                } while (!platformWrapper.isLoaded());

                platformWrappers.add(platformWrapper);
            }
        } else {
            // An unknown block, a block with no platforms or an empty priority map all give an
            // empty list.
            return Collections.emptyList();
        }
    }

    /**
     * Same filters as the priority list, except that preloadEnabled must be false and the record
     * key has no priority suffix. The result is left in the order of the block's platform set,
     * unsorted.
     */
    private List<PlatformWrapper> getReadyGenericPlatforms(String id) {
        Set<String> platformIds = this.blockPlatformIds.get(id);
        if (platformIds != null && platformIds.size() > 0 && genericPlatforms.size() > 0) {
            List<PlatformWrapper> platformWrappers = new ArrayList<>();
            Iterator<String> iterator = platformIds.iterator();

            while (true) {
                PlatformWrapper platformWrapper;
                ImpressionRecord counter;
                do {
                    do {
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    return platformWrappers;
                                }

                                String platformId = iterator.next();
                                platformWrapper = genericPlatforms.get(platformId);
                            } while (platformWrapper == null);

                            counter = ImpressionRecords.getRecord(
                                    buildCacheKey(platformWrapper.platformKey, false));
                        } while (counter != null && platformWrapper.impressionLimit != 0 &&
                                (platformWrapper.impressionLimit <= 0
                                        || counter.getCount() >= platformWrapper.impressionLimit));
                    } while (platformWrapper.preloadEnabled);
                } while (!platformWrapper.isLoaded());

                platformWrappers.add(platformWrapper);
            }
        } else {
            return Collections.emptyList();
        }
    }

    @SuppressLint("DefaultLocale")
    private PlatformWrapper selectWeightedPlatform(String id, List<PlatformWrapper> list) {
        if (!TextUtils.isEmpty(id) && list != null && !list.isEmpty()) {
            if (list.size() == 1) {
                AdLog.debug("MeiZuAds_RewardVideoAdAgency", "The ready generic platform size is 1, return.");
                return list.get(0);
            } else {
                try {
                    int totalWeight = 0;
                    // Holds running totals of weight. Example: weights 2, 3 and 5 give scores 2, 5
                    // and 10, with totalWeight 10.
                    int[] scores = new int[list.size()];

                    for (int num = 0; num < scores.length; ++num) {
                        totalWeight += list.get(num).weight;
                        scores[num] = totalWeight;
                        AdLog.info("MeiZuAds_RewardVideoAdAgency", String.format("Weight= %d; RateCount=%d",
                                list.get(num).weight, totalWeight));
                    }

                    AdLog.debug("MeiZuAds_RewardVideoAdAgency", "The random seed：" + totalWeight);
                    // nextInt returns a value from 0 up to totalWeight minus 1. A total of zero or
                    // less makes it throw IllegalArgumentException, which the catch below turns
                    // into null.
                    int randPos = new Random().nextInt(totalWeight);
                    AdLog.debug("MeiZuAds_RewardVideoAdAgency", "The random value：" + randPos);

                    // The first running total above the draw wins. With scores 2, 5 and 10, draws
                    // 0–1 pick the first item, 2–4 the second and 5–9 the third.
                    for (int num = 0; num < scores.length; ++num) {
                        if (randPos < scores[num]) {
                            return list.get(num);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Reached only after an exception, or when no running total exceeds the draw.
                return null;
            }
        } else {
            AdLog.debug("MeiZuAds_RewardVideoAdAgency", "Block id is empty or ready platform set is empty.");
            return null;
        }
    }

    /**
     * 加载广告配置。
     */
    private void loadAdConfig(final String id) {
        if (this.configLoader == null) {
            this.configLoader = AdConfigLoader2.getInstance();
        }

        // The config is always requested for the whole placement, whatever block triggered the
        // call; id only names the block for the preload that follows.
        this.configLoader.load(3, this.placementId, true, new ConfigCallback<AdConfig>() {
            @Override
            @SuppressLint("DefaultLocale")
            public void onFailure(int code, String message) {
                AdLog.warn("MeiZuAds_RewardVideoAdAgency",
                        String.format("Load video config failed, code=%d, message=%s", code, message));
                Log.e("mz_mob_tag", "No AD config obtained.");
                // Every pending request ends with error 200103, and fallback trackers are kept.
                RewardVideoAdAgency.this.failPendingRequests(200103, "No AD config obtained.");
            }

            @Override
            public void onSuccess(AdConfig config) {
                // Once initialized, a newer config is not applied again; the callback only starts
                // a preload.
                if (adConfig != null && initialized.get()) {
                    RewardVideoAdAgency.this.preloadBlock(id);
                } else if (config != null && config.isValid() && applyAdConfig(config)) {
                    // The config is stored before the flag is set, so any caller that sees the
                    // flag also sees a config.
                    adConfig = config;
                    initialized.set(true);
                    preloadBlock(id);
                } else {
                    // A null or invalid config, or one that yields no adapter, ends every pending
                    // request with error 200104.
                    Log.e("mz_mob_tag", "The AD config returned, but invalid.");
                    RewardVideoAdAgency.this.failPendingRequests(200104, "The AD config returned, but invalid.");
                }

            }
        });
    }

    /**
     * Builds wrappers from the config's adapters and fills the platform maps. It returns false
     * when there are no adapters, and then leaves blockPlatformIds as it was.
     */
    private boolean applyAdConfig(AdConfig config) {
        GenericPlatformTable baseTable = new GenericPlatformTable(config);
        List<BaseRewardVideoAdapter> platformInstances = baseTable.getPlatforms();
        if (platformInstances.isEmpty()) {
            return false;
        }
        // Assigned before the wrappers are built, so it is already set when the flag is later set.
        blockPlatformIds = baseTable.getBlockPlatformIds();

        final StringBuilder logMsgBuilder = new StringBuilder();
        logMsgBuilder.append("The all reward video ads block size is : " + blockPlatformIds.size() + '\n');
        Iterator<String> keysIterator = blockPlatformIds.keySet().iterator();
        while (keysIterator.hasNext()) {
            String adsBlockId = keysIterator.next();
            // New wrappers are built on each block iteration and put under the platform key. The
            // last wrapper built for a platform key is the one kept.
            Iterator<BaseRewardVideoAdapter> platformIterator = platformInstances.iterator();
            while (platformIterator.hasNext()) {
                BaseRewardVideoAdapter platformAdapter = platformIterator.next();
                PlatformInfo platformConfig = platformAdapter.getPlatformInfo();
                PlatformWrapper platformWrapper = new PlatformWrapper(platformConfig, this);
                platformWrapper.setPlatformInstance(platformAdapter);
                // The split is fixed by each adapter's loaded state at this moment; wrappers do
                // not move between maps later.
                if (platformAdapter.isLoaded()) {
                    priorityPlatforms.put(platformWrapper.platformKey, platformWrapper);
                } else {
                    genericPlatforms.put(platformWrapper.platformKey, platformWrapper);
                }
            }

            Set<String> platformIds = blockPlatformIds.get(adsBlockId);
            logMsgBuilder.append("The block(" + adsBlockId + ") platform config size is : " + (platformIds == null ? "0" : platformIds.size()) + '\n');
            // 广告位没有配置任何平台时，回调错误。
            if (platformIds == null || platformIds.isEmpty()) {
                // The tracker is removed but its TimeoutTask stays posted; when it runs it finds
                // no tracker and only logs, so no second error follows.
                synchronized (lock) {
                    final ProgressTracker<RewardVideoAdListener> tracker = pendingRequests.get(adsBlockId);
                    if (tracker != null) {
                        pendingRequests.remove(adsBlockId);
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (tracker.value != null) {
                                    tracker.value.onAdError(200102, "No available platform.");
                                }

                            }
                        });
                    }
                }
            }
        }

        AdLog.debug("MeiZuAds_RewardVideoAdAgency", logMsgBuilder.toString());
        // True even when some blocks had no platforms; those blocks were answered above.
        return true;
    }



    /**
     * Platform key to wrapper for adapters that were already loaded when the config was applied.
     */
    public Map<String, PlatformWrapper> priorityPlatforms;

    /**
     * 预加载各广告位下的广告。
     */
    @SuppressLint("DefaultLocale")
    private void preloadBlock(String id) {
        // This first step runs only for a named block: when a loaded adapter already covers it and
        // loadAd left a pending tracker, the request is answered at once.
        if (!StringUtils.isEmpty(id)) {
            // A block still inside its 60 s load window returns here, so no other block is
            // preloaded by this call either.
            if (isLoadingInProgress(id)) {
                AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                        String.format("广告位(%s)上一次加载尚未结束，本次忽略...", id));
                return;
            }

            if (hasAvailablePlatform(id)) {
                synchronized (lock) {
                    final ProgressTracker<RewardVideoAdListener> tracker =
                            pendingRequests.get(id);
                    if (tracker != null) {
                        AdLog.error("MeiZuAds_RewardVideoAdAgency",
                                String.format("发现缓存，保存广告位（%s），需要调用展示逻辑", id));

                        mainHandler.removeCallbacks(tracker.completionCallback);
                        pendingRequests.remove(id);
                        cachedTimes.put(id, System.currentTimeMillis());
                        // Clearing id skips the "15" report below, since this block needed no new
                        // load. The loop below still visits it, and without a tracker it gets a
                        // fallback tracker.
                        id = "";
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                if (tracker.value != null) {
                                    tracker.value.onAdLoaded();
                                }
                            }
                        });
                    }
                }
            }
        }

        if (!StringUtils.isEmpty(id)) {
            // "15" marks the start of a load for the named block only.
            reportEvent(id, "15");
        }

        // Reused for each platform and cleared before each use.
        List<PlatformWrapper> overLimitList = new ArrayList<>(1);
        List<PlatformWrapper> withinLimitList = new ArrayList<>(1);
        // Visits every configured block, not only id, so a single loadAd can start loads for all
        // blocks of the placement.
        for (String blockId : this.blockPlatformIds.keySet()) {
            AdLog.info("MeiZuAds_RewardVideoAdAgency", "---> Start preload the ad block " + blockId);
            if (isLoadingInProgress(blockId)) {
                AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                        String.format("广告位(%s)上一次加载尚未结束，本次忽略...", blockId));
            } else {
                Set<String> platformIds = blockPlatformIds.get(blockId);
                if (platformIds != null && platformIds.size() > 0) {
                    final ProgressTracker<RewardVideoAdListener> tracker = pendingRequests.get(blockId);
                    if (tracker != null) {
                        AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                                String.format("发起广告请求（%s），广告商个数为 %d", blockId, platformIds.size()));
                        // The stamp starts the 60 s busy window. The reset count is the number of
                        // platforms, which mergeAdError waits to fill before giving up.
                        lastLoadTimes.put(blockId, System.currentTimeMillis());
                        tracker.reset(platformIds.size());
                    } else {
                        AdLog.warn("MeiZuAds_RewardVideoAdAgency",
                                "没有发起广告请求，无法将平台请求总数设置在广告请求实体中...");
                        // A listener-less tracker replaces any earlier fallback for this block, so
                        // results are counted from zero for this round.
                        final ProgressTracker<RewardVideoAdListener> fallbackTracker =
                                new ProgressTracker<>(blockId, null);
                        fallbackTracker.reset(platformIds.size());
                        fallbackRequests.put(blockId, fallbackTracker);
                    }

                    // Each platform of the block gets at most one wrapper started, or one failure
                    // reported.
                    for (String platformId : platformIds) {
                        List<PlatformWrapper> wrappers = getPlatforms(platformId);
                        if (wrappers.isEmpty()) {
                            AdLog.warn("MeiZuAds_RewardVideoAdAgency",
                                    "[PRELOAD] Can not find the third-party platform which id is "
                                            + platformId);
                            // A platform with no wrapper raises event 12, which records its failure
                            // once on every block that uses it.
                            onEvent(new AdError2(blockId, 12, platformId,
                                    200110, "No platform wrapper instance."));
                            // The synthetic failure has already counted toward the trackers, so
                            // this platform needs nothing more.
                            continue;
                        }

                        // Cleared so the previous platform's wrappers do not leak into this one.
                        overLimitList.clear();
                        withinLimitList.clear();

                        // withinLimitList starts with all wrappers and keeps those under their
                        // impression limit; overLimitList collects those over it, for logging.
                        withinLimitList.addAll(wrappers);
                        for (PlatformWrapper wrapper : wrappers) {
                            if (wrapper != null) {
                                if (isOverImpressionLimit(wrapper)) {
                                    overLimitList.add(wrapper);
                                    withinLimitList.remove(wrapper);
                                }
                            } else {
                                AdLog.warn("MeiZuAds_RewardVideoAdAgency",
                                        "[PRELOAD] platformWrapper from findPlatformById() is null");
                            }
                        }
                        // A preloadEnabled wrapper under its limit is preferred. A non-preload
                        // wrapper is tried only when no preloadEnabled wrapper passed the limit
                        // check.
                        if (withinLimitList.size() > 0) {
                            AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                                    "超过限制的广告平台为: " + overLimitList.toString());
                            boolean priorityHasPreload = false;
                            for (PlatformWrapper wrapper : withinLimitList) {
                                if (wrapper.preloadEnabled) {
                                    AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                                            "Do preload priority platform " + platformId);
                                    priorityHasPreload = true;
                                    preloadPlatform(blockId, wrapper);
                                    break;
                                }
                            }

                            if (!priorityHasPreload) {
                                for (PlatformWrapper wrapper : withinLimitList) {
                                    if (!wrapper.preloadEnabled) {
                                        AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                                                "Do preload generic platform " + platformId);
                                        preloadPlatform(blockId, wrapper);
                                        break;
                                    }
                                }
                            }

                        } else {
                            AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                                    "The platform " + platformId + " is out of display limit.");
                            // Reported as a failure of the first wrapper, which also adds to that
                            // wrapper's failure count. Through event 12 it counts once for every
                            // block that uses the platform.
                            wrappers.get(0).onLoadFailed(blockId, 5003,
                                    "Impression is out of limits.");
                        }
                    }
                } else {
                    AdLog.warn("MeiZuAds_RewardVideoAdAgency",
                            "No ads platform are available, please make sure all of SDK resource was included correctly.");
                    // A block with no platforms ends its pending request with onNoAd 200201. Its
                    // timeout stays posted and later finds nothing to remove.
                    synchronized (lock) {
                        final ProgressTracker<RewardVideoAdListener> tracker = pendingRequests.get(blockId);
                        if (tracker != null) {
                            pendingRequests.remove(blockId);
                            if (tracker.value != null) {
                                ThreadUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        tracker.value.onNoAd(200201, "No ads platform " +
                                                "are available, please make sure all of SDK resource" +
                                                " was included correctly.");
                                    }
                                });
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Sends one report tagged with the block id and the string event code, "15" for a load start
     * or "16" for a success.
     */
    private void reportEvent(String slotId, String eventId) {
        AdReporter.ReportBuilder reportBuilder = new AdReporter.ReportBuilder()
                .setBlockId(slotId).setEventCode(eventId);
        AdReporter.getInstance().report(reportBuilder);
    }

    /**
     * Example: a stamp at t=0 means busy at 59,999 ms and free at 60,000 ms. A missing stamp or
     * one of zero or less is never busy.
     */
    private boolean isLoadingInProgress(String slotId) {
        Long lastTime = lastLoadTimes.get(slotId);
        long currentTime = System.currentTimeMillis();
        return lastTime != null && lastTime > 0L && currentTime - lastTime < 60000L;
    }

    /**
     * Up to two wrappers, the priority one first; the list is empty when neither map has the key.
     */
    private List<PlatformWrapper> getPlatforms(String platformId) {
        List<PlatformWrapper> wrappers = new ArrayList<>();
        PlatformWrapper wrapper = priorityPlatforms.get(platformId);
        if (wrapper != null) {
            wrappers.add(wrapper);
        }

        wrapper = genericPlatforms.get(platformId);
        if (wrapper != null) {
            wrappers.add(wrapper);
        }

        return wrappers;
    }

    /**
     * 查找配置了指定平台的所有广告位。
     */
    private Set<String> getBlocksContaining(String platformId) {
        Iterator<Map.Entry<String, Set<String>>> iterator = blockPlatformIds.entrySet().iterator();
        // A new set, so callers can change the tracker maps while iterating it. Its iteration
        // order is not fixed.
        Set<String> blockIds = new HashSet<>();
        while (iterator.hasNext()) {
            Map.Entry<String, Set<String>> entry = iterator.next();
            if (entry.getValue().contains(platformId)) {
                blockIds.add(entry.getKey());
            }
        }
        return blockIds;
    }

    /**
     * 平台的展示次数是否已达到上限。
     */
    private boolean isOverImpressionLimit(@NonNull PlatformWrapper platformWrapper) {
        // Only a positive limit is enforced here; zero or negative means no limit in this check.
        // Example: limit 5 with count 5 is over, and count 4 is not.
        int limit = platformWrapper.impressionLimit;
        boolean overLimit = false;
        if (limit > 0) {
            // The record key takes its suffix from preloadEnabled, the same key that
            // recordImpression increments.
            ImpressionRecord counter = ImpressionRecords.getRecord(buildCacheKey(
                    platformWrapper.platformKey, platformWrapper.preloadEnabled));
            if (counter != null && counter.getCount() >= platformWrapper.impressionLimit) {
                overLimit = true;
            }
        }
        return overLimit;
    }

    public static String buildCacheKey(String key, boolean priority) {
        // Each platform key gets two counters, a plain one for non-preload wrappers and one with
        // the "priority" suffix for preloadEnabled wrappers. Example: key K with priority hashes
        // "Kpriority".
        return HashUtils.hash(priority ? key + "priority" : key);
    }

    /**
     * Starts a load on one wrapper. An adapter already at status 3 reports success at once.
     * Other adapters need a live activity; without one, the failure is reported with code 4004.
     */
    private void preloadPlatform(String id, @NonNull PlatformWrapper platformWrapper) {
        BaseRewardVideoAdapter platformInstance = platformWrapper.adapter;
        if (platformInstance == null) {
            // When the wrapper has no adapter yet, one is looked up from the video component by
            // this platform's config.
            platformInstance = ((VideoAdManager) PlatformFactory.getComponent(3))
                    .findAdapter(platformWrapper.platformConfig);
        }

        if (platformInstance == null) {
            AdLog.warn("MeiZuAds_RewardVideoAdAgency",
                    "[PRELOAD] Can not find the third-party RewardVideoAd platform "
                            + platformWrapper.platformName);
            // Reported as a load failure with code 5001, so the block's tracker still gets a
            // result for this platform.
            platformWrapper.onLoadFailed(id, 5001,
                    "No platform " + platformWrapper.platformName);
        } else {
            platformWrapper.setPlatformInstance(platformInstance);
            // 广告源已加载成功时，直接返回成功回调。
            if (platformInstance.status == 3) {
                String message = String.format("激励视频广告(%s)加载过程中，发现广告源(%s)加载成功，返回成功回调",
                        id, platformWrapper.platformKey);
                AdLog.info("MeiZuAds_RewardVideoAdAgency", message);
                platformWrapper.onLoaded(id);
            } else {
                // The activity comes from the constructor or the latest show; because it is held
                // weakly it may already be gone.
                Activity activity = activityRef != null ? activityRef.get() : null;
                if (activity == null) {
                    String message = "[PRELOAD] Current activity is destroyed, the platform "
                            + platformWrapper.platformName
                            + " preload interrupt.";
                    AdLog.warn("MeiZuAds_RewardVideoAdAgency", message);
                    Log.e("mz_mob_tag", "Current activity is destroyed.");
                    platformWrapper.onLoadFailed(id, 4004,
                            "Current activity is destroyed.");
                } else {
                    // The wrapper may still refuse, because of its failure cooldown or a recent
                    // start, before the adapter is called.
                    platformWrapper.preload(activity, platformWrapper.appSecret);
                }
            }
        }
    }

    /**
     * Holds one adapter and the config values for one platform key. It turns the adapter's
     * callbacks into AdError2 events for the agency.
     */
    static class PlatformWrapper implements AdCallback {
        /**
         * May be null until applyAdConfig or preloadPlatform sets it.
         */
        public BaseRewardVideoAdapter adapter;
        public AdEventListener listener;
        public PlatformInfo platformConfig;
        public String platformName;
        public String appKey;
        public String appSecret;
        public String slotId;
        public final String platformKey;
        /**
         * Compared in ascending order by PriorityComparator, so a smaller value is shown first.
         */
        public int priority;
        /**
         * This wrapper's share in selectWeightedPlatform; the config's rate value.
         */
        public int weight;
        /**
         * From the config's show number. Only positive values are enforced by
         * isOverImpressionLimit.
         */
        public int impressionLimit;
        /**
         * Decides which ready list accepts the wrapper, which wrapper preloadBlock starts first
         * and which impression counter is used.
         */
        public boolean preloadEnabled;
        /**
         * Set only by show, so events raised before the first show carry a null block id.
         */
        public String blockId;
        /**
         * Consecutive load failures since the last success, shared by every block that uses this
         * wrapper.
         */
        public int failureCount = 0;
        /**
         * Time of the third failure, the start of the cooldown.
         */
        public long failureTime = 0L;
        /**
         * Time of the last real adapter preload call, used to hold off restarting an adapter still
         * at status 1.
         */
        public long lastPreloadTime = 0L;

        public PlatformWrapper(PlatformInfo config, @NonNull AdEventListener listener) {
            this.platformConfig = config;
            this.listener = listener;
            this.appKey = config.getAppKey();
            this.appSecret = config.getAppSecret();
            this.platformName = config.getName();
            this.slotId = config.getThirdBlockId();
            this.priority = config.getPriority();
            this.weight = config.getRate();
            this.impressionLimit = config.getShowNumber();
            // Used as the key in the platform maps and as the message of every event, which is how
            // onEvent finds the affected blocks.
            this.platformKey = AdKeyUtil.buildKey(this.platformName, this.appKey, this.slotId);
            this.preloadEnabled = config.isPrior();
        }

        public void setPlatformInstance(BaseRewardVideoAdapter platformInstance) {
            this.adapter = platformInstance;
        }

        private boolean isCoolingDown() {
            // The 5-minute (300000 ms) cooldown runs from the third failure; the refusals it
            // reports count on but do not end it. A success resets the count to 0.
            return this.failureCount >= 3
                    && System.currentTimeMillis() - this.failureTime < 300000L;
        }

        /**
         * Example: failures at t=0, 10 s and 20 s stamp failureTime at 20 s, and preloads are
         * refused until 320 s. Only reaching exactly 3 stamps the time.
         */
        private void recordFailure() {
            this.failureCount++;
            if (this.failureCount == 3) {
                this.failureTime = System.currentTimeMillis();
            }
        }

        public boolean isPreloadIntervalPassed() {
            // 180000 ms is 3 minutes. preload uses this to avoid restarting an adapter at status
            // 1 that was started recently.
            return System.currentTimeMillis() - this.lastPreloadTime >= 180000L;
        }

        /**
         * Counts one impression on the block's record and one on the platform's own record.
         */
        private void recordImpression(String blockId) {
            ImpressionRecords.incrementRecord(blockId);
            ImpressionRecords.incrementRecord(buildCacheKey(this.platformKey, this.preloadEnabled));
        }

        public boolean isLoaded() {
            BaseRewardVideoAdapter adapter = this.adapter;
            // An adapter status of 3 is what the shown code treats as loaded.
            return adapter != null && adapter.status == 3;
        }

        @Override
        public void onLoaded(String id) {
            // A success clears the failure state, which ends any cooldown.
            this.failureCount = 0;
            this.failureTime = 0L;
            AdEventListener listener = this.listener;
            if (listener != null) {
                // The event carries no block id; onEvent resolves every block configured with this
                // platform key.
                listener.onEvent(new AdError2(11, this.platformKey));
            }
        }

        @Override
        public void onShown(String id, String sdkName) {
            // The show limit and impression counters are updated before the listener hears
            // onAdShow, using the block id that show stored.
            ShowLimiter.recordShow(this.blockId);
            this.recordImpression(this.blockId);
            AdEventListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(new AdError2(this.blockId, 20, this.platformKey));
            }
        }

        @Override
        public void onShowFailed(String id) {
            AdEventListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(new AdError2(this.blockId, 21, this.platformKey));
            }
        }

        @Override
        public void onClosed(String id, boolean rewarded) {
            AdEventListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(new AdError2(this.blockId, rewarded ? 22 : 23, this.platformKey));
            }
        }

        @Override
        public void onLoadFailed(String id, int code, String message) {
            // Counted before reporting. Failures raised by the agency itself, such as 5003, 4004,
            // 5001 and 400201, also count toward the cooldown.
            this.recordFailure();
            AdEventListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(new AdError2(this.blockId, 12, this.platformKey, code, message));
            }
        }

        @Override
        public void onUnlock(int code) {
            AdLog.debug("MeiZuAds_RewardVideoAdAgency", "The ad platform is playing or play "
                    + "completed, unlock platform and start next preload.");
            AdEventListener listener = this.listener;
            if (listener != null) {
                // Event 40 makes the agency reload the config and preload again.
                listener.onEvent(new AdError2(blockId, 40,
                        this.platformKey));
            }
        }

        @Override
        public void onClicked(String id) {
            AdEventListener listener = this.listener;
            if (listener != null) {
                listener.onEvent(new AdError2(this.blockId, 30, this.platformKey));
            }
        }

        public void show(Activity activity, final String id) {
            // Stored before the post, so every event raised by this display carries the block id.
            this.blockId = id;
            if (this.adapter != null) {
                // The adapter's showAd is posted to the main thread, not run on the caller's
                // thread.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.showAd(activity, slotId, id);
                    }
                });
            } else {
                // Without an adapter the display fails at once as event 21, and the listener gets
                // error 1002.
                onShowFailed(id);
            }
        }

        /**
         * Starts or skips a preload. Failures are reported through onLoadFailed, so the block's
         * tracker still gets a result.
         */
        public void preload(Activity activity, final String appSecret) {
            // A refusal during cooldown is reported as a failure too, so the block's tracker still
            // counts this platform.
            if (isCoolingDown()) {
                String logOut = String.format("Too many failures in platform %s, please try again later.", platformName);
                AdLog.warn("MeiZuAds_RewardVideoAdAgency", logOut);
                onLoadFailed(slotId, 400201, logOut);
                return;
            }
            BaseRewardVideoAdapter adapter = this.adapter;
            if (adapter != null) {
                int adapterStatus = adapter.status;
                // An adapter still at status 1 within 3 minutes of the last start reports
                // nothing. Its block then relies on the 60 s request timeout.
                if (adapterStatus == 1 && !isPreloadIntervalPassed()) {
                    AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                        String.format("广告源(%s)上一次加载尚未结束，继续等待...", platformKey));
                } else {
                    // An adapter that is already loaded reports success at once without a new
                    // request.
                    if (adapterStatus == 3) {
                        onLoaded("");
                    } else {
                        // Stamped before the call, so the 3-minute hold counts from the start of
                        // this load.
                        lastPreloadTime = System.currentTimeMillis();
                        this.adapter.preloadAd(activity, appKey, slotId, appSecret, this);
                    }
                }
            } else {
                String logOut = String.format("AD platform %s's instance is null.", platformName);
                AdLog.warn("MeiZuAds_RewardVideoAdAgency", logOut);
                // A missing adapter is reported with code -1, so the block's tracker still gets a
                // result.
                onLoadFailed(slotId, -1, logOut);
            }
        }
    }

    /**
     * Orders wrappers by ascending priority. Example: priorities 2 and 5 compare as -1, so the
     * wrapper with 2 sorts first.
     */
    static class PriorityComparator implements Comparator<PlatformWrapper> {
        public PriorityComparator() {
        }

        public int comparePriority(PlatformWrapper first, PlatformWrapper second) {
            // A null, or the same object compared with itself, counts as equal. Equal priorities
            // also give 0, and the sort keeps their original order.
            if (first != null && second != null && !first.equals(second)) {
                return first.priority == second.priority ? 0
                        : (first.priority > second.priority ? 1 : -1);
            } else {
                return 0;
            }
        }

        @Override
        public int compare(PlatformWrapper first, PlatformWrapper second) {
            return comparePriority(first, second);
        }
    }

    /**
     * Posted by loadAd on the main handler 60 s after the latest call for a block; each tracker
     * holds at most one live instance.
     */
    class TimeoutTask implements Runnable {
        public String blockId;

        public TimeoutTask(String id) {
            this.blockId = id;
        }

        @Override
        public void run() {
            // Holds lock so it cannot overlap a success or a completed failure. Whichever removes
            // the tracker first wins, and the other finds nothing.
            synchronized (lock) {
                final ProgressTracker<RewardVideoAdListener> tracker =
                        pendingRequests.get(this.blockId);
                if (tracker != null) {
                    AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                            "请求超时，回调超时失败回调...");
                    pendingRequests.remove(this.blockId);
                    if (tracker.value != null) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                tracker.value.onAdError(2003, "Request timeout!");
                            }
                        });
                    }
                } else {
                    AdLog.debug("MeiZuAds_RewardVideoAdAgency",
                            "请求超时，但是已返回请求结果，忽略");
                }
            }
        }
    }
}
