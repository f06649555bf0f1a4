/*
 * Adapts the Baidu reward-video SDK to the shared adapter base. preloadAd stores the callback,
 * checks its inputs, sets status 1 and runs loadAd on the main thread. loadAd builds or reuses a
 * RewardVideoAd wired to a BaiduAdListener. That listener's SDK callbacks set status, report
 * events and forward to the stored AdCallback. showAd calls the SDK's show on the main thread, so
 * preloadAd must run first to set rewardVideoAd and callback. Both paths share status, callback
 * and ourBlockId.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.rewardvideo.RewardVideoAd;

public class BaiduRewardVideoAdapter extends BaseRewardVideoAdapter implements ResumableAd {
    public static final String TAG = "MeiZuAds_" + BaiduRewardVideoAdapter.class.getSimpleName();
    /**
     * Created only in loadAd and null before the first load; a show before then throws inside
     * showRewardVideo and is reported there as a play failure.
     */
    public RewardVideoAd rewardVideoAd;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public BaiduAdListener adListener;
    /**
     * Set only by showAd, yet read by every listener callback and report, so load events arriving
     * before any show carry whatever id the previous show left, or null.
     */
    public String ourBlockId;
    public AdCallback callback;
    public Activity activity;

    class BaiduAdListener implements RewardVideoAd.RewardVideoAdListener {
        /**
         * Recomputed from playScale on every close, so one play's result never carries into the
         * next.
         */
        public boolean rewarded = false;

        private BaiduAdListener() {
        }

        @Override
        public void onVideoDownloadSuccess() {
            AdLog.info(TAG, "onVideoDownloadSuccess");
            // Loaded means the video file is downloaded; status 3 and onLoaded are both sent from
            // this callback.
            status = 3;
            reportEvent("04");
            if (callback != null) {
                callback.onLoaded(ourBlockId);
            }
        }

        @Override
        public void onVideoDownloadFailed() {
            AdLog.warn(TAG, "onVideoDownloadFailed");
            status = 5;
            // Code 100103 tells a download failure apart from the 100102 that onAdFailed and
            // loadAd's catch send.
            notifyNoAd(callback, ourBlockId, 100103, "onVideoDownloadFailed");
        }

        @Override
        public void playCompletion() {
        }

        @Override
        public void onAdShow() {
            AdLog.info(TAG, "onAdShow()");
            reportEvent("05");
            if (callback != null) {
                callback.onShown(ourBlockId, getSdkName());
            }
        }

        @Override
        public void onAdClick() {
            AdLog.info(TAG, "onAdClick");
            reportEvent("06");
            if (callback != null) {
                callback.onClicked(ourBlockId);
            }
        }

        @Override
        public void onAdFailed(String msg) {
            AdLog.warn(TAG, "onAdFailed : " + msg);
            status = 5;
            notifyNoAd(callback, ourBlockId, 100102, msg);
        }

        @Override
        public void onAdClose(float playScale) {
            AdLog.info(TAG, "onAdClosed");
            status = 4;
            // Only an exact 1.0f counts, so a close at 0.99f reports "07" alone and passes
            // rewarded = false.
            rewarded = (playScale == 1.0f);
            if (rewarded) {
                // When rewarded, "08" is reported before "07".
                reportEvent("08");
            }
            reportEvent("07");

            if (callback != null) {
                callback.onClosed(ourBlockId, rewarded);
                // onUnlock(1) is sent only on close here, after onClosed; the other
                // adapters send it when the video starts.
                callback.onUnlock(1);
            }
        }
    }

    @Override
    public void showAd(Activity activity, String thirdBlockId, String ourBlockId) {
        AdLog.info(TAG, "show : " + ourBlockId);
        this.ourBlockId = ourBlockId;
        // The activity passed in is only null-checked; the ad shows through the object built in
        // loadAd with the preload's activity.
        if (activity == null) {
            AdLog.warn(TAG, "activity is null");
            status = 5;
            notifyPlayFailed(callback, this.ourBlockId, 1002, "activity is null");
            if (callback != null) {
                callback.onUnlock(2);
            }
            return;
        }

        // Off the main thread the show is posted, so showAd returns before the ad shows and any
        // failure callbacks arrive later on the main thread.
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

    private void showRewardVideo(){
        try{
            rewardVideoAd.show();
            // Reached only if show() returns without throwing.
            reportEvent("14");
        }catch(Exception e){
            AdLog.warn(TAG, "Show error: " + e);
            status = 5;
            // notifyPlayFailed forwards only the id, so the message never reaches the callback.
            notifyPlayFailed(callback, this.ourBlockId, 1002, e.getMessage());
            if (callback != null) {
                callback.onUnlock(2);
            }
        }
    }

    @Override
    public void resume() {
        if (rewardVideoAd != null) {
            rewardVideoAd.resume();
        }
    }

    @Override
    public void pause() {
        if (rewardVideoAd != null) {
            rewardVideoAd.pause();
        }
    }

    @Override
    public void preloadAd(final Activity activity, final String appKey, final String blockId,
            String appSecret, AdCallback callback) {
        AdLog.info(TAG, "preload Baidu [appKey=" + appKey + "," + "blockId=" + blockId + "]");
        // The callback is stored before validation so that every early failure below can still
        // report onLoadFailed.
        this.callback = callback;

        // Checks run as activity, then appKey, then blockId; the first failure sets status 5,
        // sends code 4001 and stops.
        if (activity == null) {
            status = 5;
            // ourBlockId here is whatever the last showAd set, so before any show the no-ad report
            // carries a null id.
            notifyNoAd(this.callback, ourBlockId, 4001,
                    ErrorMessages.get("activity"));
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            status = 5;
            notifyNoAd(this.callback, ourBlockId, 4001,
                    ErrorMessages.get("appKey"));
            return;
        }

        if (TextUtils.isEmpty(blockId)) {
            status = 5;
            notifyNoAd(this.callback, ourBlockId, 4001,
                    ErrorMessages.get("blockId"));
            return;
        }

        // Status 1 and the "03" report happen on the calling thread before the load is queued.
        status = 1;
        reportEvent("03");

        if (Looper.getMainLooper() == Looper.myLooper()) {
            loadAd(activity, appKey);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(activity, appKey);
                }
            });
        }
    }

    /**
     * The ad object is reused while preloads come from the same activity, which then only call
     * load() again on it; a preload from another activity creates it anew with that activity.
     */
    private void loadAd(Activity activity, String appKey) {
        // The helper init runs before every load, not only the first.
        BaiduSdkHelper.getInstance().init(activity, appKey);
        try {
            if (rewardVideoAd == null || this.activity != activity) {
                this.activity = activity;
                adListener = new BaiduAdListener();
                // thirdBlockId is the field set in setAdInfo, not the blockId argument checked in
                // preloadAd.
                rewardVideoAd = new RewardVideoAd(activity, thirdBlockId, adListener, true);
            }
            // load() runs on every preload, even when the ad object is reused; the outcome arrives
            // through the listener.
            rewardVideoAd.load();
        } catch (Throwable e) {
            e.printStackTrace();
            status = 5;
            // A throw from init, construction or load ends as status 5 and code 100102, the same
            // code onAdFailed sends.
            notifyNoAd(callback, ourBlockId, 100102, "Unknown error: " + e);
        }
    }

    private void reportEvent(String action) {
        AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder();
        // The block id reported comes from the platform info, not from ourBlockId, and the SDK
        // version string is fixed.
        builder.setEventCode(action).setBlockId(getPlatformInfo().getThirdBlockId()).setPlatformId(getPlatformInfo().getPlatformId()).setSdkVersion("5.8.1");
        // Request and load events ("03", "04") carry an empty extra; all other events carry the
        // current ourBlockId.
        builder.setOurBlockId(action.equals("03") || action.equals("04") ? "" : ourBlockId);
        AdReporter.getInstance().report(builder);
    }

    @Override
    public boolean isAvailable() {
        // Availability is decided by the helper using the application context, not by this
        // adapter's state.
        return BaiduSdkHelper.isAvailable(AppContextHolder.context);
    }

    @Override
    public String getSdkName() {
        return "Baidu";
    }
}
