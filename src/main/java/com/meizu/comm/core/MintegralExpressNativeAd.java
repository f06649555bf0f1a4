/*
 * Presents one Mintegral Campaign through a template view picked by the config's template ID. The
 * constructor builds that view at once and hooks its render and close listeners; render first
 * registers the view with the adapter's MtgNativeHandler and only then binds the campaign data.
 * Events go to the per-ad interaction listener and to the callback, which the adapter passes as
 * itself; destroy unregisters the view, releases it and removes the map entry.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.ads.nativead2.ExpressNativeAd;
import com.mintegral.msdk.out.Campaign;

/**
 * Wraps one Campaign in a template view. It keeps its own interaction listener for render and
 * close, and puts it in the adapter's map under the campaign, where the adapter finds it for clicks.
 */
public class MintegralExpressNativeAd implements ExpressNativeAd{
    /**
     * Used as the log tag for render failures.
     */
    public final String instanceTag;

    public AdListener callback;
    public NativeTemplateView<Campaign> nativeView;
    public Campaign campaign;
    public MintegralExpressNativeAdAdapter adapter;
    public NativeAdInteractionListener interactionListener;
    public int templateId;
    public int adType;
    public boolean rendered;
    public Activity activity;

    public MintegralExpressNativeAd(MintegralExpressNativeAdAdapter adapter, Campaign campaign, AdListener callback) {
        this.rendered = false;
        this.instanceTag = "ExpressMintegralNativeAdInstance#" + (campaign == null ? null : campaign.getId());
        this.adapter = adapter;
        this.campaign = campaign;
        this.callback = callback;
        // Comes from the adapter's weak reference, so it is null if the activity was already
        // collected or no load set it.
        this.activity = adapter.getActivity();
        this.adType = this.campaign.getType();
        bindView(adapter);
    }

    private void bindView(MintegralExpressNativeAdAdapter adapter) {
        if (adapter.getConfig() != null) {
            String id = adapter.getConfig().getTemplateId();
            // A missing, empty or not digits-only template ID leaves templateId at 0. A digits-only ID
            // beyond int range throws NumberFormatException.
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                templateId = Integer.valueOf(id);
            }
        }

        // The view is built in the constructor, before any listener is set, so the render and
        // close callbacks below read interactionListener when they fire, not now.
        nativeView = NativeTemplateFactory.create(this.activity, templateId);
        nativeView.setOnRenderListener(new NativeRenderListener() {
            @Override
            public void onRenderSuccess() {
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess();
                }
            }

            @Override
            public void onRenderFail(int errCode, String message) {
                if (interactionListener != null) {
                    // Any template error code is replaced by 600103; only the message is kept.
                    interactionListener.onRenderFail(600103, message);
                }
            }
        });

        nativeView.setOnCloseListener(new NativeCloseListener() {
            @Override
            public void onClose(final View view) {
                AdLog.debug("[Mintegral] express native ad #onClose");
                // Removal from the parent runs on the UI thread; a failure there is printed and
                // does not stop the listener and callback from being told. Event 6 reaching the
                // adapter is reported as code 07.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (view.getParent() instanceof ViewGroup) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        if (interactionListener != null) {
                            interactionListener.onAdClosed();
                        }
                        if (callback != null) {
                            callback.onEvent(new AdEvent(6));
                        }
                    }
                });
            }
        });
    }



    @Override
    public void render() {
        try {
            // registerView returns false when the adapter has no handler yet or the handler threw;
            // both cases, and any throw from bindData, end in onRenderFail below.
            if (adapter.registerView(this.nativeView.getView(), this.nativeView.getClickableViewList(), campaign)) {
                this.nativeView.bindData(campaign);
                // Event 3 is sent only on the first successful render, even if render is called
                // again.
                if (!rendered) {
                    rendered = true;
                    if (callback != null) {
                        callback.onEvent(new AdEvent(3));
                    }
                }
                return;
            } else {
                AdLog.error(this.instanceTag, "[Mintegral] express native ad render fail: register view failed");
            }
        } catch (Throwable e) {
            AdLog.error(this.instanceTag, "[Mintegral] express native ad render fail: " + e);
        }
        if (interactionListener != null) {
            interactionListener.onRenderFail(600103, "[Mintegral] Express native view register view fail.");
        }
    }

    @Override
    public void destroy() {
        // Unregistering comes before release, while the view still exists; nulling nativeView
        // makes a second destroy skip this block.
        if (nativeView != null) {
            if (adapter != null) {
                adapter.unregisterView(nativeView.getView(), campaign);
            }
            nativeView.release();
            nativeView = null;
        }
        if (adapter != null) {
            adapter.removeInteractionListener(campaign);
        }
        activity = null;
    }

    @Override
    public View getMediaView() {
        return nativeView.getView();
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        this.interactionListener = listener;
        if (adapter != null) {
            adapter.putInteractionListener(campaign, listener);
        }
    }
}
