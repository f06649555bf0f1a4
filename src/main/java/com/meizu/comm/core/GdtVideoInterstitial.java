/*
 * Adapts the GDT UnifiedInterstitialAD to the BaseInterstitial contract using its full-screen load
 * and show calls. preload validates ourBlockId, appKey, thirdBlockId and the activity, caches the
 * ids, reports "03", sets status 1, initialises the SDK and calls loadFullScreenAD, creating the
 * ad object only on first use. GdtVideoListener callbacks move status through 3, 4 or 5, report
 * events and forward them to the AdListener2. show2 checks the id and runs showAd on the main
 * thread. showAd applies video options for video ads, calls showFullScreenAD with the activity,
 * and maps failures to error 1002.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class GdtVideoInterstitial extends BaseInterstitial {

    /**
     * Built alongside the first ad object and reused by every later load.
     */
    public GdtVideoListener listener;
    public UnifiedInterstitialAD gdtAd;
    public static final String sdkVersion = SdkConstants.SdkVersion.GDT;

    /**
     * appId and blockId keep the arguments of the last preload that passed validation.
     */
    public String appId = "";
    public String blockId = "";
    /**
     * Shared by preload, show2 and every callback; whichever call ran last decides the id that
     * events report.
     */
    public String ourBlockId = "";

    public AdListener2 adListener;

    /**
     * Sends one statistics event for this placement. Codes "03" and "04" carry an empty
     * ourBlockId, and the rest carry the current one. getAdInfo() is dereferenced, so setAdInfo
     * must precede any call.
     */
    private void reportStat(String eventCode) {
        AdReporter.ReportBuilder builder = (new AdReporter.ReportBuilder()).setEventCode(eventCode).setThirdBlockId(this.getAdInfo().getThirdBlockId()).setPlacementId(this.getAdInfo().getName()).setSdkVersion(sdkVersion);
        if (!eventCode.equals("03") && !eventCode.equals("04")) {
            builder.setOurBlockId(this.ourBlockId);
        } else {
            builder.setOurBlockId("");
        }

        AdReporter.getInstance().report(builder);
    }

    class GdtVideoListener implements UnifiedInterstitialADListener {

        public GdtVideoListener() {}

        @Override
        public void onADReceive() {
            AdLog.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADReceive.");
			status = 3;

            reportStat("04");

            if (adListener != null) {
                adListener.onAdReady(ourBlockId);
            }
        }

        @Override
        public void onVideoCached() {
            AdLog.debug("MeiZuAds_GDTVideoInterstitial", "GDT #onVideoCached.");
        }

        @Override
        public void onNoAD(AdError error) {
            AdLog.error("MeiZuAds_GDTVideoInterstitial",
                    "GDT errorcode： " + error.getErrorCode() + "   " + error.getErrorMsg());
			status = 5;
            if (adListener != null) {
                adListener.onError(ourBlockId, 100102, "code:" + error.getErrorCode()
                        + "   message:" + error.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
            AdLog.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADOpened.");
			// The open callback is what marks the ad shown, with status 4 and onAdShow under
			// platform "GDT". The "05" statistics event comes from onADExposure.
			status = 4;
            if (adListener != null) {
                adListener.onAdShow(ourBlockId, "GDT");
            }
        }

        @Override
        public void onADExposure() {
            AdLog.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADExposure.");
            reportStat("05");
        }

        @Override
        public void onADClicked() {
            AdLog.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADClicked.");
            reportStat("06");
            if (adListener != null) {
                adListener.onAdClick(ourBlockId);
            }
        }

        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADClosed() {
            AdLog.info("MeiZuAds_GDTVideoInterstitial", "GDT #onADClosed.");
            reportStat("07");

            if (adListener != null) {
                adListener.onAdClose(ourBlockId);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isAvailable(AppContextHolder.context);
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String thirdBlockId,
                        final String appSecret, String ourBlockId,
                        final AdListener2 adListener) {
        AdLog.info("MeiZuAds_GDTVideoInterstitial", "preload GDT(2.0) : [appKey="
                + appKey + ",blockId=" + thirdBlockId + ",ourBlockId=" + ourBlockId + "]");

        this.adListener = adListener;
        this.ourBlockId = ourBlockId;
        boolean error = false;
        // Validation stops at the first failing item, in the order ourBlockId, appKey,
        // thirdBlockId, activity, which reports 4001. These returns leave status as it was.
        if(checkParam(this.adListener, this.ourBlockId, 2, this.ourBlockId)
                || checkParam(this.adListener, this.ourBlockId, 1, appKey)
                || checkParam(this.adListener, this.ourBlockId, 3, thirdBlockId)
                || checkActivity(this.adListener, this.ourBlockId, activity)) {
            error = true;
        }
        if(error) {
            return;
        }
        // Cached only after every check has passed.
        this.appId = appKey;
        this.blockId = thirdBlockId;

        this.reportStat("03");
	    status = 1;
        GdtSdkHelper.init(activity, this.appId);
        // The ad object is reused, so the block id and activity given on its first creation stay
        // in effect for later preloads.
        if (gdtAd != null) {
            gdtAd.loadFullScreenAD();
    } else {
          this.listener = new GdtVideoListener();
          gdtAd = new UnifiedInterstitialAD(activity, this.blockId, this.listener);
          gdtAd.loadFullScreenAD();
        }
    }

    /**
     * Expects the main thread. A missing ad object, meaning no successful preload created one,
     * becomes error 1002 with status 5.
     */
    private void showAd(Activity activity) {
        try {
            if (gdtAd != null) {
                if (gdtAd.getAdPatternType() == 2) { // 当前展示广告的类型为视频插屏
                    AdLog.debug("MeiZuAds_GDTVideoInterstitial", "当前插屏广告的类型为视频插屏...");
                   VideoOption option = new VideoOption.
                            Builder().setAutoPlayPolicy(1).
                            setAutoPlayMuted(true). // 设置自动播放是否需要静音
                            setEnableDetailPage(true)
                            .setEnableUserControl(false). // 用户是否可以操作视频播放状态
                            build();
                    gdtAd.setVideoOption(option);
                    gdtAd.setVideoPlayPolicy(1);
                    // Only the video error callback reacts, setting status 5 and reporting 1002;
                    // the remaining callbacks are intentionally empty.
                    gdtAd.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {}
                        @Override
                        public void onVideoLoading() {}
                        @Override
                        public void onVideoReady(long duration) {}
                        @Override
                        public void onVideoStart() {}
                        @Override
                        public void onVideoPause() {}
                        @Override
                        public void onVideoComplete() {}
                        @Override
                        public void onVideoError(AdError adError) {
                            AdLog.error("MeiZuAds_GDTVideoInterstitial", "GDT interstitial video error: " + adError);
                       		status = 5;
                            if (adListener != null) {
                                adListener.onError(ourBlockId, 1002, "GDT interstitial video error.");
                            }
                        }
                        @Override
                        public void onVideoPageOpen() {}
                        @Override
                        public void onVideoPageClose() {}
                    });
                }
                // Unlike GdtInterstitial, the full-screen show needs the activity. "14" is
                // reported only when this call returns normally.
                gdtAd.showFullScreenAD(activity);
                reportStat("14");
            } else {
                status = 5;
                if (adListener != null) {
                        adListener.onError(ourBlockId, 1002, "GDT interstitial object is null.");
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            status = 5;
            if (adListener != null) {
                adListener.onError(ourBlockId, 1002, "Unknown error: " + t.getMessage());
            }
        }
    }

    @Override
    public void show2(final Activity activity, String thirdBlockId, String ourBlockId) {
        AdLog.info("MeiZuAds_GDTVideoInterstitial", "GDT show: " + thirdBlockId + " " + ourBlockId);
        // An empty id reports 4001 and nothing is shown.
        if (checkParam(this.adListener, this.ourBlockId, 2, ourBlockId)) {
            return;
        }
        this.ourBlockId = ourBlockId;
        // On the main thread the show runs immediately. Otherwise it is posted through
        // activity.runOnUiThread, which needs a non-null activity.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showAd(activity);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAd(activity);
                }
            });
        }
    }

}
