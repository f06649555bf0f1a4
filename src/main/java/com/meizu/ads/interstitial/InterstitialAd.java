package com.meizu.ads.interstitial;

import android.app.Activity;

import com.meizu.comm.core.AdConfig;
import com.meizu.comm.core.AdConfigLoader2;
import com.meizu.comm.core.AdListener2;
import com.meizu.comm.core.AdLog;
import com.meizu.comm.core.BaseInterstitial;
import com.meizu.comm.core.BlockPlatformMap;
import com.meizu.comm.core.ConfigCallback;
import com.meizu.comm.core.GenericPlatformTable;
import com.meizu.comm.core.PlatformFactory;
import com.meizu.comm.core.PlatformInfo;
import com.meizu.comm.core.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An interstitial ad of one block. loadAd gets the block's config and preloads its platforms one
 * at a time, the prior ones by priority and then the general ones, moving on to the next when one
 * fails; the ad is ready when a platform is (status 3), and showAd shows that one. Config,
 * platforms and listener calls all run on the main thread.
 */
public class InterstitialAd {
    private static final String TAG = "MeiZuAds_InterstitialAd";

    private final Activity activity;
    private final String blockId;
    private final InterstitialAdListener listener;
    private final BlockPlatformMap<BaseInterstitial> platforms = new BlockPlatformMap<>();
    private final List<PlatformInfo> candidates = new ArrayList<>();
    /** Set by showAd: an error after it is a show error, not a load error. */
    private boolean showing;

    private final AdListener2 adapterListener = new AdListener2() {
        @Override
        public void onAdReady(String ourBlockId) {
            // Only one platform preloads at a time, so this reports the candidate started last.
            listener.onAdLoaded();
        }

        @Override
        public void onError(String ourBlockId, int code, String message) {
            AdLog.warn(TAG, "error [code=" + code + ", message=" + message + "]");
            if (showing) {
                listener.onAdError(code, message);
            } else {
                // During a load, a failure moves on to the next candidate. If none is left, its
                // code and message become the no-ad report.
                preloadNext(code, message);
            }
        }

        @Override
        public void onAdShow(String ourBlockId, String platform) {
            listener.onAdShow();
        }

        @Override
        public void onAdClose(String ourBlockId) {
            listener.onAdClosed();
        }

        @Override
        public void onAdClick(String ourBlockId) {
            listener.onAdClicked();
        }
    };

    public InterstitialAd(Activity activity, String blockId, InterstitialAdListener listener) {
        this.activity = activity;
        this.blockId = blockId;
        this.listener = listener;
    }

    public void loadAd() {
        // useCache is true, so a config already kept for the current app id answers without a
        // request.
        AdConfigLoader2.getInstance().load(5, blockId, true, new ConfigCallback<AdConfig>() {
            @Override
            public void onSuccess(final AdConfig config) {
                // Moves the answer off the loader's background thread.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (config.isValid()) {
                            preload(new GenericPlatformTable(config).getPlatforms(blockId));
                        } else {
                            // An invalid config reports onAdError, whereas a config with no usable
                            // platform reports onNoAd.
                            listener.onAdError(200104, "The AD config returned, but invalid.");
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String message) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdError(code, message);
                    }
                });
            }
        });
    }

    public boolean isReady() {
        return readyPlatform() != null;
    }

    public void showAd() {
        BaseInterstitial platform = readyPlatform();
        if (platform == null) {
            listener.onAdError(1002, "No ready but call show()");
            return;
        }
        // Set before show2, so an error raised inside the show call already counts as a show
        // error.
        showing = true;
        platform.show2(activity, platform.getAdInfo().getThirdBlockId(), blockId);
    }

    private BaseInterstitial readyPlatform() {
        for (BaseInterstitial platform : platforms.getPlatforms(blockId)) {
            // Status 3 means ready. Platforms are checked in the order they were added, so the
            // earliest ready candidate wins.
            if (platform.getStatus() == 3) {
                return platform;
            }
        }
        return null;
    }

    /**
     * The block's entries, prior ones first by priority, are tried in turn.
     */
    private void preload(List<PlatformInfo> entries) {
        // Drops candidates left over from an earlier load.
        candidates.clear();
        candidates.addAll(entries);
        // 200102 reaches the listener only when no entry has an adapter, for example with an empty
        // list.
        preloadNext(200102, "No available platform.");
    }

    /**
     * Preloads the next candidate that has an adapter; with none left, the block has no ad and the
     * last error is passed on.
     */
    private void preloadNext(int code, String message) {
        while (!candidates.isEmpty()) {
            // Candidates are taken from the front and are not retried within this load.
            PlatformInfo info = candidates.remove(0);
            BaseInterstitial platform = PlatformFactory.getInstance().createInterstitial(info.getName());
            if (platform == null) {
                AdLog.warn(TAG, "No adapter for " + info.getName());
                continue;
            }
            platform.setAdInfo(info);
            platforms.addPlatform(blockId, platform);
            platform.preload(activity, info.getAppKey(), info.getThirdBlockId(), info.getAppSecret(),
                    blockId, adapterListener);
            // Only one preload runs at a time; the next one starts only from onError.
            return;
        }
        // Reached with an empty list, or when every remaining entry has no adapter.
        listener.onNoAd(code, message);
    }
}
