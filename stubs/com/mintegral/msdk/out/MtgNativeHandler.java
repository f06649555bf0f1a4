// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Native loads fill with one campaign; registering a campaign's view logs its impression.
 */
public class MtgNativeHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String unitId;
    private NativeListener.NativeAdListener listener;
    private int loads;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = String.valueOf(properties.get("unit_id"));
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean load() {
        // Always fills. Ids count up per handler, so unit "42" gives "42-1", then "42-2".
        final Campaign campaign = new Campaign(unitId + "-" + (++loads));
        handler.post(() -> listener.onAdLoaded(Collections.singletonList(campaign), 2));
        return true;
    }

    public void registerView(View view, List<View> clickableViews, Campaign campaign) {
        // Logs an impression at once, whether the view is visible or not.
        handler.post(() -> listener.onLoggingImpression(1));
    }

    public void unregisterView(View view, Campaign campaign) {
    }
}
