/*
 * Mintegral interstitial-video adapter with the same preload shape. It validates inputs, reports
 * "03" and sets status 1, then on the UI thread initialises the SDK, creates an
 * MTGInterstitialVideoHandler once for blockId and calls load(). The inner MintegralVideoListener
 * turns SDK events into status changes, stat reports and AdListener2 calls. show2 runs on the
 * calling thread and needs both a handler and status exactly 3, so it only shows between
 * onVideoLoadSuccess and onAdShow.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

/**
 * Mintegral插屏视频广告
 * */
public class MintegralInterstitialVideo extends BaseInterstitial {
    public static final String TAG = "MeiZuAds_" + MintegralInterstitialVideo.class.getSimpleName();

    public AdListener2 listener;
    /**
     * Created on the first successful SDK init and kept. Later preloads reuse it and its first
     * blockId, only calling load() again.
     */
    public MTGInterstitialVideoHandler handler;
    public String ourBlockId = "";

    /**
     * Same flow as the plain interstitial, but the SDK is loaded with the application context.
     * Unlike that adapter, appSecret is not validated here.
     */
    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, AdListener2 adListener) {
        AdLog.info(TAG, "preload mobvista-CY : [appKey=" + appKey + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");
        this.listener = adListener;
        this.ourBlockId = ourBlockId;

        // This check stops at the first failing entry. It covers the block id, app key, third
        // block id and activity, in that order.
        boolean error = checkParam(listener, this.ourBlockId, 2, this.ourBlockId)
                || checkParam(listener, this.ourBlockId, 1, appKey)
                 || checkParam(listener, this.ourBlockId, 3, blockId)
                  || checkActivity(listener, this.ourBlockId, activity);

        if (error) {
            return;
        }

        // reportStat does not read status, so the order of these two lines does not change the
        // report.
        status = 1;
        reportStat("03");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MintegralSdkManager.getInstance().init(activity.getApplicationContext(), appKey, appSecret, new PreloadCallback() {
                    @Override
                    public void onSuccess() {
                        if(null == handler) {
                            handler = new MTGInterstitialVideoHandler(activity, blockId);
                            // This handler takes its listener through setRewardVideoListener. The
                            // single MintegralVideoListener receives every event for the handler's
                            // lifetime.
                            handler.setRewardVideoListener(new MintegralVideoListener());
                        }
                        handler.load();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        status = 5;
                        if (listener != null) {
                            listener.onError(MintegralInterstitialVideo.this.ourBlockId, 100104, errorMsg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void show2(Activity activity, String thirdBlockId, String ourBlockId) {

        if (checkParam(listener, this.ourBlockId, 2, ourBlockId)) {
            return;
        }

        this.ourBlockId = ourBlockId;
        // Status must be exactly 3. Walk-through: preload sets 1, onVideoLoadSuccess sets 3 and
        // show2 shows. After onAdShow sets 4, or after a failure sets 5, a second show2 reports
        // 1002 instead.
        if (handler != null && status == 3) {
            // Here "14" is sent before show() is called, unlike the plain interstitial adapter.
            reportStat("14");
            handler.show();
        } else {

            status = 5;
            if (listener != null) {
                listener.onError(ourBlockId, 1002, "no ready but call show()");
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return MintegralSdkManager.isAvailable();
    }

    private void reportStat(String eventCode) {
        AdReporter.ReportBuilder eventBuilder = new AdReporter.ReportBuilder()
                .setEventCode(eventCode)
                .setAppKey(getAdInfo().getAppKey())
                .setThirdBlockId(getAdInfo().getThirdBlockId())
                .setSdkVersion("10.2.4");
        if(eventCode.equals("03") || eventCode.equals("04")) {
            eventBuilder.setOurBlockId("");
        } else {
            eventBuilder.setOurBlockId(ourBlockId);
        }
        AdReporter.getInstance().report(eventBuilder);
    }


    /**
     * Non-static inner class, so each callback reads and writes the outer adapter's status,
     * listener and ourBlockId directly.
     */
    class MintegralVideoListener implements InterstitialVideoListener {


        @Override
        public void onLoadSuccess(String unitId) {

        }

        @Override
        public void onVideoLoadSuccess(String unitId) {
            AdLog.warn(TAG, "onVideoLoadSuccess [unitId=" + unitId + "]");
            // Setting 3 is what lets show2 pass its status check.
            status = 3;
            reportStat("04");
            if(listener != null) {
                listener.onAdReady(ourBlockId);
            }
        }

        @Override
        public void onVideoLoadFail(String message) {

            status = 5;
            AdLog.warn(TAG, "onVideoLoadFail [msg=" + message + "]");

            if(listener != null) {
                listener.onError(ourBlockId, 100102, message);
            }
        }

        /**
         * A show failure is reported through onError with code 1002, the same code as the
         * not-ready case in show2().
         */
        @Override
        public void onShowFail(String message) {
            status = 5;
            if (listener != null) {
                listener.onError(ourBlockId, 1002, "onVideoLoadSuccess [msg=" + message + "]");
            }
        }

        @Override
        public void onAdShow() {
            AdLog.info(TAG, "onAdShow()");
            status = 4;
            reportStat("05");
            if(listener != null) {
                listener.onAdShow(ourBlockId, "Mintegral_Video");
            }

        }

        /**
         * Status is left as 4 after closing, so show2() will not accept this ad again without a new
         * load.
         */
        @Override
        public void onAdClose(boolean isCompleteView) {
            AdLog.warn(TAG, "onVideoLoadSuccess [isCompleteView=" + isCompleteView + "]");
            reportStat("07");
            if(listener != null) {
                listener.onAdClose(ourBlockId);
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            reportStat("06");
            if(listener != null) {
                listener.onAdClick(ourBlockId);
            }

        }

        /**
         * This callback and onEndcardShow only log. They change no status and send no report.
         */
        @Override
        public void onVideoComplete(final String unitId) {
            AdLog.debug(TAG, "onVideoComplete: " + unitId);
        }

        @Override
        public void onEndcardShow(String unitId) {
            AdLog.debug(TAG, "onEndcardShow: " + unitId);
        }
    }
}
