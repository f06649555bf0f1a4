/*
 * Adapts the Baidu banner SDK to the shared provider contract: loadAd builds a hidden AdView
 * inside a BannerAdView container on the activity's content root so the SDK can load it, and
 * showAd moves that container into the caller's view group. The SDK callbacks and both methods
 * share the volatile flags firstShow, loadPending and displayed, which each load resets. They
 * report progress through notifyStatus, reportStatus and reportEvent. loadAd and showAd post their
 * view work to a main-looper handler. destroyBanner ends a banner's life and is reached from the
 * SDK close callback, the container close listener and onDetach.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.baidu.mobads.AdSize;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

public class BaiduBannerAdapter extends BaseAdProvider {
    /**
     * Created in loadAd's runnable and nulled by destroyBanner; showAd refuses to run while it is
     * null.
     */
    public AdView adView;
    /**
     * Holds adView; it is first attached invisibly to the activity content root, then moved into
     * the caller's group by showAd.
     */
    public BannerAdView container;
    /**
     * Bound to the main looper, so the view work posted by loadAd and showAd runs on the main
     * thread whatever thread calls them.
     */
    public Handler adViewHandler;

    /**
     * Per-load flags, reset together in loadAd's runnable: firstShow stays true until a display is
     * reported, loadPending stays true until a ready is reported, and displayed is true only
     * between a successful showAd and a failure, close or detach.
     */
    public volatile boolean firstShow = true;
    public volatile boolean loadPending = true;
    public volatile boolean displayed = false;
    /**
     * Created on the first loadAd and reused by every later load and every new AdView.
     */
    public AdViewListener adViewListener;

    public BaiduBannerAdapter() {
        this.adViewHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public boolean isAvailable() {
        return BaiduSdkHelper.isAvailable(AppContextHolder.context);
    }

    @Override
    public String getSdkName() {
        return "Baidu";
    }

    @Override
    public void loadAd(@NonNull final Activity activity) {
        // Both the app key and the block id must be non-empty; otherwise status 12 is reported
        // with the two values and nothing is loaded.
        if (!TextUtils.isEmpty(this.getAppKey()) && !TextUtils.isEmpty(this.getBlockId())) {
            if (this.adViewListener == null) {
                this.adViewListener = new AdViewListener() {
                    @Override
                    public void onAdSwitch() {
                        AdLog.debug("MeiZuAds_BaiduBanner", "The ads success switch.");
                    }

                    @Override
                    public void onAdReady(AdView adView) {
                        AdLog.debug("MeiZuAds_BaiduBanner", "Load ad success.");

                        try {
                            // The loaded AdView is detached from the hidden container, and the
                            // container from the content root; showAd re-attaches both in the
                            // caller's group. A failure here is only logged, and the ready report
                            // still goes ahead.
                            BaiduBannerAdapter.this.container.removeAllViews();
                            ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(BaiduBannerAdapter.this.container);
                        } catch (Throwable t) {
                            AdLog.error("MeiZuAds_BaiduBanner", "Failed to remove BannerView form activity root view.");
                        }

                        // Only the first ready after each load reports event 04 and status 11,
                        // which showAd requires.
                        if (BaiduBannerAdapter.this.loadPending) {
                            BaiduBannerAdapter.this.loadPending = false;
                            BaiduBannerAdapter.this.notifyStatus(11);
                            BaiduBannerAdapter.this.reportEvent("04");
                        }

                    }

                    @Override
                    public void onAdFailed(String reason) {
                        AdLog.debug("MeiZuAds_BaiduBanner", "Load ad failure: " + reason);
                        // Each failure reports status 12; unlike ready, there is no per-load
                        // guard.
                        BaiduBannerAdapter.this.displayed = false;
                        BaiduBannerAdapter.this.notifyStatus(12);
                    }

                    @Override
                    public void onAdShow(JSONObject info) {
                        AdLog.debug("MeiZuAds_BaiduBanner", "The ad on show.");
                        AdLog.error("MeiZuAds_BaiduBanner", "BaiduBannerView width: " + BaiduBannerAdapter.this.adView.getWidth() + ", height: " + BaiduBannerAdapter.this.adView.getHeight());
                        // Shows reported while the banner is still hidden, before showAd sets
                        // displayed, are not counted, nor any after the first of this load.
                        if (BaiduBannerAdapter.this.displayed && BaiduBannerAdapter.this.firstShow) {
                            AdLog.debug("MeiZuAds_BaiduBanner", "Display ad success.");
                            BaiduBannerAdapter.this.firstShow = false;
                            BaiduBannerAdapter.this.notifyStatus(13);
                            BaiduBannerAdapter.this.reportEvent("05");
                        }

                    }

                    @Override
                    public void onAdClick(JSONObject info) {
                        AdLog.debug("MeiZuAds_BaiduBanner", "The ad clicked.");
                        BaiduBannerAdapter.this.reportClick();
                        BaiduBannerAdapter.this.reportEvent("06");
                    }

                    @Override
                    public void onAdClose(JSONObject info) {
                        AdLog.debug("MeiZuAds_BaiduBanner", "The ad closed.");
                        BaiduBannerAdapter.this.destroyBanner();
                    }
                };
            }

            // Status 10 and event 03 are reported at once on the calling thread, before the posted
            // runnable builds any view.
            this.notifyStatus(10);
            this.reportEvent("03");
            this.adViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The SDK is initialized with the app key on every load, before the AdView is
                    // built.
                    BaiduSdkHelper.getInstance().init(activity, BaiduBannerAdapter.this.getAppKey());
                    // Each load builds a new AdView and gives it the shared listener.
                    BaiduBannerAdapter.this.adView = new AdView(activity, AdSize.Banner, BaiduBannerAdapter.this.getBlockId());
                    BaiduBannerAdapter.this.adView.setListener(BaiduBannerAdapter.this.adViewListener);
                    BaiduBannerAdapter.this.container = new BannerAdView(activity);
                    // Closing the container destroys the banner in the same way as the SDK close
                    // callback.
                    BaiduBannerAdapter.this.container.setCloseListener(new CloseListener() {
                        @Override
                        public void onContainerClosed() {
                            AdLog.debug("MeiZuAds_BaiduBanner", "The ad closed container close.");
                            BaiduBannerAdapter.this.destroyBanner();
                        }
                    });

                    // The banner is attached hidden to the activity so that the SDK can load it.
                    BaiduBannerAdapter.this.container.setVisibility(View.INVISIBLE);
                    BaiduBannerAdapter.this.container.addView(BaiduBannerAdapter.this.adView);
                    // The flags are reset inside the runnable, just before the container is
                    // attached, so callbacks from this load see fresh values: the new banner is
                    // not displayed until showAd.
                    BaiduBannerAdapter.this.firstShow = true;
                    BaiduBannerAdapter.this.loadPending = true;
                    BaiduBannerAdapter.this.displayed = false;
                    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(BaiduBannerAdapter.this.container);
                }
            });
        } else {
            String message = "NullParams : [appKey=" + this.getAppKey() + "thirdBlockId=" + this.getBlockId() + "]";
            AdLog.warn(message);
            this.reportStatus(12, message);
        }
    }

    @Override
    public void showAd(@NonNull final ViewGroup adContainer, @NonNull final Activity activity) {
        // Showing needs status 11 from onAdReady and a live adView; otherwise status 14 is
        // reported and no view is touched.
        if (this.getStatus() == 11 && this.adView != null) {
            this.adViewHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The adView is detached from the container, and the container from
                        // whatever parent it has, so both can be re-added without a parent
                        // conflict.
                        BaiduBannerAdapter.this.container.removeAllViews();
                        if (BaiduBannerAdapter.this.container.getParent() != null) {
                            ((ViewGroup) BaiduBannerAdapter.this.container.getParent()).removeView(BaiduBannerAdapter.this.container);
                        }

                        // The caller's group is cleared and given the container at full size.
                        adContainer.setVisibility(View.VISIBLE);
                        adContainer.removeAllViews();
                        adContainer.addView(BaiduBannerAdapter.this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        BaiduBannerAdapter.this.container.removeAllViews();
                        // Example: a group 1080 pixels wide gives a 1080 x 162 banner. The width
                        // is read at this moment, so a group not yet laid out gives 0 x 0.
                        int width = adContainer.getWidth();
                        int height = BaiduBannerAdapter.this.computeHeight(width);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                        // The banner is centred in the full-size container.
                        params.gravity = Gravity.CENTER;
                        BaiduBannerAdapter.this.container.addView(BaiduBannerAdapter.this.adView, params);
                        BaiduBannerAdapter.this.adView.setVisibility(View.VISIBLE);
                        BaiduBannerAdapter.this.container.setVisibility(View.VISIBLE);
                        // Setting displayed here lets later onAdShow calls pass their first check.
                        BaiduBannerAdapter.this.displayed = true;
                        BaiduBannerAdapter.this.reportEvent("14");
                        // This block and onAdShow both clear firstShow when they report. Once
                        // either has reported event 05 and status 13 for a load, the other skips.
                        if (BaiduBannerAdapter.this.firstShow) {
                            AdLog.debug("MeiZuAds_BaiduBanner", "First display of baidu banner ads.");
                            BaiduBannerAdapter.this.firstShow = false;
                            BaiduBannerAdapter.this.reportEvent("05");
                            BaiduBannerAdapter.this.notifyStatus(13);
                        }

                    } catch (Throwable e) {
                        // Any failure while moving the views clears displayed and reports status
                        // 14.
                        e.printStackTrace();
                        BaiduBannerAdapter.this.displayed = false;
                        BaiduBannerAdapter.this.reportStatus(14, "Internal error!");
                    }
                }
            });
        } else {
            AdLog.warn("MeiZuAds_BaiduBanner", "AD is no ready, but call show()");
            this.reportStatus(14, "AD is no ready, but call show()");
        }
    }

    // Banner height for the given width (20:3 aspect ratio).
    private int computeHeight(int width) {
        // Integer division rounds down: a width of 1000 gives 150, and a width of 10 gives 1.
        return width * 3 / 20;
    }

    /**
     * Event 07 is reported only when an AdView exists, but status 16 is reported on every call, so
     * repeated closes report 16 again.
     */
    private void destroyBanner() {
        this.displayed = false;
        if (this.adView != null) {
            this.container.removeView(this.adView);
            this.adView.destroy();
            this.reportEvent("07");
            // Nulling adView makes showAd refuse until the next load, and later calls skip the
            // destroy.
            this.adView = null;
        }

        this.notifyStatus(16);
    }

    @Override
    public String getSdkVersion() {
        return "5.8.1";
    }

    @Override
    public void onDetach() {
        AdLog.debug("MeiZuAds_BaiduBanner", "The ad closed detach from window ");
        this.destroyBanner();
    }
}
