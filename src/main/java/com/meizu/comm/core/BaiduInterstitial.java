/*
 * Adapts the Baidu interstitial SDK to the BaseInterstitial contract. preload validates its
 * inputs, sets status 1 and reports event "03", then on the UI thread initialises the SDK, creates
 * an InterstitialAd wired to a BaiduListener and starts loading. BaiduListener callbacks report
 * event codes, move status and forward each event to the AdListener2 under the current ourBlockId.
 * show2 reports "14" and, on the UI thread, shows the ad only if the SDK says it is ready. preload
 * must run first, because it sets adListener and creates interstitialAd, which show2 and the
 * callbacks read.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class BaiduInterstitial extends BaseInterstitial {

    public static String logTag = "MeiZuAds_" + BaiduInterstitial.class.getSimpleName();
    public static String platformName = "Baidu";

    /**
     * Written by both preload and show2. Callbacks read the latest value, so events after a show
     * carry the id that was passed to show2.
     */
    public String ourBlockId;
    public InterstitialAd interstitialAd;
    public AdListener2 adListener;

    /**
     * Builds one statistics event for this placement with a fixed SDK version string. Codes "03"
     * and "04" send an empty ourBlockId, and every other code sends the current one. getAdInfo()
     * is dereferenced, so setAdInfo must have run first.
     */
    private void reportStat(String eventCode) {
        AdReporter.ReportBuilder builder = (new AdReporter.ReportBuilder()).setEventCode(eventCode)
                .setThirdBlockId(this.getAdInfo().getThirdBlockId()).setPlacementId(this.getAdInfo().getName())
                .setSdkVersion("5.8.1");
        if (!eventCode.equals("03") && !eventCode.equals("04")) {
            builder.setOurBlockId(this.ourBlockId);
        } else {
            builder.setOurBlockId("");
        }
        AdReporter.getInstance().report(builder);
    }

    /**
     * Unlike the base class helper, this also sets status 5 before notifying the listener. A null
     * listener gets only the status change.
     */
    private void reportError(AdListener2 listener, String ourBlockId, int error, String message) {
        this.status = 5;
        if (listener != null) {
            listener.onError(ourBlockId, error, message);
        }
    }

    class BaiduListener implements InterstitialAdListener {

        /**
         * Private, so these listeners are only created inside this class, by preload.
         */
        private BaiduListener() {}

        @Override
        public void onAdReady() {
            AdLog.info(logTag, "onAdReady");
            reportStat("04");
	        status = 3;
            if (adListener != null) {
                adListener.onAdReady(ourBlockId);
            }
        }

        @Override
        public void onAdPresent() {
            AdLog.info(logTag, "onAdPresent");
            reportStat("05");
            if (adListener != null) {
                adListener.onAdShow(ourBlockId, platformName);
            }
        }

        @Override
        public void onAdFailed(String reason) {
            AdLog.warn(logTag, "onAdFailed : " + reason);

            // A load failure is sent as code 100102, with the SDK's reason text passed through as
            // the message.
            reportError(adListener, ourBlockId, 100102, reason);
        }

        @Override
        public void onAdDismissed() {
            AdLog.info(logTag, "onAdClosed");
            reportStat("07");
	        // Status 4 is set only on dismissal here; presenting the ad leaves status at 3.
	        status = 4;
            if (adListener != null) {
                adListener.onAdClose(ourBlockId);
            }
        }



        @Override
        public void onAdClick(InterstitialAd interstitialAd) {
            AdLog.info(logTag, "onAdClick");
            reportStat("06");
            if (adListener != null) {
                adListener.onAdClick(ourBlockId);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // Availability is decided by BaiduSdkHelper using the app-wide context.
        return BaiduSdkHelper.isAvailable(AppContextHolder.context);
    }

    @Override
    public void preload(final Activity activity, final String appKey, final String thirdBlockId,
                        final String appSecret, String ourBlockId,
                        final AdListener2 adListener) {
        AdLog.info(logTag, "preload Baidu : [appkey = " + appKey
                + "thirdBlockId = " + thirdBlockId + "]");

        this.adListener = adListener;
        this.ourBlockId = ourBlockId;

        // The checks stop at the first failure, each of which reports 4001. The block id check
        // reads the field cached by setAdInfo, not the thirdBlockId argument, and the
        // InterstitialAd below is built from that same field.
        if(checkParam(this.adListener, this.ourBlockId, 1, appKey)
                || checkParam(this.adListener, this.ourBlockId, 3, this.thirdBlockId)
                || checkActivity(this.adListener, this.ourBlockId, activity)) {
            this.status = 5;
            return;
        }

        this.status = 1;
        reportStat("03");
        // SDK init, ad creation and loading are queued on the activity's UI thread. Status is
        // already 1 and "03" has already been sent before any of it runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	//注册BaiduSdk
                BaiduSdkHelper.getInstance().init(activity, appKey);
                // Each preload creates a new InterstitialAd and listener, replacing the one held
                // from an earlier call.
                interstitialAd = new InterstitialAd(activity, BaiduInterstitial.this.thirdBlockId);
                interstitialAd.setListener(new BaiduListener());

                interstitialAd.loadAd();
            }
        });
    }

    @Override
    public void show2(final Activity activity, String thirdBlockId, final String ourBlockId) {
        AdLog.info(logTag, "Baidu show : " + ourBlockId);
        this.ourBlockId = ourBlockId;

        // A null activity here reports 1002, not the 4001 that preload's checkActivity sends.
        if (activity == null) {
	        reportError(adListener, this.ourBlockId, 1002, "Activity is null");
            return;
        }

        // Event "14" is reported before the UI-thread runnable checks whether the ad is ready, so
        // it is sent even when the show then fails.
        reportStat("14");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the ad is not ready, or no preload made one, the caller gets error 1002
                // and status 5 instead of a show attempt.
                if (interstitialAd != null && interstitialAd.isAdReady()) {
                    interstitialAd.showAd(activity);
                } else {
                    AdLog.warn(logTag, "No ready but call show()");
                    reportError(adListener, BaiduInterstitial.this.ourBlockId, 1002, "No ready but call show()");
                }
            }
        });
    }

}
