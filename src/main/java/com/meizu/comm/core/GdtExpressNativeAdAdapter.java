/*
 * Loads GDT express native ads for one slot and turns each returned view into a
 * GdtExpressNativeAd. loadAd checks the app key and block ID, binds the block ID, reports the
 * start, initializes the SDK and asks the NativeExpressAD for ads; the inner listener then
 * receives results and per-view events. Load results go to the callback captured when the
 * NativeExpressAD was built, and per-view render, exposure, click and close events go to the
 * listener the matching wrapper registered in the inherited map.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtExpressNativeAdAdapter extends AbstractNativeAdAdapter<ExpressNativeAd> {
    public NativeExpressAD nativeAd;

    @Override
    public void loadAd(Activity activity, AdSlot adSlot) {
        super.loadAd(activity, adSlot);
        AdLog.info("MeiZuAds_ExpressGDTNativeAdAdapter", "[GDT] Start to load express native ad: "
                + "AppKey=" + getAppKey() + "， TPBlockId=" + getThirdBlockId());

        AdListener callback = getCallback();
        // Invalid input stops before setBlockId, so no start report is sent; the callback gets
        // event -1 with error 4001.
        if (adSlot == null || TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
            AdLog.warn("NullParams : [appKey=" + getAppKey() + "thirdBlockId=" + getThirdBlockId() + "]");
            setStatus(5);

            if (callback != null) {
                callback.onEvent(new AdEvent(-1, new AdError3(4001, "Invalid arguments.")));
            }
            return;
        }
        // Binding before reportEvent keeps the report from logging the missing-ID error.
        setBlockId(adSlot.getBlockId());
        setStatus(1);
        reportEvent("03");

        // The float sizes are truncated; for example an accepted size of 0 by 300.7 becomes
        // ADSize(-1, 300), since a non-positive width turns into -1 and a non-positive height into
        // -2.
        int acceptedWidth = (int) adSlot.getExpressViewAcceptedWidth();
        int acceptedHeight = (int) adSlot.getExpressViewAcceptedHeight();
        if (acceptedWidth <= 0) {
            acceptedWidth = -1;
        }
        if (acceptedHeight <= 0) {
            acceptedHeight = -2;
        }

        GdtSdkHelper.init(activity, getAppKey());

        // Built only on the first load: later loads reuse it, keeping the first call's size,
        // activity, block ID and callback.
        if (nativeAd == null) {
            nativeAd = new NativeExpressAD(activity, new ADSize(acceptedWidth, acceptedHeight), getThirdBlockId(),
                    new GdtNativeAdListener(callback));
            VideoOption option = new VideoOption.Builder()
                    .setNeedCoverImage(true)
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setEnableUserControl(false)
                    .setNeedProgressBar(false)
                    .setAutoPlayPolicy(0)
                    .build();
            nativeAd.setVideoOption(option);

            nativeAd.setVideoPlayPolicy(1);
        }

        // A non-positive count asks for one ad.
        int adCount = adSlot.getAdCount();
        if (adCount <= 0) {
            adCount = 1;
        }
        nativeAd.loadAD(adCount);
    }

    @Override
    public boolean isSdkInitialized() {
        return GdtSdkHelper.isAvailable(AppContextHolder.context);
    }

    @Override
    public String getSdkVersion() {
        return SdkConstants.SdkVersion.GDT;
    }

    /**
     * Receives the SDK's load results and per-view events; the callback it holds is the adapter's
     * callback at the time nativeAd was first built.
     */
    class GdtNativeAdListener implements NativeExpressAD.NativeExpressADListener {
        public AdListener callback;

        public GdtNativeAdListener(AdListener callback) {
            this.callback = callback;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A success callback with no views is treated as a failed load: status 5 and event 2
            // with error 1001.
            if (list == null || list.isEmpty()) {
                AdLog.warn("MeiZuAds_ExpressGDTNativeAdAdapter",
                        "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
                setStatus(5);
                if (callback != null) {
                    callback.onEvent(new AdEvent(2,
                            new AdError3(1001, "No AD ready.")));
                }
                return;
            }
            AdLog.info("MeiZuAds_ExpressGDTNativeAdAdapter", "Express native ads load success : " + list);
            List<ExpressNativeAd> ads = new ArrayList<>();
            for (NativeExpressADView ad : list) {
                // The adapter is passed both as owner and as callback, so each wrapper's render
                // events come back through onEvent.
                ads.add(new GdtExpressNativeAd(GdtExpressNativeAdAdapter.this, ad, GdtExpressNativeAdAdapter.this));
            }
            // Ads are stored before the callback runs, so a callback reading getAds sees this
            // load's list; status goes to 3 before the report and to 4 only after the callback
            // returns.
            setAds(ads);
            setStatus(3);
            reportEvent("04");
            if (callback != null) {
                callback.onEvent(new AdEvent(1, GdtExpressNativeAdAdapter.this));
            }
            setStatus(4);
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            AdLog.warn("MeiZuAds_ExpressGDTNativeAdAdapter", "Render ads failed...");
            setStatus(5);
            // The view is the key the matching GdtExpressNativeAd registered under; with no
            // listener registered the failure is only logged and kept as status 5.
            ExpressNativeAd.NativeAdInteractionListener interactionListener = interactionListeners.get(adView);
            if (interactionListener != null) {
                interactionListener.onRenderFail(1002,
                        "Show error : AD template rendering failed.");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            AdLog.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Render ads success...");
            ExpressNativeAd.NativeAdInteractionListener interactionListener = interactionListeners.get(adView);
            if (interactionListener != null) {
                interactionListener.onRenderSuccess();
            }
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            AdLog.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Display ads success...");
            // Reports the same code the base sends for event type 4, but directly, without going
            // through onEvent.
            reportEvent("05");
            ExpressNativeAd.NativeAdInteractionListener interactionListener = interactionListeners.get(adView);
            if (interactionListener != null) {
                interactionListener.onAdShow();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            AdLog.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Click ads success...");
            reportEvent("06");
            ExpressNativeAd.NativeAdInteractionListener interactionListener = interactionListeners.get(adView);
            if (interactionListener != null) {
                interactionListener.onAdClick();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {
            AdLog.debug("MeiZuAds_ExpressGDTNativeAdAdapter", "Close ads success...");
            reportEvent("07");
            ExpressNativeAd.NativeAdInteractionListener interactionListener = interactionListeners.get(adView);
            if (interactionListener != null) {
                interactionListener.onAdClosed();
            }
        }

        @Override
        public void onNoAD(AdError error) {
            AdLog.warn("MeiZuAds_ExpressGDTNativeAdAdapter",
                    "Load ads failed, method '#onADLoaded' is invoked, but no data return.");
            setStatus(5);
            if (callback != null) {
                // The SDK's code and message are joined into the message under error 1001, for
                // example code 5004 with message "x" gives "5004:x".
                callback.onEvent(new AdEvent(2,
                        new AdError3(1001, error.getErrorCode() + ":" + error.getErrorMsg())));
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {

        }
    }
}
