/*
 * Adapts the Sigmob rewarded-video SDK to the reward-video adapter contract. preloadAd checks its
 * inputs, sets status 1, reports event 03 and posts loadAd to the main handler, which initialises
 * the SDK and loads a request for the block. SDK answers arrive in SigmobVideoListener, which sets
 * status 3, 4 or 5 and forwards them to the AdCallback stored by preloadAd. showAd records the
 * caller's block id and, on the main handler, plays the ad only if the SDK reports the stored
 * placement ready.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

public class SigmobVideoAdapter extends BaseRewardVideoAdapter {

    /**
     * Built by loadAd and passed again to show, so show plays the request that was loaded.
     */
    public WindRewardAdRequest adRequest;
    /**
     * The block id of the last valid preload; showAd asks the SDK whether this placement is ready.
     */
    public String placementId;
    /**
     * Set by every preloadAd call, including rejected ones; the listener and showAd report through
     * it and skip reporting when it is null.
     */
    public AdCallback adCallback;
    /**
     * The caller's block id from the latest showAd, attached to show-time events and callbacks.
     */
    public String ourBlockId;

    @MainThread
    private void loadAd(Activity activity, String appSecret, String appKey, final String blockId) {
        // Runs on every load, before the shared SDK instance is used.
        SigmobSdkManager.getInstance().init(activity.getApplication(), appSecret, appKey);

        WindRewardedVideoAd wrva =  WindRewardedVideoAd.sharedInstance();
        // A new listener is set on the shared instance before each load, so load and play
        // callbacks reach this adapter.
        wrva.setWindRewardedVideoAdListener(new SigmobVideoListener());
        // The request is reused while the blockId stays the same and built anew when it changes,
        // so the block loaded and shown is the one whose readiness showAd checks.
        if (adRequest == null || !blockId.equals(adRequest.getPlacementId())) {
            adRequest = new WindRewardAdRequest(blockId, "User123", null );
        }
        wrva.loadAd(adRequest);
    }

    private void reportEvent(String eventCode) {
        // Reads the ourBlockId field that showAd last stored, so events fired before any show carry
        // null unless they are 03 or 04.
        String ourBlockId = this.ourBlockId;
        // Request and ready events belong to the preload, not to a show request.
        if (eventCode.equals("03") || eventCode.equals("04")) {
            ourBlockId = "";
        }
        // Block id and app key come from the base class's platform info, not from the arguments;
        // the SDK version sent is fixed.
        AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder()
                .setEventCode(eventCode)
                .setBlockId(getPlatformInfo().getThirdBlockId())
                .setAppKey(getPlatformInfo().getAppKey())
                .setSdkVersion("2.20.0");
        builder.setOurBlockId(ourBlockId);
        AdReporter.getInstance().report(builder);
    }

    @Override
    public void showAd(final Activity activity, String thirdBlockId, String ourBlockId) {
        // Stored before posting so that the posted check and the listener callbacks use this
        // show's block id.
        this.ourBlockId = ourBlockId;
        try {
            // Readiness is checked inside the posted task on the main handler, not at the moment
            // showAd is called.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WindRewardedVideoAd wrva =  WindRewardedVideoAd.sharedInstance();
                    // 缓存可用的情况下调用播放
                    if (wrva.isReady(placementId)) {
                        wrva.show(activity, adRequest);
                        reportEvent("14");
                    } else {
                        // A not-ready ad fails the show at once: status 5, onShowFailed with the
                        // caller's block id, then onUnlock(2).
                        status = 5;
                        if (null != adCallback) {
                            adCallback.onShowFailed(SigmobVideoAdapter.this.ourBlockId);
                            adCallback.onUnlock(2);
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // Only a failure of the post itself lands here; it is handled the same way as a
            // not-ready ad.
            e.printStackTrace();
            status = 5;
            if (null != adCallback) {
                adCallback.onShowFailed(SigmobVideoAdapter.this.ourBlockId);
                adCallback.onUnlock(2);
            }
        }
    }

    @Override
    public void preloadAd(final Activity activity, final String appKey, final String blockId, final String appSecret, AdCallback adCallback) {
        AdLog.info("AcmeAds_SigMobVideo", "SigMob preload : [appKey=" + appKey
                + ", blockId=" + blockId + ", appSecret(AppId)=***]");

        this.adCallback = adCallback;
        // Inputs are checked in the order blockId, appKey, appSecret, activity; the first empty
        // one sets status 5 and sends code 4001 with its message, e.g. an empty blockId with a
        // null activity reports only the blockId message.
        if (TextUtils.isEmpty(blockId)) {
            status = 5;
            String errMsg = ErrorMessages.get("blockId");
            AdLog.warn("AcmeAds_SigMobVideo", errMsg);
            // The ourBlockId passed is the field from the last show, null if none has happened.
            notifyNoAd(this.adCallback, ourBlockId, 4001,
                    errMsg);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            status = 5;
            String errMsg = ErrorMessages.get("appKey");
            AdLog.warn("AcmeAds_SigMobVideo", errMsg);
            notifyNoAd(this.adCallback, ourBlockId, 4001,
                    errMsg);
            return;
        }

        if (TextUtils.isEmpty(appSecret)) {
            status = 5;
            String errMsg = ErrorMessages.get("appSecret");
            AdLog.warn("AcmeAds_SigMobVideo", errMsg);
            notifyNoAd(this.adCallback, ourBlockId, 4001,
                    errMsg);
        } else if (null == activity) {
            status = 5;
            String errMsg = ErrorMessages.get("activity");
            AdLog.warn("AcmeAds_SigMobVideo", errMsg);
            notifyNoAd(this.adCallback, ourBlockId, 4001,
                    errMsg);
        } else {
            // Stored before the load is posted, so a later showAd checks readiness of this block.
            placementId = blockId;
            // Status 1 and event 03 are set on the calling thread before the load starts on the
            // main handler.
            status = 1;
            reportEvent("03");
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(activity, appSecret, appKey, blockId);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                status = 5;
                if (this.adCallback != null) {
                    // Code 4002 here, unlike the 4001 of the input checks; the block id passed is
                    // empty.
                    this.adCallback.onLoadFailed("", 4002, "Unknown error: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public String getSdkName() {
        return "Sigmob";
    }

    @Override
    public boolean isAvailable() {
        return SigmobSdkManager.isAvailable();
    }

    /**
     * Receives SDK callbacks and turns them into status changes, report events and AdCallback
     * calls; every call into adCallback is guarded by a null check.
     */
    class SigmobVideoListener implements WindRewardedVideoAdListener {

        private SigmobVideoListener() {}

        /*表示广告显示的时候调用*/
        public void onVideoAdPlayStart(String placementId) {
            AdLog.info("AcmeAds_SigMobVideo", "SigMob: video ad play start.");
            reportEvent("05");
            if (null != adCallback) {
                // ourBlockId resolves to the adapter's field, the block id stored by the last
                // showAd.
                adCallback.onShown(ourBlockId, getSdkName());
            }
        }

        /*表示广告关闭的时候调用*/
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
            AdLog.info("AcmeAds_SigMobVideo", "SigMob: video ad closed: " + windRewardInfo);
            // Status 4 is set on close, and the reward is the SDK's completion flag: a complete
            // view sends 07 then 08 and onClosed(..., true).
            status = 4;
            boolean rewardSuccess = windRewardInfo.isComplete();
            reportEvent("07");
            if (rewardSuccess) {
                reportEvent("08");
            }
            if (null != adCallback) {
                adCallback.onClosed(ourBlockId, rewardSuccess);
                // Unlock code 1 follows a normal close; the failure paths use 2.
                adCallback.onUnlock(1);
            }
        }

        /*表示广告展示错误的时候调用*/
        public void onVideoAdPlayError(WindAdError error, String placementId) {
            AdLog.warn("AcmeAds_SigMobVideo", "SigMob: video ad play error: " + error.toString());
            status = 5;
            if (null != adCallback) {
                adCallback.onShowFailed(SigmobVideoAdapter.this.ourBlockId);
                adCallback.onUnlock(2);
            }
        }

        /*表示广告加载成功的时候调用*/
        public void onVideoAdLoadSuccess(String placementId) {
            AdLog.info("AcmeAds_SigMobVideo", "SigMob: video ad loadAd success.");
            // Status 3 is what marks the adapter ready; onLoaded gets an empty id because a load
            // has no show request.
            status = 3;
            reportEvent("04");
            if (null != adCallback) {
                adCallback.onLoaded("");
            }
        }

        /*表示广告加载错误的时候调用*/
        public void onVideoAdLoadError(WindAdError error, String placementId) {

            AdLog.warn("AcmeAds_SigMobVideo", "SigMob: video ad loadAd error: " + error.toString());
            status = 5;
            if (null != adCallback) {
                // Load failures use code 100102 with the SDK error text and an empty block id.
                adCallback.onLoadFailed("", 100102, error.toString());
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {
            AdLog.debug("AcmeAds_SigMobVideo", "SigMob: video ad preload success: " + placementId);
        }

        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            AdLog.warn("AcmeAds_SigMobVideo", "SigMob: video ad preload failed: " + placementId);
            status = 5;
            if (null != adCallback) {
                // A failed preload is reported as a load failure, with the callback's placement id
                // in the message.
                adCallback.onLoadFailed("", 100102, "TP-Error: " + placementId);
            }
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            AdLog.debug("AcmeAds_SigMobVideo", "SigMob: video ad clicked.");
            // Each click is reported; there is no de-duplication here.
            reportEvent("06");
            if (null != adCallback) {
                adCallback.onClicked(ourBlockId);
            }
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {
            AdLog.debug("AcmeAds_SigMobVideo", "SigMob: video ad play end: " + placementId);
        }
    }
}
