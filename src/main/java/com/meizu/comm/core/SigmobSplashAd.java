/*
 * Adapts the Sigmob splash SDK to AdPlatform in two stages: load checks its arguments and
 * initialises the SDK on the main thread, reporting onPlatformChosen on success, while show builds
 * the splash request and constructs a WindSplashAD, which fetches and draws into the container.
 * The inner SigmobSplashListener turns SDK callbacks into stage reports and AdEventListener2
 * calls. setContainer hides the container until the listener makes it visible on presentation. The
 * activity passes from load to show through a WeakReference.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.lang.ref.WeakReference;

/**
 * Sigmob splash ad.
 */
public class SigmobSplashAd extends AdPlatform {
    public String ourBlockId;
    /**
     * Keeps the activity without holding it alive; show reads it back with get().
     */
    public WeakReference<Activity> activityRef;
    public AdEventListener2 adListener;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public WindSplashAD splashAd;

    class SigmobSplashListener implements WindSplashADListener {
        private SigmobSplashListener() {}

        /**
         * Ready and present are reported together here since fetching and showing happen in one
         * step: the container is made visible first, then stage 04 and onReady, then stage 05 and
         * onPresent.
         */
        @Override public void onSplashAdSuccessPresentScreen() {
            if (container != null) {
                container.setVisibility(View.VISIBLE);
            }
            reportStage("04");
            if (adListener != null) {
                adListener.onReady(ourBlockId);
            }
            reportStage("05");
            if (adListener != null) {
                adListener.onPresent(ourBlockId);
            }
        }

        @Override
        @SuppressLint("DefaultLocale")
        public void onSplashAdFailToPresent(WindAdError windAdError, String placementId) {
            state = 5;
            if (adListener != null) {
                adListener.onFailure(ourBlockId, 10001,
                        String.format("[%d : %s]", windAdError.getErrorCode(), windAdError.toString()));
            }
        }

        @Override public void onSplashAdClicked() {
            reportStage("06");
            if (adListener != null) {
                adListener.onClicked(ourBlockId);
            }
        }

        @Override public void onSplashClosed() {
            // State 4 is set only here; the listener gets dismissal code 0, as the GDT adapter
            // sends on its dismissal.
            state = 4;
            reportStage("07");
            if (adListener != null) {
                adListener.onDismissedWithCode(ourBlockId, 0);
            }
        }
    }

    @Override public void load(final Activity activity, final String appKey, final String appSecret, String thirdBlockId, String ourBlockId, AdEventListener2 adListener) {
        AdLog.info("NovaSdk_SigMobSplash", "SigMob: loadAd ad [appKey=" + appKey + ", thirdBlockId=" + thirdBlockId + "]");
        this.adListener = adListener;
        this.activityRef = new WeakReference<>(activity);
        this.ourBlockId = ourBlockId == null ? "" : ourBlockId;
        // Checks run in the order activity, appKey, thirdBlockId, appSecret; the first failure
        // reports 10002 with a message from ErrorMessages and ends the load.
        if (activity == null) {
            String errorMessage = ErrorMessages.get("activity");
            AdLog.warn("NovaSdk_SigMobSplash", errorMessage);
            notifyFailure(10002, errorMessage);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            String errorMessage = ErrorMessages.get("appKey");
            AdLog.warn("NovaSdk_SigMobSplash", errorMessage);
            notifyFailure(10002, errorMessage);
            return;
        }
        if (TextUtils.isEmpty(thirdBlockId)) {
            String errorMessage = ErrorMessages.get("blockId");
            AdLog.warn("NovaSdk_SigMobSplash", errorMessage);
            notifyFailure(10002, errorMessage);
            return;
        }
        if (TextUtils.isEmpty(appSecret)) {
            String errorMessage = ErrorMessages.get("appSecret");
            AdLog.warn("NovaSdk_SigMobSplash", errorMessage);
            notifyFailure(10002, errorMessage);
            return;
        }

        // State stays 1 while init is pending; the runnable moves it to 3 on success or 5 on any
        // throwable.
        this.state = 1;
        // Only the SDK is set up here; the splash ad itself is requested in show().
        this.mainHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    // The SDK gets the application from the activity; any throwable becomes error
                    // 10001 carrying its text.
                    SigmobSdkManager.getInstance().init(activity.getApplication(), appSecret, appKey);
                    state = 3;
                    if (SigmobSplashAd.this.adListener != null) {
                        SigmobSplashAd.this.adListener.onPlatformChosen(SigmobSplashAd.this.ourBlockId);
                    }
                } catch (Throwable e) {
                    AdLog.error("Fail to load splash ad: " + e);
                    state = 5;
                    if (SigmobSplashAd.this.adListener != null) {
                        SigmobSplashAd.this.adListener.onFailure(SigmobSplashAd.this.ourBlockId, 10001, "Unknown error: " + e);
                    }
                }
            }
        });
    }

    /**
     * The view is hidden on the main thread until the ad is presented, when the listener shows it.
     */
    @Override public void setContainer(final View view) {
        super.setContainer(view);
        if (view != null) {
            // Posted because visibility changes must run on the main thread and setContainer may
            // be called from elsewhere.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override public void show(final ViewGroup container, final String thirdBlockId, final String ourBlockId) {
        AdLog.info("NovaSdk_SigMobSplash", "SigMob: show ad [ " + thirdBlockId + " ]");
        // Request for the thirdBlockId placement with a fixed user id; auto-hide is left enabled
        // and the fetch delay set to 5.
        final WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(thirdBlockId, "User123", null);
        splashAdRequest.setDisableAutoHideAd(false);
        splashAdRequest.setFetchDelay(5);
        try {
            reportStage("03");
            // Constructing WindSplashAD on the main thread both requests and shows the ad, with
            // results delivered to a new SigmobSplashListener. The catch below wraps the reporting
            // and posting; the runnable itself runs later.
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    splashAd = new WindSplashAD(activityRef.get(), container, splashAdRequest, new SigmobSplashListener());
                    reportStage("14");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            state = 5;
            if (adListener != null) {
                adListener.onDismissedWithCode(this.ourBlockId, 2);
            }
        }
    }

    @Override public void onClose() {
        reportStage("07");
    }

    @Override public boolean isSdkAvailable() {
        return SigmobSdkManager.isAvailable();
    }

    @Override public void onPause() {

    }

    @Override public void onResume() {

    }

    @Override public void onDestroy() {
        // Only drops the reference to the ad object; no SDK teardown call is made.
        if (splashAd != null) {
            splashAd = null;
        }
    }

    private void reportStage(String stage) {
        // The block id is attached only when non-empty, and the SDK version is a fixed string
        // rather than a shared constant.
        AdReporter.ReportBuilder reportBuilder = new AdReporter.ReportBuilder()
                .setEventCode(stage)
                .setPriority(getPlatformInfo().getPriority())
                .setPrice(getPlatformInfo().getPrice())
                .setSdkVersion("2.20.0");
        if (!TextUtils.isEmpty(ourBlockId)) {
            reportBuilder.setOurBlockId(ourBlockId);
        }
        AdReporter.getInstance().report(reportBuilder);
    }

    /**
     * Uses the ourBlockId field, which load turns from null into "" before any check can fail.
     */
    private void notifyFailure(int errorCode, String reason) {
        state = 5;
        if (adListener != null) {
            adListener.onFailure(ourBlockId, errorCode, reason);
        }
    }
}
