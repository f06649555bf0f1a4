/*
 * Loads Mintegral native campaigns and wraps each in a MintegralExpressNativeAd. loadAd validates
 * the keys, keeps the activity weakly, binds the block ID and reports the start, then initializes
 * the SDK asynchronously; only on init success does it build a MtgNativeHandler, attach the
 * listener and load. The handler also serves the wrappers: they register and unregister their
 * views through it, and clicks are routed to listeners by campaign through the inherited map.
 * After each result that arrives through onAdLoaded, a preload of the same unit is requested.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.meizu.ads.AdSlot;
import com.meizu.ads.nativead2.ExpressNativeAd;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MintegralExpressNativeAdAdapter extends AbstractNativeAdAdapter<ExpressNativeAd> {
    /**
     * A boxed Integer 3, put as-is into both the load and preload property maps.
     */
    public static final Object AD_NUM = 3; // 每次拉取的广告数量

    /**
     * Held weakly so the adapter does not keep the activity alive; getActivity gives null before
     * the first valid load or after collection.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Null until SDK init reports success, and replaced by a new handler each time it does;
     * registerView fails while it is null.
     */
    public MtgNativeHandler nativeHandler;
    @Override
    public boolean isSdkInitialized() {
        return MintegralSdkManager.isAvailable();
    }

    @Override
    public String getSdkVersion() {
        return "10.2.4";
    }

    @Override
    public void loadAd(final Activity activity, AdSlot slot) {
        super.loadAd(activity, slot);
        AdLog.info("MeiZuAds_ExpressMintegralNativeAdAdapter", "[Mintegral] Start to load express native ad: "
                + "AppKey=" + getAppKey() + "， TPBlockId=" + getThirdBlockId());

        final AdListener callback = getCallback();
        if (slot == null || TextUtils.isEmpty(getAppKey()) || TextUtils.isEmpty(getThirdBlockId())) {
            AdLog.warn("NullParams : [appKey=" + getAppKey() + "thirdBlockId=" + getThirdBlockId() + "]");
            setStatus(5);

            if (callback != null) {
                callback.onEvent(new AdEvent(-1, new AdError3(4001, "Invalid arguments.")));
            }
            return;
        }
        // Set only after validation passes, so a rejected call keeps the activity from an earlier
        // load.
        activityRef = new WeakReference<>(activity);
        setBlockId(slot.getBlockId());
        setStatus(1);
        reportEvent("03");

        // Everything after this point runs in the init callbacks; loadAd itself returns before any
        // result.
        MintegralSdkManager.getInstance().init(activity, getAppKey(), getAppSecret(), new PreloadCallback() {
            @Override
            public void onSuccess() {
                // Starts from the SDK's default properties for the block ID and overrides the
                // layout, count, video size and video support.
                Map<String, Object> properties = MtgNativeHandler.getNativeProperties(getThirdBlockId());
                properties.put("layout_type", 0);
                properties.put("ad_num", AD_NUM);
                properties.put("native_video_width", 720);
                properties.put("native_video_height", 480);
                properties.put("videoSupport", true);

                nativeHandler = new MtgNativeHandler(properties, activity);
                nativeHandler.setAdListener(new NativeListener.NativeAdListener() {

                    @Override
                    public void onAdLoaded(List<Campaign> list, int template) {
                        if (list != null && list.size() > 0) {
                            // Unlike the GDT adapter, the success report and status 4 come before
                            // the ads are stored and the callback is told.
                            setStatus(3);
                            reportEvent("04");
                            setStatus(4);

                            List<ExpressNativeAd> ads = new ArrayList<>(list.size());
                            for (Campaign campaign: list) {
                                // Each wrapper reads the template ID and builds its view here, and
                                // gets the adapter as callback, so its render and close events
                                // come back through onEvent.
                                ads.add(new MintegralExpressNativeAd(MintegralExpressNativeAdAdapter.this, campaign,
                                        MintegralExpressNativeAdAdapter.this));
                            }
                            setAds(ads);

                            if (callback != null) {
                                callback.onEvent(new AdEvent(1, MintegralExpressNativeAdAdapter.this));
                            }
                        } else {
                            AdLog.error("MeiZuAds_ExpressMintegralNativeAdAdapter", "[TouTiao] load express native ad success, but ad instance list is empty");
                            setStatus(5);
                            if (callback != null) {
                                callback.onEvent(new AdEvent(2, new AdError3(100105, "Third-party ad platform load ad success, but ad data list is empty.")));
                            }
                        }
                        // Runs after both the empty and the non-empty outcome, but not after
                        // onAdLoadError.
                        triggerPreload();
                    }

                    @Override
                    public void onAdLoadError(String message) {
                        AdLog.error("MeiZuAds_ExpressMintegralNativeAdAdapter", "[Mintegral] load express native ad failed, " + message);
                        setStatus(5);
                        if (callback != null) {
                            callback.onEvent(new AdEvent(2, new AdError3(100102, "Third-party ad platform load ad failed.")));
                        }
                    }

                    @Override
                    public void onAdClick(Campaign campaign) {
                        AdLog.debug("MeiZuAds_ExpressMintegralNativeAdAdapter", "#onAdClick click ads success...");
                        reportEvent("06");
                        // The campaign is the key each wrapper's setInteractionListener stored
                        // under.
                        ExpressNativeAd.NativeAdInteractionListener interactionListener = interactionListeners.get(campaign);
                        if (interactionListener != null) {
                            interactionListener.onAdClick();
                        }
                    }

                    @Override
                    public void onLoggingImpression(int adSourceType) {
                        AdLog.debug("MeiZuAds_ExpressMintegralNativeAdAdapter", "#onLoggingImpression Display ads success..." + adSourceType);
                        // Only reported; no interaction listener is told of the impression.
                        reportEvent("05");
                    }

                    @Override
                    public void onAdFramesLoaded(List<Frame> list) {
                        AdLog.debug("MeiZuAds_ExpressMintegralNativeAdAdapter", "#onAdFramesLoaded click ads success...");
                    }
                });
                nativeHandler.load();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onFail(int code, String msg) {
                AdLog.error("MeiZuAds_ExpressMintegralNativeAdAdapter", String.format("[Mintegral] Init SDK failed, %d:%s", code, msg));
                setStatus(5);
                if (callback != null) {
                    // For example code 7 with message "x" gives "ErrorCode=7, ErrorMessage=x"
                    // under error 100101.
                    callback.onEvent(new AdEvent(2, new AdError3(100101, String.format("ErrorCode=%s, ErrorMessage=%s", code, msg))));
                }
            }
        });
    }

    /**
     * Sends the same settings as the load, with the block ID given as unit_id, to the SDK's
     * preload.
     */
    private void triggerPreload() {
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        Map<String, Object> preloadMap = new HashMap<>();
        preloadMap.put("layout_type", 0);
        preloadMap.put("unit_id", getThirdBlockId());
        preloadMap.put("ad_num", AD_NUM);
        preloadMap.put("native_video_width", 720);
        preloadMap.put("native_video_height", 480);
        preloadMap.put("videoSupport", true);
        sdk.preload(preloadMap);
    }

    @Override
    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * True only when a handler exists and its registerView did not throw; a throw is printed and
     * swallowed so render can report the failure itself.
     */
    public boolean registerView(View container, List<View> clickableViews, Campaign campaign) {
        try {
            if (nativeHandler != null) {
                nativeHandler.registerView(container, clickableViews, campaign);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void unregisterView(View container, Campaign campaign) {
        // Without a handler there is nothing to unregister, so this does nothing.
        if (nativeHandler != null) {
            nativeHandler.unregisterView(container, campaign);
        }
    }
}
