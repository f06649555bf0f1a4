/*
 * Adapts the Uniplay video SDK to the reward-video adapter contract. preloadAd checks the app key
 * and activity, builds one VideoAdListener the first time, reports 03, sets status 1 and hands the
 * load to ThreadUtils.execute, which creates the VideoAd once and asks it to load. The listener
 * moves status to 3 when ready, 4 when playing and 5 on failure, and showAd plays only when an ad
 * exists and status is 3. Reward, click and block-id state live in fields that the listener reads
 * when each callback fires.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import com.uniplay.adsdk.VideoAd;
import com.uniplay.adsdk.VideoAdListener;

public class UniplayVideoAdapter extends BaseRewardVideoAdapter {

    /**
     * Whether the video played to the end; it decides the reward on close and is cleared once the
     * ad has closed.
     */
    public volatile boolean videoCompleted = false;
    /**
     * Created on the first load with that call's activity, app key and listener, and reused by
     * every later load.
     */
    public VideoAd videoAd;

    /**
     * Empty until the first show, so onVideoAdReady passes an empty block id to onLoaded before
     * any show.
     */
    public String ourBlockId = "";
    public VideoAdListener videoAdListener;
    /**
     * Limits click events to one per load; it is reset after each loadVideoAd.
     */
    public volatile boolean clickReported = false;
    public AdCallback adCallback;

    private void reportEvent(String eventCode) {
        String ourBlockId = this.ourBlockId;
        // Request and ready events belong to the preload, not to a show request.
        if (eventCode.equals("03") || eventCode.equals("04")) {
            ourBlockId = "";
        }
        AdReporter.ReportBuilder builder = new AdReporter.ReportBuilder()
                .setEventCode(eventCode)
                .setBlockId(getPlatformInfo().getThirdBlockId())
                .setAppKey(getPlatformInfo().getAppKey())
                .setSdkVersion("6.2.7");
        builder.setOurBlockId(ourBlockId);
        AdReporter.getInstance().report(builder);
    }

    @Override
    public void showAd(final Activity activity, String thirdBlockId, String ourBlockId) {
        AdLog.info("AcmeAds_UniplayVideo", "Uniplay show: " + ourBlockId);
        this.ourBlockId = ourBlockId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both a created ad and status 3 are required; a show after a failure or during
                // play (status 5 or 4) fails instead.
                if (null != videoAd && status == 3) {
                    videoAd.playVideoAd();
                    reportEvent("14");
                } else {
                    // Failure path: status 5, onShowFailed with this show's block id, then
                    // onUnlock(2).
                    status = 5;
                    if (null != adCallback) {
                        adCallback.onShowFailed(UniplayVideoAdapter.this.ourBlockId);
                        adCallback.onUnlock(2);
                    }
                }
            }
        });
    }

    @Override
    public void preloadAd(final Activity activity, final String appKey, final String blockId, String appSecret, AdCallback adCallback) {
        AdLog.info("AcmeAds_UniplayVideo", "preload uniplay : [appKey=" + appKey + "]");

        this.adCallback = adCallback;
        // Only appKey and activity are checked, appKey first; blockId and appSecret are not used.
        // A failure sets status 5 and sends 4001.
        if (TextUtils.isEmpty(appKey)) {
            status = 5;
            String errMsg = ErrorMessages.get("appKey");
            AdLog.warn("AcmeAds_UniplayVideo", errMsg);
            notifyNoAd(this.adCallback, ourBlockId, 4001,
                    errMsg);
        } else if (null == activity) {
            status = 5;
            String errMsg = ErrorMessages.get("activity");
            AdLog.warn("AcmeAds_UniplayVideo", errMsg);
            notifyNoAd(this.adCallback, ourBlockId, 4001,
                    errMsg);
        } else {
            // Built only once, so the callbacks always report to the current adCallback field and
            // read ourBlockId from the field at the time they fire.
            if (null == videoAdListener) {
                videoAdListener  = new VideoAdListener() {

                    @Override
                    public void onVideoAdReady() {
                        AdLog.info("AcmeAds_UniplayVideo", "onVideoAdReady");
                        status = 3;
                        reportEvent("04");
                        if (null != adCallback) {
                            adCallback.onLoaded(ourBlockId);
                        }
                    }

                    @Override
                    public void onVideoAdStart() {
                        AdLog.info("AcmeAds_UniplayVideo", "onVideoAdStart");
                        status = 4;
                        reportEvent("05");
                        if (null != adCallback) {
                            adCallback.onShown(ourBlockId, "Uniplay");
                        }
                    }

                    @Override
                    public void onVideoAdProgress(int position, int duration) {

                    }

                    @Override
                    public void onVideoAdFailed(String message) {
                        AdLog.warn("AcmeAds_UniplayVideo", "onVideoAdFailed: " + message);
                        // Every failure callback is passed on as onLoadFailed with code 100102.
                        status = 5;
                        if (null != adCallback) {
                            adCallback.onLoadFailed(ourBlockId, 100102, message);
                        }
                    }

                    @Override
                    public void onVideoAdAdd() {
                        AdLog.debug("AcmeAds_UniplayVideo", "onVideoAdAdd， but not cached.");
                    }

                    @Override
                    public void onVideoPageClick() {
                        AdLog.debug("AcmeAds_UniplayVideo", "onVideoPageClick: " + clickReported);
                        // Example: three page clicks after one load send event 06 and onClicked
                        // once; the flag is only cleared after the next loadVideoAd call.
                        if (!clickReported) {
                            clickReported = true;
                            reportEvent("06");
                            if (null != adCallback) {
                                adCallback.onClicked(ourBlockId);
                            }
                        }
                    }

                    @Override
                    public void onVideoAdComplete() {
                        AdLog.info("AcmeAds_UniplayVideo", "onVideoAdComplete");
                        // Completion only sets the reward flag; the close handler sends 07 and
                        // then adds 08 when the video finished.
                        videoCompleted = true;
                    }

                    @Override
                    public void onVideoAdClose() {
                        AdLog.info("AcmeAds_UniplayVideo", "onVideoAdClose");
                        reportEvent("07");
                        // A video that reached onVideoAdComplete before closing gives 07 then 08
                        // and onClosed(..., true); otherwise only 07 and false.
                        if (videoCompleted) {
                            reportEvent("08");
                        }

                        if (null != adCallback) {
                            adCallback.onClosed(ourBlockId, videoCompleted);
                            adCallback.onUnlock(1);
                        }
                        // Cleared after close so the next ad starts unrewarded.
                        videoCompleted = false;
                    }

                };
            }

            // Event 03 is reported before status becomes 1, both before the load task is queued.
            reportEvent("03");
            status = 1;
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    if (null == videoAd) {
                        // Later preloads reuse this instance, so a new appKey or activity does not
                        // reach the SDK once it exists.
                        videoAd = VideoAd.getInstance().init(activity, appKey, videoAdListener);
                    }
                    videoAd.loadVideoAd();
                    // Reset after loadVideoAd returns, so clicks for the new load can be counted
                    // again.
                    clickReported = false;
                }
            });

        }
    }

    @Override
    public String getSdkName() {
        return "Uniplay";
    }

    @Override
    public boolean isAvailable() {
        // Availability is judged from the context in AppContextHolder, not from any argument.
        return AdAvailability.isAvailable(AppContextHolder.context);
    }
}
