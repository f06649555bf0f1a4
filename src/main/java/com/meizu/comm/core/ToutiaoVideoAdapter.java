/*
 * Adapts the Toutiao rewarded-video SDK to the reward-video adapter contract. preloadAd checks its
 * inputs, sets status 1, reports 03 and runs initAndLoad on the activity's UI thread, which
 * creates the ad manager and requests one ad through loadRewardVideo.
 * ToutiaoRewardVideoLoadListener stores the loaded ad and wires the interaction and download
 * listeners onto it; showAd later plays that stored ad through postToMain. The listeners keep
 * status, rewardVerified and downloadToastShown in step and report outcomes to the AdCallback
 * stored by preloadAd.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class ToutiaoVideoAdapter extends BaseRewardVideoAdapter {

    /**
     * Whether the download-started toast has already been shown for the current ad; it is reset on
     * each new load.
     */
    public volatile boolean downloadToastShown = false;
    /**
     * Replaced on every load callback, even with null; showAd plays it only if it is non-null.
     */
    public TTRewardVideoAd rewardVideoAd;
    /**
     * Created in initAndLoad; a null manager ends the load with code 100101.
     */
    public TTAdManager adManager;
    /**
     * Application context kept for the download toast.
     */
    public Context context;

    /**
     * Starts empty, so load callbacks before the first show pass an empty block id; each showAd
     * overwrites it.
     */
    public String ourBlockId = "";
    public String appName;
    /**
     * Set by onRewardVerify, cleared by a skip and after each close; it decides event 08 and the
     * reward flag of onClosed.
     */
    public boolean rewardVerified = false;
    public AdCallback adCallback;

    /**
     * Runs on the UI thread from preloadAd; nanoTime is the start stamp, so the verbose logs show
     * elapsed nanoseconds after manager creation and after the load request.
     */
    private void initAndLoad(long nanoTime, String appKey, Activity activity, String blockId) {
        adManager = ComponentInitializer.createAdManager(appKey, appName, activity.getApplicationContext());
        AdLog.verbose("TT End time 1 : " + (System.nanoTime() - nanoTime));
        if (null != adManager) {
            // An exception while building or sending the request becomes status 5 and code 100102;
            // the SDK's own errors arrive later in ToutiaoRewardVideoLoadListener.onError.
            try {
                loadRewardVideo(activity, blockId);
                AdLog.verbose("TT End time 2 : " + (System.nanoTime() - nanoTime));
            } catch (Throwable e) {
                AdLog.error("AcmeAds_ToutiaoVideo", "Unknown error for loadAd ad: " + e);
                status = 5;
                if (null != adCallback) {
                    adCallback.onLoadFailed(ourBlockId, 100102, "Unknown error for loadAd ad: " + e);
                }
            }
        } else {
            AdLog.warn("AcmeAds_ToutiaoVideo", "TouTiao: Ad platform is not available.");
            status = 5;
            if (null != adCallback) {
                adCallback.onLoadFailed(ourBlockId, 100101, "Ad platform is not available.");
            }
        }
    }

    /**
     * 加载激励视频
     */
    private void loadRewardVideo(Activity activity, String codeId) {
        // Asks for one ad, with the express view sized to the current screen.
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity))
                .setAdCount(1)
                .setUserID("user123");
        int orientation = ScreenUtils.getOrientation(activity);
        Log.w("AcmeAds", "Orientation=" + orientation + ", Width= " + ScreenUtils.getScreenWidth(activity)
                + ", Height=" + ScreenUtils.getScreenHeight(activity));
        // Portrait maps to VERTICAL and landscape to HORIZONTAL; any other value, such as
        // ORIENTATION_UNDEFINED, leaves the orientation unset on the slot.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setOrientation(TTAdConstant.VERTICAL);
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            builder.setOrientation(TTAdConstant.HORIZONTAL);
        }
        TTAdNative adNative = adManager.createAdNative(activity);
        // The result arrives asynchronously in a new ToutiaoRewardVideoLoadListener.
        adNative.loadRewardVideoAd(builder.build(), new ToutiaoRewardVideoLoadListener());
    }

    private void reportEvent(String eventCode) {
        String ourBlockId = this.ourBlockId;
        // Request and ready events belong to the preload, not to a show request.
        if (eventCode.equals("03") || eventCode.equals("04")) {
            ourBlockId = "";
        }
        // Block id and app key come from the platform info, and the SDK version sent is fixed.
        AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder()
                .setEventCode(eventCode)
                .setBlockId(getPlatformInfo().getThirdBlockId())
                .setAppKey(getPlatformInfo().getAppKey())
                .setSdkVersion("3.2.5.1");
        builder.setOurBlockId(ourBlockId);
        AdReporter.getInstance().report(builder);
    }

    @Override
    public void showAd(final Activity activity, String thirdBlockId, String ourBlockId) {
        AdLog.info("AcmeAds_ToutiaoVideo", "ToutiaoVideo show-->" + ourBlockId + ", AD instance " + rewardVideoAd);
        // Stored before posting so the posted task and all interaction callbacks use this show's
        // block id.
        this.ourBlockId = ourBlockId;
        postToMain(new Runnable() {
            @Override
            public void run() {
                // Only the stored ad is checked, not status; a null ad means the last load
                // delivered none or no load has completed yet.
                if (null != rewardVideoAd) {
                    rewardVideoAd.showRewardVideoAd(activity);
                    reportEvent("14");
                } else {
                    AdLog.error("AcmeAds_ToutiaoVideo", "Return ready status, but TTRewardVideoAd is null.");
                    // The failure path: status 5, onShowFailed with the show's block id, then
                    // onUnlock(2).
                    status = 5;
                    if (null != adCallback) {
                        adCallback.onShowFailed(ToutiaoVideoAdapter.this.ourBlockId);
                        adCallback.onUnlock(2);
                    }
                }
            }
        });
    }

    @Override
    public void preloadAd(final Activity activity, final String appKey, final String blockId, String appSecret, AdCallback adCallback) {
        AdLog.info("AcmeAds_ToutiaoVideo", "TouTiao preload : [appKey=" + appKey +
                "," + "blockId=" + blockId + ",level=" + priority + "]");

        this.adCallback = adCallback;
        // Checks run in the order blockId, appKey, activity, and only the first failure is
        // reported, with code 4001; appSecret is neither checked nor used.
        if (TextUtils.isEmpty(blockId)) {
            status = 5;
            String errMsg = ErrorMessages.get("blockId");
            AdLog.warn("AcmeAds_ToutiaoVideo", errMsg);
            notifyNoAd(adCallback, ourBlockId, 4001,
                    errMsg);
        } else if (TextUtils.isEmpty(appKey)) {
            status = 5;
            String errMsg = ErrorMessages.get("appKey");
            AdLog.warn("AcmeAds_ToutiaoVideo", errMsg);
            notifyNoAd(adCallback, ourBlockId, 4001,
                    errMsg);
        } else if (null == activity) {
            status = 5;
            String errMsg = ErrorMessages.get("activity");
            AdLog.warn("AcmeAds_ToutiaoVideo", errMsg);
            notifyNoAd(adCallback, ourBlockId, 4001,
                    errMsg);
        } else {
            this.adCallback = adCallback;
            context = activity.getApplicationContext();
            // appName is resolved only once from the context, and initAndLoad uses it to
            // initialise the manager.
            if (TextUtils.isEmpty(appName)) {
                appName = AppNameResolver.resolve(context);
            }

            // Status 1 and event 03 happen on the calling thread before the load is queued on the
            // UI thread.
            status = 1;
            reportEvent("03");
            // The captured activity is used for the manager, screen size and orientation inside
            // the load.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long nanoTime = System.nanoTime();
                    AdLog.verbose("TT Start time : " + nanoTime);
                    initAndLoad(nanoTime, appKey, activity, blockId);
                }
            });
        }


    }

    @Override
    public String getSdkName() {
        return "Toutiao";
    }

    @Override
    public boolean isAvailable() {
        return ComponentInitializer.isAvailable();
    }

    /**
     * Logs download progress and shows a toast the first time a download reports progress for the
     * current ad.
     */
    class ToutiaoDownloadListener implements TTAppDownloadListener {

        private ToutiaoDownloadListener() {}

        @Override
        public void onIdle() {
            AdLog.verbose("AcmeAds_ToutiaoVideo", "onIdle");
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            AdLog.verbose("AcmeAds_ToutiaoVideo", "onDownloadActive: "
                    + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);
            // Example: a first call with currBytes 0 shows nothing; a later call with 2048 shows
            // the toast and sets the flag, so further calls stay silent until the next loaded ad
            // resets it.
            if (!downloadToastShown && currBytes > 0) {
                downloadToastShown = true;
                Toast.makeText(context, "开始下载" + appName, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            AdLog.verbose("AcmeAds_ToutiaoVideo", "onDownloadPaused: "
                    + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            AdLog.verbose("AcmeAds_ToutiaoVideo", "onDownloadFailed："
                    + totalBytes + ", " + currBytes + ", " + fileName + ", " + appName);

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            AdLog.verbose("AcmeAds_ToutiaoVideo", "onDownloadFinished: "
                    + totalBytes + ", " +fileName + ", " + appName);
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            AdLog.verbose("AcmeAds_ToutiaoVideo", "onInstalled: "
                    + fileName + ", " + appName);

        }
    }

    /**
     * Drives status, reward tracking and AdCallback calls during playback of the loaded ad.
     */
    class ToutiaoRewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

        private ToutiaoRewardInteractionListener() {}

        @Override
        public void onAdShow() {
            AdLog.info("AcmeAds_ToutiaoVideo", "onAdShow");
            // Status 4 and onUnlock(1) happen when the ad shows, not when it closes.
            status = 4;
            reportEvent("05");
            if (null != adCallback) {
                adCallback.onShown(ourBlockId, "Toutiao");
                adCallback.onUnlock(1);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            reportEvent("06");
            if (null != adCallback) {
                adCallback.onClicked(ourBlockId);
            }
        }

        @Override
        public void onAdClose() {
            AdLog.info("AcmeAds_ToutiaoVideo", "onAdClosed");
            // Event 08 is sent before 07 here, and the reward flag passed to onClosed is whatever
            // onRewardVerify or a skip last set.
            if (rewardVerified) {
                reportEvent("08");
            }
            reportEvent("07");
            if (null != adCallback) {
                adCallback.onClosed(ourBlockId, rewardVerified);
            }

            // Cleared after close so the next ad starts without a reward.
            rewardVerified = false;
        }

        @Override
        public void onVideoComplete() {
            AdLog.info("AcmeAds_ToutiaoVideo", "onVideoComplete");
        }

        @Override
        public void onVideoError() {
            // A playback error fails the show with status 5 and onUnlock(2).
            status = 5;
            if (null != adCallback) {
                adCallback.onShowFailed(ToutiaoVideoAdapter.this.ourBlockId);
                adCallback.onUnlock(2);
            }
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            // Only the boolean is kept; amount and name are logged.
            rewardVerified = rewardVerify;
            AdLog.info("AcmeAds_ToutiaoVideo", "onRewardVerify:" + rewardVerify + "   "
                    + rewardAmount + "  " + rewardName);

        }

        @Override
        public void onSkippedVideo() {
            // A skip clears the flag, so a skip after a verify ends with no reward at close.
            rewardVerified = false;
        }
    }

    class ToutiaoRewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {

        private ToutiaoRewardVideoLoadListener() {}

        @Override
        public void onError(int code, String message) {
            // Code 40018 gets an extra log line before the common handling.
            if (code == 40018) {
                Log.e("acme_mob_tag", "The package names do not match." + message);
            }
            AdLog.warn("AcmeAds_ToutiaoVideo", "onError:" + code + message);
            status = 5;
            if (null != adCallback) {
                // Every load error is passed on as code 100102 with the SDK code and message in
                // the text.
                adCallback.onLoadFailed(ourBlockId, 100102,
                        "code:" + code + "   message:" + message);
            }
        }

        @Override
        public void onRewardVideoCached() {
            AdLog.debug("AcmeAds_ToutiaoVideo", "onRewardVideoCached");
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            AdLog.debug("AcmeAds_ToutiaoVideo", "onRewardVideoAdLoad，not download finished.");
            // A null ad still reports a successful load with status 3, and showAd then catches the
            // missing ad as a show failure; an earlier ad is not kept.
            rewardVideoAd = ad;
            if (ad != null) {
                downloadToastShown = false;
                rewardVideoAd.setShowDownLoadBar(true);
                rewardVideoAd.setRewardAdInteractionListener(new ToutiaoRewardInteractionListener());
                rewardVideoAd.setDownloadListener(new ToutiaoDownloadListener());
            }
            reportEvent("04");
            // Event 04 is sent before status becomes 3.
            status = 3;
            if (null != adCallback) {
                adCallback.onLoaded(ourBlockId);
            }
        }

    }

}
