package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * Adapter for GDT reward video; every SDK event goes through GdtForwardingListener, which also
 * sets status 5 on failure.
 */
public class GdtRewardVideoAdapter extends BaseRewardVideoAdapter {
    public static final String TAG = "MeiZuAds_" + GdtRewardVideoAdapter.class.getSimpleName();
    public String adId = "";
    public GdtForwardingListener forwardingListener;
    public GdtAdListener adListener;
    public RewardVideoAD rewardVideoAd;
    /**
     * This field hides the base class showRequested, so setShowRequested does not change the flag
     * read by onError.
     */
    public boolean showRequested = false;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    class GdtAdListener implements RewardVideoADListener {
        public boolean rewarded = false;

        private GdtAdListener() {
        }

        @Override
        public void onADLoad() {
            status = 3;
            reportEvent("04");
            forwardingListener.onAdLoaded(adId);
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
            status = 4;
            forwardingListener.onVideoStarted(adId, getSdkName());
            forwardingListener.onStatus(1);
        }

        @Override
        public void onReward() {
            reportEvent("08");
            // The reward is only remembered here and reported when the ad closes; it is cleared
            // after each close so the next show starts unrewarded.
            rewarded = true;
        }

        @Override
        public void onADClick() {
            reportEvent("06");
            forwardingListener.onVideoClicked(adId);
        }

        @Override
        public void onVideoComplete() { }

        @Override
        public void onADClose() {
            reportEvent("07");
            forwardingListener.onVideoFinished(adId, rewarded);
            rewarded = false;
        }

        @Override
        public void onError(AdError adError) {
            // The same SDK error is sent as a play failure after showAd was called, and as no-ad
            // while only loading.
            if (showRequested) {
                AdLog.warn(TAG, "SHOW ERROR->" + adError.getErrorCode() + " "
                        +  adError.getErrorMsg());
                forwardingListener.onPlayFailed(adId);
                forwardingListener.onStatus(2);
            } else {
                AdLog.warn(TAG, "ERROR->" + adError.getErrorCode() + " "
                        +  adError.getErrorMsg());
                forwardingListener.onNoAd(adId,
                        100102,
                        adError.getErrorMsg());
            }
        }
    }

    // Treats the ad as expired one second before the SDK's expiry time.
    private boolean isExpired() {
        if (rewardVideoAd == null) {
            AdLog.warn(TAG, "rewardVideo null");
            // A missing ad counts as not expired; callers check for null elsewhere.
            return false;
        }
        // Example: an expiry time of 60000 ms means the ad is treated as expired from
        // elapsedRealtime 59000 onward.
        return (SystemClock.elapsedRealtime()
                >= rewardVideoAd.getExpireTimestamp() - 1000L);
    }

    private void showRewardVideo() {
        // A GDT ad can be shown only once, so a second show fails at once instead of calling the
        // SDK.
        if (rewardVideoAd.hasShown()) {
            AdLog.warn(TAG, "once loadAd but show again.");
            forwardingListener.onPlayFailed(adId);
            forwardingListener.onStatus(2);
            return;
        }

        if (isExpired()) {
            AdLog.warn(TAG, "Expired ad");
            forwardingListener.onPlayFailed(adId);
            forwardingListener.onStatus(2);
            return;
        }

        try {
            rewardVideoAd.showAD();
            reportEvent("14");
        } catch (Throwable e) {
            AdLog.warn(TAG, "Unknown error: " + e);
            forwardingListener.onPlayFailed(adId);
            forwardingListener.onStatus(2);
        }
    }

    @Override
    public void showAd(Activity activity, String appKey, String adId) {
        showRequested = true;
        // A null id becomes "", but the failure report just below still uses the raw parameter,
        // which may be null.
        this.adId = adId == null ? "" : adId;

        // Only a loaded ad (status 3) may be shown; anything else fails immediately with
        // onStatus(2).
        if (status != 3 || rewardVideoAd == null) {
            AdLog.warn(TAG, "call show() but not ready");
            forwardingListener.onPlayFailed(adId);
            forwardingListener.onStatus(2);
            return;
        }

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
        // A new forwarding listener is made on each preload, so a new callback replaces the old
        // one.
        forwardingListener = new GdtForwardingListener(callback);
        // Resetting this flag makes errors after a new preload count as load failures again.
        showRequested = false;

        if (activity == null) {
            status = 5;
            String msg = ErrorMessages.get("activity");
            forwardingListener.onNoAd(adId, 4001, msg);
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            status = 5;
            String msg = ErrorMessages.get("appKey");
            forwardingListener.onNoAd(adId, 4001, msg);
            return;
        }

        if (TextUtils.isEmpty(blockId)) {
            status = 5;
            String msg = ErrorMessages.get("blockId");
            forwardingListener.onNoAd(adId, 4001, msg);
            return;
        }

        // A loaded, unshown and unexpired ad is reported as loaded again.
        if (rewardVideoAd != null && status == 3 &&
                !rewardVideoAd.hasShown() && !isExpired()) {
            // The request and load events are both still reported so that statistics match a real
            // load.
            reportEvent("03");
            reportEvent("04");
            forwardingListener.onAdLoaded(adId);
            return;
        }

        status = 1;
        reportEvent("03");

        try {
            // Unlike Baidu, the GDT load runs on the calling thread without posting to the main
            // looper.
            GdtSdkHelper.init(activity, appKey);
            if (rewardVideoAd == null) {
                adListener = new GdtAdListener();
                rewardVideoAd = new RewardVideoAD(activity, blockId, adListener);
            }
            rewardVideoAd.loadAD();
        } catch (Throwable e) {
            status = 5;
            forwardingListener.onNoAd(adId, 100101,
                    "Unknown error: " + e);
        }
    }

    private void reportEvent(String action) {
        EventReporter.EventBuilder builder = new EventReporter.EventBuilder();
        builder.setAction(action).setBlockId(getAdConfig().getBlockId()).setPlatformId(getAdConfig().getPlatformId()).setSdkVersion(Constants.Gdt.gdt_sdk_version);
        builder.setExtra(action.equals("03") || action.equals("04") ? "" : adId);
        EventReporter.getInstance().report(builder);
    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isSupported(AppContextHolder.context);
    }

    @Override
    public String getSdkName() {
        return "GDT";
    }

    class GdtForwardingListener implements AdCallback {
        /**
         * May be null; every forward checks it before calling.
         */
        public AdCallback delegate;

        private GdtForwardingListener(AdCallback dl) {
            delegate = dl;
        }

        @Override
        public void onAdLoaded(String id) {
            AdLog.info(TAG, "onAdLoaded");
            if (delegate != null) {
                delegate.onAdLoaded(id);
            }
        }

        @Override
        public void onPlayFailed(String id) {
            AdLog.warn(TAG, "onPlayFailed->" + id);
            status = 5;
            if (delegate != null) {
                delegate.onPlayFailed(id);
            }
        }

        @Override
        public void onNoAd(String adId, int code, String error) {
            AdLog.warn(TAG, "onNoAd->" + code + " " + error);
            status = 5;
            if (delegate != null) {
                delegate.onNoAd(adId, code, error);
            }
        }

        @Override
        public void onVideoFinished(String id, boolean rewarded) {
            AdLog.info(TAG, "onVideoFinished," + "reward:" + rewarded);

            if (delegate != null) {
                delegate.onVideoFinished(id, rewarded);
            }
        }

        @Override
        public void onStatus(int event) {
            if (delegate != null) {
                delegate.onStatus(event);
            }
        }

        @Override
        public void onVideoStarted(String id, String sdk) {
            AdLog.info(TAG, "onVideoStarted->" + sdk);
            if (delegate != null) {
                delegate.onVideoStarted(id, sdk);
            }
        }

        @Override
        public void onVideoClicked(String id) {
            AdLog.info(TAG, "onVideoClicked->" + id);
            if (delegate != null) {
                delegate.onVideoClicked(id);
            }
        }
    }
}
