/*
 * Adapts the GDT reward-video SDK. preloadAd wraps the caller's AdCallback in a
 * GdtForwardingListener, checks inputs, then either re-announces a still-usable loaded ad or
 * creates or reuses a RewardVideoAD and loads it. GdtAdListener turns SDK events into reports and
 * forwarder calls. showAd checks readiness and shows on the main thread. The showRequested flag,
 * set by showAd and cleared by preloadAd, decides whether an SDK error counts as a show or a load
 * failure. preloadAd must run before showAd because it creates forwardingListener.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtRewardVideoAdapter extends BaseRewardVideoAdapter {
    public static final String TAG = "MeiZuAds_" + GdtRewardVideoAdapter.class.getSimpleName();
    /**
     * Starts as "" and showAd turns a null id into "", so this field never becomes null.
     */
    public String ourBlockId = "";
    public GdtForwardingListener forwardingListener;
    public GdtAdListener adListener;
    public RewardVideoAD rewardVideoAd;
    public Activity activity;
    /**
     * True from showAd until the next preloadAd; onError reads it to route errors.
     */
    public boolean showRequested = false;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    class GdtAdListener implements RewardVideoADListener {
        /**
         * Set by onReward and held until onADClose, which then clears it for the next show.
         */
        public boolean rewarded = false;

        private GdtAdListener() {
        }

        @Override
        public void onADLoad() {
            // Status 3 is what allows showAd and the reuse path in preloadAd.
            status = 3;
            reportEvent("04");
            // The listener goes through forwardingListener as it stands now, so events reach the
            // callback of the most recent preload.
            forwardingListener.onLoaded(ourBlockId);
        }

        @Override
        public void onVideoCached() {
            AdLog.verbose(TAG, "onVideoCached");
        }

        @Override
        public void onADShow() {
            AdLog.verbose(TAG, "onAdShow");
        }

        @Override
        public void onADExpose() {
            reportEvent("05");
            // Exposure, not onADShow, marks the ad shown, sets status 4 and sends onUnlock(1).
            status = 4;
            forwardingListener.onShown(ourBlockId, getSdkName());
            forwardingListener.onUnlock(1);
        }

        @Override
        public void onReward() {
            // The reward comes separately from the close and is only stored here.
            reportEvent("08");
            rewarded = true;
        }

        @Override
        public void onADClick() {
            reportEvent("06");
            forwardingListener.onClicked(ourBlockId);
        }

        @Override
        public void onVideoComplete() { }

        @Override
        public void onADClose() {
            reportEvent("07");
            forwardingListener.onClosed(ourBlockId, rewarded);
            // Cleared after forwarding so a later show starts unrewarded.
            rewarded = false;
        }

        @Override
        public void onError(AdError adError) {
            // After a show request an error is a show failure with onUnlock(2); before it, a load
            // failure with code 100102 and the SDK message, while the SDK's own error code is only
            // logged.
            if (showRequested) {
                AdLog.warn(TAG, "SHOW ERROR->" + adError.getErrorCode() + " "
                        +  adError.getErrorMsg());
                forwardingListener.onShowFailed(ourBlockId);
                forwardingListener.onUnlock(2);
            } else {
                AdLog.warn(TAG, "ERROR->" + adError.getErrorCode() + " "
                        +  adError.getErrorMsg());
                forwardingListener.onLoadFailed(ourBlockId,
                        100102,
                        adError.getErrorMsg());
            }
        }
    }

    // Treats the ad as expired one second before the SDK's expiry time.
    private boolean isExpired() {
        // With no ad object, the ad counts as not expired.
        if (rewardVideoAd == null) {
            AdLog.warn(TAG, "rewardVideo null");
            return false;
        }
        // With an expiry timestamp of 60000, the ad counts as expired once elapsedRealtime reaches
        // 59000.
        return (SystemClock.elapsedRealtime()
                >= rewardVideoAd.getExpireTimestamp() - 1000L);
    }

    private void showRewardVideo() {
        // A shown ad fails at once without calling the SDK; a new load is needed before it can
        // show again.
        if (rewardVideoAd.hasShown()) {
            AdLog.warn(TAG, "once loadAd but show again.");
            forwardingListener.onShowFailed(ourBlockId);
            forwardingListener.onUnlock(2);
            return;
        }

        if (isExpired()) {
            AdLog.warn(TAG, "Expired ad");
            forwardingListener.onShowFailed(ourBlockId);
            forwardingListener.onUnlock(2);
            return;
        }

        try {
            // "14" is reported only when showAD returns without throwing; any throw becomes a show
            // failure.
            rewardVideoAd.showAD();
            reportEvent("14");
        } catch (Throwable e) {
            AdLog.warn(TAG, "Unknown error: " + e);
            forwardingListener.onShowFailed(ourBlockId);
            forwardingListener.onUnlock(2);
        }
    }

    @Override
    public void showAd(Activity activity, String thirdBlockId, String ourBlockId) {
        showRequested = true;
        this.ourBlockId = ourBlockId == null ? "" : ourBlockId;

        // Only a loaded ad (status 3) may be shown; anything else fails immediately with
        // onUnlock(2).
        if (status != 3 || rewardVideoAd == null) {
            AdLog.warn(TAG, "call show() but not ready");
            forwardingListener.onShowFailed(ourBlockId);
            forwardingListener.onUnlock(2);
            return;
        }

        // Off the main thread the show is posted, so hasShown and expiry are checked when it runs,
        // not when showAd is called.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showRewardVideo();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showRewardVideo();
                }
            });
        }
    }

    @Override
    public void preloadAd(Activity activity, String appKey, String blockId,
                          String appSecret, AdCallback callback) {
        AdLog.info(TAG, "preload GDT : [appKey=" + appKey + ","
                + "blockId=" + blockId + "]");
        // A new forwarder per preload redirects all later SDK events to this preload's callback.
        forwardingListener = new GdtForwardingListener(callback);
        // Cleared so errors from the coming load are routed as load failures.
        showRequested = false;

        // Checks run as activity, then appKey, then blockId, each failing with code 4001; the
        // forwarder sets status 5 again.
        if (activity == null) {
            status = 5;
            String msg = ErrorMessages.get("activity");
            forwardingListener.onLoadFailed(ourBlockId, 4001, msg);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            status = 5;
            String msg = ErrorMessages.get("appKey");
            forwardingListener.onLoadFailed(ourBlockId, 4001, msg);
            return;
        }

        if (TextUtils.isEmpty(blockId)) {
            status = 5;
            String msg = ErrorMessages.get("blockId");
            forwardingListener.onLoadFailed(ourBlockId, 4001, msg);
            return;
        }

        // A loaded, unshown and unexpired ad is reported as loaded again.
        if (rewardVideoAd != null && status == 3 &&
                !rewardVideoAd.hasShown() && !isExpired()) {
            reportEvent("03");
            reportEvent("04");
            forwardingListener.onLoaded(ourBlockId);
            return;
        }

        // Reached for a new, shown, expired or failed ad; status 1 holds until a listener callback
        // changes it.
        status = 1;
        reportEvent("03");

        try {
            // The helper init runs on every real load.
            GdtSdkHelper.init(activity, appKey);
            // A preload from another activity creates the ad anew with that activity.
            if (rewardVideoAd == null || this.activity != activity) {
                this.activity = activity;
                adListener = new GdtAdListener();
                // Uses the blockId argument, but a reused ad keeps the block id it was first
                // created with.
                rewardVideoAd = new RewardVideoAD(activity, blockId, adListener);
            }
            // Loads on the calling thread; the result arrives through GdtAdListener.
            rewardVideoAd.loadAD();
        } catch (Throwable e) {
            status = 5;
            // Code 100101 marks a throw during init, construction or load here.
            forwardingListener.onLoadFailed(ourBlockId, 100101,
                    "Unknown error: " + e);
        }
    }

    private void reportEvent(String action) {
        AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder();
        builder.setEventCode(action).setBlockId(getPlatformInfo().getThirdBlockId()).setPlatformId(getPlatformInfo().getPlatformId()).setSdkVersion(SdkConstants.SdkVersion.GDT);
        // Request and load events carry ""; the rest carry the current ourBlockId.
        builder.setOurBlockId(action.equals("03") || action.equals("04") ? "" : ourBlockId);
        AdReporter.getInstance().report(builder);
    }

    @Override
    public boolean isAvailable() {
        // Availability is decided by the helper using the application context.
        return GdtSdkHelper.isAvailable(AppContextHolder.context);
    }

    @Override
    public String getSdkName() {
        return "GDT";
    }

    /**
     * Forwards each event to the caller's callback, ignoring a null one, logs it, and sets status
     * 5 on both failure kinds.
     */
    class GdtForwardingListener implements AdCallback {
        public AdCallback delegate;

        private GdtForwardingListener(AdCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoaded(String id) {
            AdLog.info(TAG, "onAdLoaded");
            if (delegate != null) {
                delegate.onLoaded(id);
            }
        }

        @Override
        public void onShowFailed(String id) {
            AdLog.warn(TAG, "onPlayFailed->" + id);
            // Setting status here covers every show-failure path, including those in
            // showRewardVideo.
            status = 5;
            if (delegate != null) {
                delegate.onShowFailed(id);
            }
        }

        @Override
        public void onLoadFailed(String id, int code, String error) {
            AdLog.warn(TAG, "onNoAd->" + code + " " + error);
            status = 5;
            if (delegate != null) {
                delegate.onLoadFailed(id, code, error);
            }
        }

        @Override
        public void onClosed(String id, boolean rewarded) {
            // Closing forwards the reward flag without changing status, which stays 4 from
            // exposure.
            AdLog.info(TAG, "onVideoFinished," + "reward:" + rewarded);

            if (delegate != null) {
                delegate.onClosed(id, rewarded);
            }
        }

        @Override
        public void onUnlock(int code) {
            if (delegate != null) {
                delegate.onUnlock(code);
            }
        }

        @Override
        public void onShown(String id, String sdk) {
            AdLog.info(TAG, "onVideoStarted->" + sdk);
            if (delegate != null) {
                delegate.onShown(id, sdk);
            }
        }

        @Override
        public void onClicked(String id) {
            AdLog.info(TAG, "onVideoClicked->" + id);
            if (delegate != null) {
                delegate.onClicked(id);
            }
        }
    }
}
