/*
 * Wraps one GDT express view as an ExpressNativeAd. Listeners are stored in the adapter's map
 * under the view, where the adapter's SDK listener looks them up; render asks the view to draw and
 * tells the callback once.
 */
package com.meizu.comm.core;

import android.view.View;

import com.meizu.ads.nativead2.ExpressNativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

public class GdtExpressNativeAd implements ExpressNativeAd {
    public AdListener callback;
    public NativeExpressADView view;
    public GdtExpressNativeAdAdapter adapter;
    public boolean rendered;

    public GdtExpressNativeAd(GdtExpressNativeAdAdapter adapter, NativeExpressADView view, AdListener callback) {
        this.rendered = false;
        this.adapter = adapter;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void destroy() {
        // Dropping the adapter makes a later setInteractionListener report a render failure
        // instead of registering.
        if (adapter != null) {
            adapter.removeInteractionListener(view);
            adapter = null;
        }
        if (view != null) {
            view.destroy();
        }
    }

    @Override
    public View getMediaView() {
        return view;
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener listener) {
        if (adapter != null) {
            adapter.putInteractionListener(view, listener);
        } else if (listener != null) {
            listener.onRenderFail(-1, "The third-party AD instance is null.");
        }
    }

    @Override
    public void render() {
        if (view != null) {
            view.render();
            // Only the first render sends event 3; with the adapter as callback, as the adapter
            // passes it, that becomes one code 14 report per ad.
            if (!rendered) {
                rendered = true;
                if (callback != null) {
                    callback.onEvent(new AdEvent(3));
                }
            }
        } else {
            if (callback != null) {
                callback.onEvent(new AdEvent(-1, this,
                        new AdError3(-1, "Unknown error!")));
            }
        }
    }
}
