/*
 * Adapts the Mintegral interstitial SDK to the BaseInterstitial contract. preload validates its
 * inputs, reports "03" and sets status 1, then on the UI thread initialises the SDK through
 * MintegralSdkManager, creates the handler on first success and calls preload() on it. The
 * handler's listener sets status (3 on load, 4 on show, 5 on failure), sends stat events and
 * forwards each event to the AdListener2 kept by preload. show2 needs only a non-null handler, not
 * status 3. The listener, unitId and ourBlockId fields are shared with the SDK callbacks, which
 * read ourBlockId when they fire.
 */
package com.meizu.comm.core;

import android.app.Activity;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;

/**
 * Mintegral插屏广告
 * */
public class MintegralInterstitial extends BaseInterstitial {
    public static final String TAG = "MeiZuAds_" + MintegralInterstitial.class.getSimpleName();
    public AdListener2 listener;
    public MTGInterstitialHandler handler = null;
    /**
     * Set from blockId by preload but read only when the handler is created. Because the handler
     * is created once, a later preload with another blockId still loads the first unit id.
     */
    public String unitId = "";
    public String ourBlockId = "";

    /**
     * Validates the inputs, then starts an asynchronous load on the UI thread. The outcome reaches
     * the listener later through onAdReady or onError.
     */
    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, AdListener2 adListener) {
        AdLog.info(TAG, "preload Mintegral : [appKey=" + appKey + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");
        this.listener = adListener;
        this.ourBlockId = ourBlockId;
        this.unitId = blockId;
        // The || chain stops at the first check that returns true, so later checks are not
        // evaluated. The first check passes ourBlockId as both the id and the value under test.
        boolean error = checkParam(listener, this.ourBlockId, 2, this.ourBlockId)
                || checkParam(listener, this.ourBlockId, 4, appSecret)
                || checkParam(listener, this.ourBlockId, 1, appKey)
                || checkParam(listener, this.ourBlockId, 3, blockId)
                || checkActivity(listener, this.ourBlockId, activity);

        if (error) {
            return;
        }

        reportStat("03");
        status = 1;
        // The SDK work runs on the UI thread, so preload returns before anything is loaded. The
        // result arrives only through the callbacks.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MintegralSdkManager.getInstance().init(activity, appKey, appSecret, new PreloadCallback() {
                    @Override
                    public void onSuccess() {
                        // The handler and its listener are built once and reused by later
                        // preloads, which only call preload() again.
                        if (handler == null) {
                            createHandler(activity);
                        }
                        handler.preload();
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // A failed SDK load never creates a handler, so a later show2() takes its
                        // not-ready branch.
                        status = 5;
                        if (listener != null) {
                            listener.onError(MintegralInterstitial.this.ourBlockId, 100104, errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the preloaded ad on the UI thread. An empty id reports 4001 and nothing is shown.
     */
    @Override
    public void show2(Activity activity, String thirdBlockId, String ourBlockId) {
        AdLog.info(TAG, "Mintegral showAd: " + ourBlockId);
        // The new id is the value checked, but the error is reported under the stored id. An empty
        // id here therefore reports against the previous block id.
        if (checkParam(listener, this.ourBlockId, 2, ourBlockId)) {
            return;
        }
        // Assigned before the UI work so that show and click callbacks report under this id.
        this.ourBlockId = ourBlockId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.show();
                    // "14" is sent after show() is called, whatever the show outcome turns out to
                    // be.
                    reportStat("14");
                } else {
                    status = 5;
                    if (listener != null) {
                        listener.onError(MintegralInterstitial.this.ourBlockId, 1002, "Not ready but call show()");
                    }
                }
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Availability comes from the SDK manager as a whole, not from this ad's load state.
        return MintegralSdkManager.isAvailable();
    }

    private void createHandler(Activity activity) {

        // The unit id reaches the handler only through this "unit_id" map entry.
        HashMap<String, Object> map = new HashMap<>();
        map.put("unit_id", unitId);
        handler = new MTGInterstitialHandler(activity,map);
        handler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                AdLog.info(TAG, "#onInterstitialLoadSuccess");
                status = 3;
                reportStat("04");
                if (listener != null) {
                    listener.onAdReady(ourBlockId);
                }
            }

            @Override
            public void onInterstitialLoadFail(String message) {
                AdLog.info(TAG, "#onInterstitialLoadFail: " + message);
                status = 5;
                if (listener != null) {
                    listener.onError(ourBlockId, 100102, message);
                }
            }

            @Override
            public void onInterstitialAdClick() {
                AdLog.info(TAG, "#onInterstitialAdClick");
                reportStat("06");
                if (listener != null) {
                    listener.onAdClick(ourBlockId);
                }
            }

            @Override
            public void onInterstitialClosed() {
                AdLog.info(TAG, "#onInterstitialClosed");
                reportStat("07");
                if (listener != null) {
                    listener.onAdClose(ourBlockId);
                }
            }

            @Override
            public void onInterstitialShowSuccess() {
                AdLog.info(TAG, "#onInterstitialShowSuccess");
                // Status 4 is set only on a successful show. A show failure sets 5 and reports through
                // onError as a load failure does.
                status = 4;
                reportStat("05");
                if (listener != null) {
                    listener.onAdShow(ourBlockId, "Mintegral");
                }
            }

            @Override
            public void onInterstitialShowFail(String message) {
                AdLog.info(TAG, "#onInterstitialShowFail: " + message);
                status = 5;
                if (listener != null) {
                    listener.onError(ourBlockId, 1002, message);
                }
            }
        });
    }

    /**
     * Builds one stat report from the event code, the third block id and app key from getAdInfo(),
     * and a fixed SDK version string. For "03" and "04" the block id is sent empty. Every other
     * code carries the current ourBlockId, so reportStat("06") after show2 carries the id that
     * show2 set.
     */
    private void reportStat(String eventCode) {
        AdReporter.ReportBuilder eventBuilder = new AdReporter.ReportBuilder()
            .setEventCode(eventCode)
            .setThirdBlockId(getAdInfo().getThirdBlockId())
            .setAppKey(getAdInfo().getAppKey())
            .setSdkVersion("10.2.4");
        if(eventCode.equals("03") || eventCode.equals("04")) {
            eventBuilder.setOurBlockId("");
        } else {
            eventBuilder.setOurBlockId(ourBlockId);
        }
        AdReporter.getInstance().report(eventBuilder);
    }
}
