/*
 * Adapts the GDT unified banner SDK to the shared provider contract. loadAd reports the start,
 * then on the UI thread initializes the SDK, destroys any previous view and loads a fresh
 * UnifiedBannerView. That view's GdtBannerListener turns SDK callbacks into status codes and
 * events. The view stays detached until showAd puts it into the caller's group, and onDetach
 * removes and destroys it. loadPending is set by each load, so only the first receive callback
 * after it reports readiness.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

public class GdtBannerAdapter extends BaseAdProvider {
    public static final String TAG = "MeiZuAds_" + GdtBannerAdapter.class.getSimpleName();
    public UnifiedBannerView gdtBannerView;
    /**
     * Set by each loadAd and cleared by the first onADReceive after it.
     */
    public volatile boolean loadPending = false;

    @Override
    public String getSdkName() {
        return "GDT";
    }

    @Override
    public void loadAd(@NonNull final Activity activity) {
        if (!TextUtils.isEmpty(this.getAppKey()) && !TextUtils.isEmpty(this.getBlockId())) {
            AdLog.debug(TAG, String.format("[GDT] Load banner ad tpAppKey=%s, tpBlockId=%s", this.getAppKey(), this.getBlockId()));
            this.loadPending = true;
            this.reportEvent("03");
            this.notifyStatus(10);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GdtSdkHelper.init(activity, GdtBannerAdapter.this.getAppKey());
                    // A view from an earlier load is detached and destroyed before it is replaced,
                    // so at most one view is kept.
                    if (gdtBannerView != null) {
                        if (gdtBannerView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) gdtBannerView.getParent()).removeView(gdtBannerView);
                        }

                        gdtBannerView.destroy();
                    }

                    // Each view gets its own listener instance, and all of them report through
                    // this adapter.
                    gdtBannerView = new UnifiedBannerView(activity, getBlockId(), new GdtBannerListener());
                    gdtBannerView.setDownConfirmPolicy(DownAPPConfirmPolicy.Default);
                    gdtBannerView.loadAD();
                }
            });
        } else {
            String message = "NullParams : [appKey=" + this.getAppKey() + "thirdBlockId=" + this.getBlockId() + "]";
            AdLog.warn(message);
            this.reportStatus(12, message);
        }
    }

    @Override
    public void showAd(@NonNull final ViewGroup container, @NonNull final Activity activity) {
        // Only status 11 may show. The view itself is checked later on the UI thread, because it
        // can be nulled in the meantime.
        if (this.getStatus() != 11) {
            AdLog.warn(TAG, "AD is no ready, but call show()");
            this.reportStatus(14, "AD is no ready, but call show()");
        } else {
            AdLog.debug(TAG, String.format("[GDT] Show banner ad tpAppKey=%s, tpBlockId=%s", this.getAppKey(), this.getBlockId()));
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gdtBannerView != null) {
                        GdtBannerAdapter.this.reportEvent("14");
                        container.setVisibility(View.VISIBLE);
                        container.removeAllViews();
                        // The caller's group is cleared, so the banner is its only child and fills
                        // it.
                        container.addView(gdtBannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        AdLog.warn(GdtBannerAdapter.TAG, "[GDT] Banner view has been destroyed.");
                        GdtBannerAdapter.this.reportStatus(14, "Banner view has been destroyed.");
                    }

                }
            });
        }
    }

    @Override
    public String getSdkVersion() {
        return SdkConstants.SdkVersion.GDT;
    }

    @Override
    public void onDetach() {
        // Nothing is reported when no view exists, so a second detach is silent.
        if (this.gdtBannerView != null) {
            if (this.gdtBannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.gdtBannerView.getParent()).removeView(this.gdtBannerView);
            }

            this.gdtBannerView.destroy();
            this.gdtBannerView = null;
            this.reportEvent("07");
            this.notifyStatus(16);
        }

    }

    @Override
    public boolean isAvailable() {
        return GdtSdkHelper.isAvailable(AppContextHolder.context);
    }

    class GdtBannerListener implements UnifiedBannerADListener{
        private GdtBannerListener() {
        }

        @Override
        public void onNoAD(AdError error) {
            AdLog.warn(GdtBannerAdapter.TAG, "GDT #onNoAd : errorCode=" + error.getErrorCode() + ",msg=" + error.getErrorMsg());
            // Each no-ad callback reports status 12, with no per-load guard.
            GdtBannerAdapter.this.notifyStatus(12);
        }

        @Override
        public void onADReceive() {
            AdLog.debug(GdtBannerAdapter.TAG, "GDT #onADReceive");
            // Only the first receive after a load reports event 04 and status 11.
            if (loadPending) {
                loadPending = false;
                reportEvent("04");
                GdtBannerAdapter.this.notifyStatus(11);
            }

        }

        @Override
        public void onADExposure() {
            AdLog.debug(GdtBannerAdapter.TAG, "GDT #onADExposure");
            // Unlike receive, every exposure reports, with no first-time guard.
            reportEvent("05");
            GdtBannerAdapter.this.notifyStatus(13);
        }

        @Override
        public void onADClosed() {
            AdLog.debug(GdtBannerAdapter.TAG, "GDT #onADClosed");
            // Reports the close but leaves the view in place; onDetach or the next load destroys
            // it.
            reportEvent("07");
            GdtBannerAdapter.this.notifyStatus(16);
        }

        /**
         * The leave-app and overlay callbacks are ignored.
         */
        @Override
        public void onADLeftApplication() {
        }

        @Override
        public void onADOpenOverlay() {
        }

        @Override
        public void onADCloseOverlay() {
        }

        @Override
        public void onADClicked() {
            AdLog.debug(GdtBannerAdapter.TAG, "GDT #onADClicked");
            reportEvent("06");
            reportClick();
        }
    }
}
