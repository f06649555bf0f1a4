/*
 * Sigmob full-screen video adapter. preload validates, reports "03" and sets status 1, then on the
 * UI thread initialises SigmobSdkManager with the application. It builds a WindFullScreenAdRequest
 * for blockId, sets a fresh SigmobVideoListener on the SDK's shared WindFullScreenVideoAd and
 * loads. The listener sets status (3 on load, 5 on failures, 4 on close), reports stats and
 * forwards events to AdListener2. show2 decides readiness from the SDK's isReady rather than from
 * status, and reuses the adRequest that preload stored.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

/**
 * Sigmob 插屏视频
 */

public class SigmobInterstitial extends BaseInterstitial {

    public AdListener2 listener;
    public WindFullScreenVideoAd ad;
    public WindFullScreenAdRequest adRequest;
    public WindFullScreenVideoAdListener videoAdListener;

    public final String networkName = "Sigmob";
    /**
     * Sent as the SDK version with every stat report from reportStat.
     */
    public final String sdkVersion = "2.20.0";
    /**
     * Stored by preload and read inside the UI runnable when the request is built.
     */
    public String blockId = "";
    public String ourBlockId = "";

    @Override
    public void show2(Activity activity, String thirdBlockId, String ourBlockId) {
        AdLog.info("MeiZuAds_" + "SigmobInterstitial", "Sigmob show: " + ourBlockId);
        // Stored without validation, before any UI work, so later callbacks report under this id.
        this.ourBlockId = ourBlockId;
        // If show2 is called on the UI thread, runOnUiThread runs the runnable at once, so
        // exceptions from isReady or show also land in this catch. From another thread only the
        // posting itself is covered, such as a null activity.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked with thirdBlockId, which must match the block id used for
                    // preload.
                    if (ad != null && ad.isReady(thirdBlockId)) {
                        ad.show(activity, adRequest);
                        // "14" is sent only after show() has been called on a ready ad.
                        reportStat("14");
                    } else {
                        AdLog.error("MeiZuAds_SigmobInterstitial", "Unknown error : WindFullScreenVideoAd is null or status code != STATUS_CODE_READY");
                        status = 5;
                        if (listener != null) {
                            listener.onError(SigmobInterstitial.this.ourBlockId, 6001, "The AD nor in place");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AdLog.error("MeiZuAds_SigmobInterstitial", "Unknown error : WindFullScreenVideoAd is null or status code != STATUS_CODE_READY");
            status = 5;
            if (listener != null) {
                listener.onError(ourBlockId, 6001, "Unknown error!");
            }
        }
    }

    /**
     * Validates the inputs, initialises the SDK and loads the shared full-screen ad on the UI
     * thread. appSecret is not validated.
     */
    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, AdListener2 adListener) {
        AdLog.info("MeiZuAds_" + "SigmobInterstitial","preload Sigmob : [appKey=" + appKey + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");

        this.listener = adListener;
        this.ourBlockId = ourBlockId;

        // Only the first check that returns true is evaluated. appSecret is not among these
        // checks.
        boolean error = checkParam(listener, this.ourBlockId, 2, this.ourBlockId)
                || checkParam(listener, this.ourBlockId, 1, appKey)
                || checkParam(listener, this.ourBlockId, 3, blockId)
                || checkActivity(listener, this.ourBlockId, activity);

        if (error) {
            return;
        }

        this.listener = adListener;
        this.blockId = blockId;
        // reportStat does not read status, so this order does not affect the report.
        reportStat("03");
        status = 1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SigmobSdkManager.getInstance().init(activity.getApplication(), appSecret, appKey);

                    // A new listener is made on every preload and set on the shared instance
                    // below.
                    videoAdListener = new  SigmobVideoListener();
                    // The request is kept in a field so that show2() can pass the same request to
                    // ad.show().
                    adRequest = new WindFullScreenAdRequest(SigmobInterstitial.this.blockId, "user123", null);
                    // sharedInstance() returns the SDK's shared ad object, so the listener set
                    // next is the one that receives its load and play events.
                    ad = WindFullScreenVideoAd.sharedInstance();
                    ad.setWindFullScreenVideoAdListener(videoAdListener);
                    ad.loadAd(activity, adRequest);
                } catch (Throwable e) {
                    AdLog.error("Fail to load SigMob interstitial ad: " + e);
                    if (listener != null) {
                        listener.onError(SigmobInterstitial.this.ourBlockId, 2002, "TP-Error: " + e);
                    }
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        return SigmobSdkManager.isAvailable();
    }

    /**
     * Same report layout as the Mintegral adapters, with the version taken from sdkVersion.
     * Writing "03".equals(eventState) keeps a null code from throwing.
     */
    private void reportStat(String eventState) {
        AdReporter.ReportBuilder eventBuilder = new AdReporter.ReportBuilder()
                .setEventCode(eventState)
                .setThirdBlockId(getAdInfo().getThirdBlockId())
                .setAppKey(getAdInfo().getAppKey())
                .setSdkVersion(sdkVersion);
        if ("03".equals(eventState) || "04".equals(eventState)) {
            eventBuilder.setOurBlockId("");
        } else {
            eventBuilder.setOurBlockId(ourBlockId);
        }
        AdReporter.getInstance().report(eventBuilder);
    }

    class SigmobVideoListener implements WindFullScreenVideoAdListener {

        /**
         * Private, but the enclosing class can still call it, as preload does.
         */
        private SigmobVideoListener() {
        }

        @Override
        public void onFullScreenVideoAdLoadSuccess(String placementId) {
            AdLog.info("MeiZuAds_" + "SigmobInterstitial", "SigMob: video ad load success.");
            // show2 does not read this status; it asks ad.isReady instead.
            status = 3;
            reportStat("04");
            if(listener!=null){
                listener.onAdReady(ourBlockId);
            }
        }

        @Override
        public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
            AdLog.debug("MeiZuAds_" + "SigmobInterstitial", "SigMob: video ad preload success: " + placementId);
        }

        @Override
        public void onFullScreenVideoAdPreLoadFail(String placementId) {

            AdLog.warn("MeiZuAds_" + "SigmobInterstitial", "SigMob: video ad preload failed: " + placementId);
            // A preload failure is reported with 2002, the same code used for load errors and for
            // the exception path in preload.
            status = 5;
            if(listener!=null){
                listener.onError(ourBlockId,2002,  "TP-Error: " + placementId);
            }
        }

        @Override
        public void onFullScreenVideoAdLoadError(WindAdError error, String placementId) {

            AdLog.warn("MeiZuAds_" + "SigmobInterstitial", "SigMob: video ad load error: " + error.toString());
            status = 5;
            if(listener!=null){
                listener.onError(ourBlockId, 2002,error.toString());
            }

        }

        @Override
        public void onFullScreenVideoAdPlayStart(String placementId) {
            AdLog.info("MeiZuAds_" + "SigmobInterstitial","SigMob: video ad play start.");
            // Play start reports "05" but leaves status unchanged. Status becomes 4 only when the
            // ad closes.
            reportStat("05");
            if(listener!=null){
                listener.onAdShow(ourBlockId,"Sigmob");
            }
        }

        @Override
        public void onFullScreenVideoAdPlayEnd(String placementId) {

            // Play end only logs. The close callback is what sets status and notifies the
            // listener.
            AdLog.debug("MeiZuAds_" + "SigmobInterstitial", "SigMob: video ad play end: " + placementId);

        }

        /**
         * A playback error is reported through onError with code 6001, the same code show2()
         * uses.
         */
        @Override
        public void onFullScreenVideoAdPlayError(WindAdError error, String placementId) {
            AdLog.warn("MeiZuAds_" + "SigmobInterstitial", "SigMob: video ad play error: " + error.toString());
            status = 5;
            if(listener!=null){
                listener.onError(ourBlockId,6001,error.toString());
            }
        }

        @Override
        public void onFullScreenVideoAdClosed(String placementId) {
            AdLog.info("MeiZuAds_" + "SigmobInterstitial","SigMob: video ad closed: " + placementId);
            // Status is set to 4 only here, on close, rather than on play start.
            status = 4;
            reportStat("07");
            if(listener!=null){
                listener.onAdClose(ourBlockId);
            }
        }

        @Override
        public void onFullScreenVideoAdClicked(String placementId) {
            AdLog.debug("MeiZuAds_" + "SigmobInterstitial","SigMob: video ad clicked.");
            reportStat("06");
            if(listener!=null){
                listener.onAdClick(ourBlockId);
            }
        }

    }
}
