/*
 * Adapts the GDT splash SDK to AdPlatform. load checks its arguments and the inherited container,
 * then on the main thread initialises the SDK and builds a SplashAD that only fetches; show later
 * hands that ad the container to draw into. The anonymous SplashADListener turns SDK callbacks
 * into stage reports and AdEventListener2 calls, all keyed by the ourBlockId field. setContainer
 * must run before load, and load before show, or the caller gets failure 10002 or a dismissal with
 * code 2. Failures go through notifyFailure, which sets state to 5 before notifying.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Gdt splash ad.
 */
public class GdtSplashAd extends AdPlatform {
    public Activity activity;
    public String appKey = "";
    public String thirdBlockId = "";
    public String ourBlockId = "";
    public AdEventListener2 adListener;
    public SplashAD splashAd;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String sdkVersion = SdkConstants.SdkVersion.GDT;

    /**
     * SDK callbacks land here; each one that forwards to adListener does nothing more than report
     * and log when load was given no listener.
     */
    public SplashADListener splashListener = new SplashADListener() {
        @Override
        public void onADClicked() {
            AdLog.debug("NovaSdk_GDTSplash", "onADClicked");
            reportStage("06");
            if (adListener != null) {
                adListener.onClicked(ourBlockId);
            }
        }

        @Override
        public void onADDismissed() {
            AdLog.debug("NovaSdk_GDTSplash", "onADDismissed");
            reportStage("07");
            if (adListener != null) {
                adListener.onDismissedWithCode(ourBlockId, 0);
            }
        }

        @Override
        public void onADExposure() {
            AdLog.debug("NovaSdk_GDTSplash", "GDT splash ad on exposure.");
        }

        // Readiness is signalled only here, once the fetch started in load completes:
        // onPlatformChosen first, then onReady, both for the stored ourBlockId. The expiry
        // timestamp is only logged.
        @Override
        public void onADLoaded(long expireTimestamp) {
            AdLog.debug("NovaSdk_GDTSplash", "onADLoaded : " + expireTimestamp);
            reportStage("04");
            if (adListener != null) {
                adListener.onPlatformChosen(ourBlockId);
                adListener.onReady(ourBlockId);
            }
        }

        @Override
        public void onADPresent() {
            AdLog.debug("NovaSdk_GDTSplash", "onADPresent");
            reportStage("05");
            // The skip view is made visible again only once the ad is actually on screen.
            if (skipView != null) {
                skipView.setVisibility(View.VISIBLE);
            }
            if (adListener != null) {
                adListener.onPresent(ourBlockId);
            }
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            AdLog.verbose("NovaSdk_GDTSplash", "onADTick: " + millisUntilFinished);
            if (adListener != null) {
                adListener.onProgress(millisUntilFinished);
            }
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onNoAD(AdError adError) {
            AdLog.debug("NovaSdk_GDTSplash", "onNoAD: " + adError.getErrorCode() + "   " + adError.getErrorMsg());
            // Any no-ad result becomes error 10001 with the SDK code and message in brackets, so
            // code 7 with message "x" yields "[7 : x]".
            notifyFailure(ourBlockId, 10001, String.format("[%d : %s]", adError.getErrorCode(), adError.getErrorMsg()));
        }

    };

    @Override public boolean isSdkAvailable() {
        return GdtSdkHelper.isAvailable(AppContextHolder.context);
    }

    @Override public void load(final Activity activity, String appKey, String appSecret, String thirdBlockId, String ourBlockId, AdEventListener2 adListener) {
        // Listener and a null-safe block id are stored before validation so failures raised by
        // checkParams already reach the caller's listener.
        this.adListener = adListener;
        this.ourBlockId = ourBlockId == null ? "" : ourBlockId;
        AdLog.info("NovaSdk_GDTSplash", "GDTSplash preload: [appKey=" + appKey + ",thirdBlockId=" + thirdBlockId + "]");
        if (!checkParams(activity, appKey, thirdBlockId, ourBlockId)) {
            return;
        }
        // container is the inherited field filled by setContainer; without it show would have
        // nothing to draw into, so the load fails early with 10002.
        if (null == container) {
            notifyFailure(ourBlockId, 10002, "Ad container is null. [The current activity may be destroyed.]");
            return;
        }
        // Fields are assigned before posting because the runnable reads them back through
        // GdtSplashAd.this when it runs later on the main thread.
        this.activity = activity;
        this.appKey = appKey;
        this.thirdBlockId = thirdBlockId;
        this.ourBlockId = (ourBlockId != null ? ourBlockId : "");
        state = 1;
        reportStage("03");
        mainHandler.post(new Runnable() {
            @Override public void run() {
                // Init errors are swallowed so that building the ad object is still attempted.
                try {
                    GdtSdkHelper.init(GdtSplashAd.this.activity, GdtSplashAd.this.appKey);
                } catch (Throwable ignored) {}
                // With a skip view the SDK is given it; either way the ad container is supplied
                // later to showAd. 4500 is the fetch timeout passed to the SDK.
                if (skipView != null) {
                    skipView.setVisibility(View.VISIBLE);
                    splashAd = new SplashAD(GdtSplashAd.this.activity, skipView, GdtSplashAd.this.thirdBlockId, splashListener, 4500);
                } else {
                    splashAd = new SplashAD(GdtSplashAd.this.activity, GdtSplashAd.this.thirdBlockId, splashListener, 4500);
                }
                // Only fetches: nothing is drawn until show calls showAd with the container.
                splashAd.fetchAdOnly();
            }
        });
    }

    /**
     * Only delegates; the container check in load relies on this having been called first.
     */
    @Override public void setContainer(View container) {
        super.setContainer(container);
    }

    /**
     * Runs on the main thread. If load never created the ad, or the SDK throws while showing it,
     * the listener gets onDismissedWithCode with reason 2 instead of an error.
     */
    @Override public void show(final ViewGroup container, String thirdBlockId, final String ourBlockId) {
        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (splashAd != null) {
                    try {
                        splashAd.showAd(container);
                        // Stage 14 is reported only when showAd returns without throwing.
                        reportStage("14");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Same state as notifyFailure, but the listener is told of a dismissal
                        // rather than a failure.
                        state = 5;
                        if (adListener != null) {
                            adListener.onDismissedWithCode(ourBlockId, 2);
                        }
                    }
                } else {
                    Log.e("NovaSdk_GDTSplash", "Unknown error: The splash AD object is null.");
                    if (adListener != null) {
                        adListener.onDismissedWithCode(ourBlockId, 2);
                    }
                }
            }
        });
    }

    /**
     * Reports the same stage code as onADDismissed.
     */
    @Override public void onClose() {
        reportStage("07");
    }

    /**
     * Lifecycle hooks are no-ops for this platform; the SDK drives the ad through splashListener.
     */
    @Override public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override public void onDestroy() {

    }

    /**
     * Each event carries the platform's priority and price from getPlatformInfo, the GDT version
     * constant and the current ourBlockId field, so the field must be set before any stage is
     * reported.
     */
    private void reportStage(String stage) {
        AdReporter.getInstance().report(new AdReporter.ReportBuilder()
                .setEventCode(stage)
                .setPriority(getPlatformInfo().getPriority())
                .setPrice(getPlatformInfo().getPrice())
                .setSdkVersion(sdkVersion)
                .setOurBlockId(ourBlockId)
        );
    }

    /**
     * Takes the block id as a parameter because checkParams passes its raw argument, which can be
     * null or empty, instead of the sanitised field.
     */
    private void notifyFailure(String ourBlockId, int errorCode, String reason) {
        state = 5;
        if (adListener != null) {
            adListener.onFailure(ourBlockId, errorCode, reason);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which is reported as 10002.
     */
    private boolean checkParams(Activity activity, String appKey, String thirdBlockId, String ourBlockId) {
        String errorMessage;
        if (activity == null) {
            errorMessage = "Activity is null";
        } else if (TextUtils.isEmpty(appKey)) {
            errorMessage = "appKey is null";
        } else if (TextUtils.isEmpty(thirdBlockId)) {
            errorMessage = "thirdBlockId is null";
        } else if (TextUtils.isEmpty(ourBlockId)) {
            AdLog.warn("NovaSdk_GDTSplash", "The param ourBlockId is empty.");
            errorMessage = "The param ourBlockId is error.";
        } else {
            return true;
        }
        notifyFailure(ourBlockId, 10002, errorMessage);
        return false;
    }
}
