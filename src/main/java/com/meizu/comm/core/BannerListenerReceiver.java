/*
 * Routes banner events from the shared notifier to per-block load listeners and per-platform show
 * listeners. The constructor registers the object with the notifier, so it receives every load and
 * show event. Load events are matched by block id to a LoadReceiver, which reports success on the
 * first loaded platform and reports failure once failures reach the platform count. Show events
 * are matched by platform key to a ShowReceiver, which forwards display, failure, click and close.
 * A new registration replaces any earlier receiver under the same key, so each new load or show
 * restarts its tracking.
 */
package com.meizu.comm.core;

import com.meizu.ads.banner.BannerAd;

import java.util.HashMap;
import java.util.Map;

public class BannerListenerReceiver implements BannerEventNotifier.BannerEventListener {

    /**
     * A later registerLoadListener for the same block replaces the receiver together with its
     * loaded flag and failure count.
     */
    public Map<String /* 我们系统的 blockId */, LoadReceiver> loadReceivers;
    /**
     * Because the key is the platform, show events go to whichever block last registered a show on
     * that platform.
     */
    public Map<String /* 广告平台对象 key */, ShowReceiver> showReceivers;
    public String tag = "";

    public BannerListenerReceiver() {
        loadReceivers = new HashMap<>();
        showReceivers = new HashMap<>();
        // Events can arrive as soon as the object exists, before any receiver is registered; such
        // events are only logged.
        BannerEventNotifier.getInstance().addListener(this);
    }

    /**
     * platformCount is the number of platforms asked to load and sets how many failures end the
     * load. For example, with 3 platforms, 3 code-12 events are needed before onAdLoadFailed is
     * called.
     */
    public void registerLoadListener(String ourBlockId, BannerAd.AdLoadListener listener, int platformCount) {
        LoadReceiver receiver = new LoadReceiver(ourBlockId, listener, platformCount);
        loadReceivers.put(ourBlockId, receiver);
    }

    public void registerShowListener(String platformKey /* 广告平台管理对象唯一 key 值 */, String ourBlockId, BannerAd.AdInteractionListener listener) {
        ShowReceiver receiver = new ShowReceiver(ourBlockId, listener);
        showReceivers.put(platformKey, receiver);
    }

    @Override
    public void onBannerLoad(BannerEventNotifier.BannerEvent event) {
        // Looked up by the block the platform is bound to, the id passed to registerLoadListener.
        LoadReceiver loadReceiver = loadReceivers.get(event.getOurBlockId());
        // A missing receiver is only logged. The switch below still runs, and each branch checks
        // for null.
        if (loadReceiver == null) {
            AdLog.debug("MeiZuAds_BannerListenerReceiver", event.getOurBlockId() + " no set loadReceiver");
        }
        switch (event.getEventCode()) {
            case 11:// 某广告平台返回广告
                if (loadReceiver != null) {
                    loadReceiver.notifyLoaded();
                }
                break;
            case 12:// 某广告平台无广告
                if (loadReceiver != null) {
                    loadReceiver.notifyPlatformFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBannerShow(BannerEventNotifier.BannerEvent event) {
        // Show receivers are found by the event's platform key, the key given to
        // registerShowListener.
        ShowReceiver showReceiver = showReceivers.get(event.getPlatformKey());
        if (showReceiver == null) {
            AdLog.debug("MeiZuAds_BannerListenerReceiver", event.getOurBlockId() + " no set showReceiver");
        }
        switch (event.getEventCode()) {
            // Codes 13 to 16 map to displayed, show failed, clicked and closed; any other code is
            // ignored here.
            case 13:
                if (showReceiver != null) {
                    showReceiver.notifyDisplayed();
                }
                break;
            case 14:
                if (showReceiver != null) {
                    showReceiver.notifyShowFailed(event.getMessage());
                }
                break;
            case 15:
                if (showReceiver != null) {
                    showReceiver.notifyClicked();
                }
                break;
            case 16:
                if (showReceiver != null) {
                    showReceiver.notifyClosed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tracks one load across several platforms. The first success wins, and later successes or
     * failures are ignored. Failure is reported once, when the number of failed platforms reaches
     * platformCount.
     */
    class LoadReceiver {
        public String ourBlockId;
        public BannerAd.AdLoadListener listener;
        public int platformCount;

        public boolean loaded = false;
        public boolean failed = false;
        public int failCount = 0;

        public LoadReceiver(String ourBlockId, BannerAd.AdLoadListener listener, int platformCount) {
            this.ourBlockId = ourBlockId;
            this.listener = listener;
            this.platformCount = platformCount;
        }

        public void notifyLoaded() {
            // This guard makes onAdLoaded fire at most once per receiver, even if several
            // platforms return ads.
            if (loaded) {
                return;
            }
            loaded = true;
            AdLog.info("MeiZuAds_BannerListenerReceiver", "[blockId = " + ourBlockId + "] loadAd successful!");
            if (listener != null) {
                listener.onAdLoaded(ourBlockId);
            }
        }

        public void notifyPlatformFailed() {
            // After a success or a reported failure, further platform failures are ignored, so a
            // late failure never follows a success.
            if (loaded || failed) {
                return;
            }
            failCount++;
            // With platformCount 2, the first failure sets failCount to 1 and reports nothing; the
            // second sets it to 2 and reports. A platformCount of 0 or less reports on the first
            // failure.
            if (failCount >= platformCount) {
                failed = true;
                AdLog.warn("MeiZuAds_BannerListenerReceiver", "All of platforms loadAd failed [blockId = " + ourBlockId + "]");
                if (listener != null) {
                    listener.onAdLoadFailed(ourBlockId, 200201, "All of platforms loadAd failed.");
                }
            }
        }
    }

    /**
     * Keeps no state: every show event is passed on, with no guard against repeats.
     */
    class ShowReceiver {
        public String blockId;
        public BannerAd.AdInteractionListener listener;

        public ShowReceiver(String blockId, BannerAd.AdInteractionListener listener) {
            this.blockId = blockId;
            this.listener = listener;
        }

        public void notifyDisplayed() {
            AdLog.info("MeiZuAds_BannerListenerReceiver", "[blockId = " + blockId + "] show successful!");
            if (listener != null) {
                listener.onAdDisplay(blockId);
            }
        }

        public void notifyClosed() {
            if (listener != null) {
                listener.onAdClose(blockId);
            }
        }

        public void notifyShowFailed(String message) {
            AdLog.warn("MeiZuAds_BannerListenerReceiver", "[blockId = " + blockId + "] show failed! error : " + message);
            if (listener != null) {
                // The platform's message is appended to a fixed text and sent under error code
                // 1002.
                listener.onAdError(blockId, 1002, "Ad show failed." + "because " + message);
            }
        }

        public void notifyClicked() {
            if (listener != null) {
                listener.onAdClicked(blockId);
            }
        }
    }
}
