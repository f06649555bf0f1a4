/*
 * Adapts the Mintegral banner SDK to the shared provider contract. loadAd resets the per-load
 * flags and posts a MintegralLoadTask, which measures the container and initializes the SDK. The
 * init callback then calls createBanner, which builds the MTGBannerView once and loads it. The SDK
 * listener turns load, impression, click and close callbacks into status codes and events, guarded
 * by impressed and resultReported. showAd adds the loaded view to the caller's group, and onDetach
 * or a banner close releases it.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

import java.util.concurrent.TimeUnit;

public class MintegralBannerAdapter extends BaseAdProvider {
    /**
     * Container size recorded by measure, with defaults of 320 and 50 when the container has no
     * size yet.
     */
    public int width;
    public int height;
    /**
     * Built once by createBanner and nulled by releaseBanner; showAd refuses while it is null.
     */
    public MTGBannerView bannerView;
    /**
     * impressed is reset on each load and on detach. resultReported is reset on each load and
     * stays set once either result of that load has been reported.
     */
    public boolean impressed = false;
    public boolean resultReported = false;

    @Override
    public boolean isAvailable() {
        return MintegralSdkManager.isAvailable();
    }

    @Override
    public String getSdkName() {
        return "Mintegral";
    }

    @Override
    public void loadAd(@NonNull final Activity activity) {
        if (!TextUtils.isEmpty(this.getAppKey()) && !TextUtils.isEmpty(this.getBlockId())) {
            AdLog.debug("MeiZuAds_MintegralBannerAdapter", String.format("[Mintegral] Load banner ad tpAppKey=%s, appSecret=%s, tpBlockId=%s", this.getAppKey(), "***", this.getBlockId()));
            this.notifyStatus(10);
            this.reportEvent("03");
            // Both flags are cleared before the task is posted, so the listener's guards apply
            // afresh to this load.
            this.impressed = false;
            this.resultReported = false;
            // setListener must have been called before loading, since its container is the one
            // that measure reads.
            ViewGroup container = this.getListener().getContainer();
            ThreadUtils.post(new MintegralLoadTask(this, container, activity));
        } else {
            String message = "NullParams : [appKey=" + this.getAppKey() + "thirdBlockId=" + this.getBlockId() + "]";
            AdLog.warn(message);
            this.reportStatus(12, message);
        }
    }

    @Override
    public void showAd(@NonNull ViewGroup adContainer, @NonNull Activity activity) {
        // Needs status 11 and a view. Unlike loading, this runs directly on the calling thread.
        if (this.getStatus() == 11 && this.bannerView != null) {
            this.reportEvent("14");
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            // The view fills the caller's group, which is cleared first so that the banner is its
            // only child.
            this.bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            adContainer.addView(this.bannerView);
        } else {
            AdLog.warn("MeiZuAds_MintegralBannerAdapter", "AD is no ready, but call show");
            this.reportStatus(14, "AD is no ready, but call show");
        }
    }

    @Override
    public String getSdkVersion() {
        return "10.2.4";
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing impressed lets a later onLoadSuccessed report status 11 again.
        this.impressed = false;
        this.releaseBanner();
    }

    private void releaseBanner() {
        // Event 07 and status 16 are reported only when a view existed, so repeated releases are
        // silent. Nulling the view makes showAd refuse and makes the next createBanner build a new
        // one.
        if (this.bannerView != null) {
            if (this.bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.bannerView.getParent()).removeView(this.bannerView);
            }

            this.bannerView.release();
            this.bannerView = null;
            this.reportEvent("07");
            this.notifyStatus(16);
        }

    }

    void measure(ViewGroup adContainer) {
        this.width = adContainer.getWidth();
        this.height = adContainer.getHeight();
        // Example: a width of 0 becomes 320, and a width of 2000 on a 1080-pixel screen becomes
        // 1080. A height of 0 or less becomes 50, and larger heights are kept.
        if (this.width <= 0) {
            this.width = 320;
        } else {
            int maxWidth = ScreenUtils.getScreenWidth(adContainer.getContext());
            if (this.width > maxWidth) {
                this.width = maxWidth;
            }
        }

        if (this.height <= 0) {
            this.height = 50;
        }

    }

    void createBanner(@NonNull final Activity activity) {
        // The view and its listener are built only once and reused by later loads until
        // releaseBanner nulls them, while load() runs on every call.
        if (this.bannerView == null) {
            this.bannerView = new MTGBannerView(activity);
            this.bannerView.init(new BannerSize(3, 320, 50), this.getBlockId());
            this.bannerView.setAllowShowCloseBtn(true);
            // Here getRefreshTime returns seconds, so 30000 ms becomes 30.
            this.bannerView.setRefreshTime(this.getRefreshTime());
            this.bannerView.setBannerAdListener(new BannerAdListener() {
                @Override
                public void onLoadFailed(String value) {
                    AdLog.warn("MeiZuAds_MintegralBannerAdapter", "#onLoadFailed 22 , reason : " + value);
                    // After an impression or a result reported for this load, failures no longer
                    // report status 12.
                    if (MintegralBannerAdapter.this.impressed || MintegralBannerAdapter.this.resultReported) {
                        return;
                    }

                    MintegralBannerAdapter.this.resultReported = true;
                    AdLog.warn("MeiZuAds_MintegralBannerAdapter", "#onLoadFailed, reason : " + value);
                    MintegralBannerAdapter.this.reportStatus(12, String.format("Mintegral banner ad load fail, %s", value));
                }

                @Override
                public void onLoadSuccessed() {
                    AdLog.info("MeiZuAds_MintegralBannerAdapter", "#onLoadSuccessed");
                    // After an impression, further successes are silent until the next load or
                    // detach clears impressed. A success after a reported failure still reports
                    // status 11, since only impressed is checked.
                    if (MintegralBannerAdapter.this.impressed) {
                        return;
                    }

                    MintegralBannerAdapter.this.resultReported = true;
                    MintegralBannerAdapter.this.notifyStatus(11);
                    MintegralBannerAdapter.this.reportEvent("04");
                }

                @Override
                public void onLogImpression() {
                    AdLog.debug("MeiZuAds_MintegralBannerAdapter", "#onLogImpression");
                    // Every impression reports event 05 and status 13. Setting impressed also
                    // silences later successes and failures of this load.
                    MintegralBannerAdapter.this.impressed = true;
                    MintegralBannerAdapter.this.reportEvent("05");
                    MintegralBannerAdapter.this.notifyStatus(13);
                }

                @Override
                public void onClick() {
                    AdLog.debug("MeiZuAds_MintegralBannerAdapter", "#onClick ");
                    MintegralBannerAdapter.this.reportEvent("06");
                    MintegralBannerAdapter.this.reportClick();
                }

                @Override
                public void onCloseBanner() {
                    AdLog.debug("MeiZuAds_MintegralBannerAdapter", "#onCloseBanner ");
                    // releaseBanner reports event 07 and status 16.
                    MintegralBannerAdapter.this.releaseBanner();
                }

                @Override
                public void showFullScreen() {
                    AdLog.debug("MeiZuAds_MintegralBannerAdapter", "#showFullScreen");
                }

                @Override
                public void closeFullScreen() {
                    AdLog.debug("MeiZuAds_MintegralBannerAdapter", "#closeFullScreen");
                }

                @Override
                public void onLeaveApp() {
                    AdLog.debug("MeiZuAds_MintegralBannerAdapter", "#onLeaveApp");
                }
            });
        }

        this.bannerView.load();
    }

    // Mintegral expects the refresh time in seconds.
    @Override
    public int getRefreshTime() {
        // Example: the base clamp gives a range of 5 to 120; an interval of 30000 gives 30, and
        // 1500 is clamped to 5000, giving 5.
        return (int) TimeUnit.MILLISECONDS.toSeconds(super.getRefreshTime());
    }
}
