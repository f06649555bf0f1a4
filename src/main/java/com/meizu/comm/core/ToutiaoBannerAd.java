/*
 * Loads and shows one express banner through the ByteDance open ad SDK. loadAd checks the keys and
 * reports 10, then, on the container's queue, measures the container, gets an ad manager and sends
 * a banner request. ToutiaoBannerAdListener keeps the first returned ad, binds its interaction
 * callbacks and renders it, and a successful render stores the view and reports 11. showAd needs
 * status 11 and a loaded ad before placing that view in the container on the UI thread, and
 * onDetach destroys the ad.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class ToutiaoBannerAd extends BaseAdProvider {

    public static final String TAG = "MeiZuAds_" + ToutiaoBannerAd.class.getSimpleName();

    public TTAdManager adManager;
    public TTAdNative adNative;
    public AdSlot adSlot;
    public TTNativeExpressAd expressAd;

    public View adView;
    public int bannerWidth;
    public int bannerHeight;
    public long loadStartTime;
    public String appName;

    public ToutiaoBannerAd() {
        // At this point the width and height fields still hold zero, so this slot has no measured
        // size; loadAd replaces it with one built after measureBanner.
        adSlot = new AdSlot.Builder()
                .setCodeId(getBlockId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(bannerWidth, bannerHeight)
                .setImageAcceptedSize(640, 320)
                .setUserID("user123")
                .build();
    }

    /**
     * 渲染广告的时候需要获取到广告的宽和高，设置到AdSlot中。
     */
    private void measureBanner(ViewGroup container) {
        // Converts the container's pixel size to dp, because the slot's express size is set from
        // these values.
        bannerWidth = DensityUtils.pxToDp(container.getContext(), container.getWidth());
        bannerHeight = DensityUtils.pxToDp(container.getContext(), container.getHeight());
        if (bannerWidth <= 0) {
            bannerWidth = 320;
        } else {
            // For example, if the container measures 400 dp and the screen is 360 dp wide, the
            // width becomes 360. A width of 0 becomes 320 and a height of 0 becomes 50.
            int sWidth = (int) ScreenUtils.getScreenWidthDp(container.getContext());
            // Banner宽度不超过屏幕宽度
            if (bannerWidth > sWidth) {
                bannerWidth = sWidth;
            }
        }
        if (bannerHeight <= 0) {
            bannerHeight = 50;
        }
    }

    private void bindExpressAd(TTNativeExpressAd ad) {
        // A show reports 13, and a render success stores the view that showAd later inserts and
        // reports 11. A render failure reports 12. Render times are measured from loadStartTime.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdLog.debug(TAG, "onAdClicked, type is " + type);
                reportEvent("06");
                reportClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                AdLog.debug(TAG, "onAdShow, type is " + type);
                reportEvent("05");
                notifyStatus(13);
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                AdLog.warn(TAG, "render fail:" + (System.currentTimeMillis() - loadStartTime));
                reportStatus(12, "Ad loadAd success, but ad render failed.");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                AdLog.debug(TAG, "render suc:" + (System.currentTimeMillis() - loadStartTime) + ", width=" + width + ", height=" + height);
                adView = view;
                reportEvent("04");
                notifyStatus(11);
            }
        });
        // The download listener is attached only for ads whose interaction type is 4, and all its
        // callbacks are empty.
        if (ad.getInteractionType() != 4) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    @Override
    public boolean isAvailable() {
        return ComponentInitializer.isAvailable();
    }

    @Override
    public void loadAd(@NonNull final Activity activity) {
        // A missing app key or block id fails with 12 before the 10 notice and before any SDK
        // call.
        if (TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getBlockId())) {
            String xMsg = "NullParams : " + "[appKey=" + getAppKey() + "thirdBlockId=" + getBlockId() + "]";
            AdLog.warn(xMsg);
            reportStatus(12, xMsg);
            return;
        }
        AdLog.debug(TAG, String.format("[Toutiao] Load banner ad tpAppKey=%s, tpBlockId=%s", getAppKey(), getBlockId()));

        notifyStatus(10);

        // The app name is resolved from the activity only once and then reused on later loads.
        if (StringUtils.isEmpty(appName)) {
            appName = AppNameResolver.resolve(activity);
        }

        AdLog.verbose("TT Start time : " + System.nanoTime());

        final ViewGroup container = getListener().getContainer();
        // post moves the measuring and the request onto the container's message queue, so the size
        // is read on the UI thread after this call returns.
        container.post(new Runnable() {
            @Override
            public void run() {
                measureBanner(container);
                AdLog.debug(TAG, "BannerWidth: " + bannerWidth + ", BannerHeight: " + bannerHeight);

                // A manager is requested on every load, but the native loader is created once and
                // reused.
                adManager = ComponentInitializer.createAdManager(getAppKey(), appName, activity.getApplicationContext());

                if (adManager != null) {
                    if (adNative == null) {
                        adNative = adManager.createAdNative(activity);
                    }
                    adSlot = new AdSlot.Builder()
                            .setCodeId(getBlockId())
                            .setSupportDeepLink(true)
                            .setAdCount(1)
                            .setExpressViewAcceptedSize(bannerWidth, bannerHeight)
                            .setImageAcceptedSize(640, 320)
                            .setUserID("user123")
                            .build();
                    adNative.loadBannerExpressAd(adSlot, new ToutiaoBannerAdListener());
                    // "03" is reported as soon as the request is issued, before any result
                    // arrives.
                    reportEvent("03");
                } else {
                    reportStatus(12, "Ad platform is not available.");
                }
            }
        });
    }

    @Override
    public void showAd(@NonNull final ViewGroup container, @NonNull final Activity activity) {
        // Status 11 is the code onRenderSuccess passes to notifyStatus, so an ad that has loaded
        // but not yet rendered fails here with 14.
        if (getStatus() != 11 || expressAd == null) {
            AdLog.warn(TAG, "AD is no ready, but call show");
            reportStatus(14, "AD is no ready, but call show");
            return;
        }
        AdLog.debug(TAG, String.format("[Toutiao] Show banner ad tpAppKey=%s, tpBlockId=%s", getAppKey(), getBlockId()));
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adView is assigned only in onRenderSuccess, so this catches a ready state
                // without a rendered view.
                if (adView == null) {
                    AdLog.warn(TAG, "AD is ready, but view is null");
                    reportStatus(14, "AD is ready, but view is null");
                    return;
                }
                // Refusing the ad or selecting a reason clears the container and reports dismissal
                // with 16; cancelling only logs.
                expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onCancel() {
                            AdLog.debug(TAG, "TTBanner #onCancel");
                        }
                        @Override
                        public void onRefuse() {
                            AdLog.debug(TAG, "TTBanner #onRefuse");
                            container.removeAllViews();
                            reportEvent("07");
                            notifyStatus(16);
                        }
                        @Override
                        public void onSelected(int key, String value) {
                            AdLog.debug(TAG, "TTBanner #onSelected : " + value);
                            container.removeAllViews();
                            reportEvent("07");
                            notifyStatus(16);
                        }
                    });
                reportEvent("14");
                // Clearing first keeps a single ad view in the container, and the added view fills
                // it.
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    @Override
    public String getSdkName() {
        return "Toutiao";
    }

    @Override
    public String getSdkVersion() {
        return "3.2.5.1";
    }

    @Override
    public void onDetach() {
        // Dismissal is reported even when no ad was ever loaded.
        TTNativeExpressAd ad = this.expressAd;
        if (ad != null) {
            ad.destroy();
        }
        reportEvent("07");
        notifyStatus(16);
    }

    class ToutiaoBannerAdListener implements TTAdNative.NativeExpressAdListener {

        private ToutiaoBannerAdListener() {
        }

        @Override
        public void onError(int code, String message) {
            // Error 40018 gets an extra Android log line about a package-name mismatch. Every
            // error reports 12 with the SDK's message.
            if (code == 40018) {
                Log.e("mz_mob_tag", "Toutiao: The package names do not match." + message);
            }
            AdLog.warn(TAG, "onError, errorCode " + code + ", msg " + message);
            reportStatus(12, message);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            AdLog.debug(TAG, "#onNativeExpressAdLoad " + list);
            if (list == null || list.size() == 0) {
                reportStatus(12, "Ad loadAd method is invoked, but ad data list is empty.");
                return;
            }
            // Only the first ad is used. Its slide interval comes from the provider's refresh
            // interval.
            expressAd = list.get(0);
            expressAd.setSlideIntervalTime(getRefreshInterval());
            bindExpressAd(expressAd);
            // Set right before render, so the render callbacks log only the time spent rendering,
            // in milliseconds.
            loadStartTime = System.currentTimeMillis();
            expressAd.render();
        }
    }
}
