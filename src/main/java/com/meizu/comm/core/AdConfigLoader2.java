package com.meizu.comm.core;

import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the app's ad config from the ad server and keeps the first valid one per app id. One
 * request is in flight at a time; callers asking meanwhile wait for its result. Callbacks come on
 * a background thread.
 */
public final class AdConfigLoader2 {
    private static final String TAG = "MeiZuAds_AdConfigLoader";
    private static final AdConfigLoader2 INSTANCE = new AdConfigLoader2();

    /**
     * Callbacks waiting on the request in flight, grouped by ad type so that release can drop one
     * type's callbacks.
     */
    private final SparseArray<List<ConfigCallback<AdConfig>>> pending = new SparseArray<>();
    private boolean loading;
    private AdConfig cachedConfig;
    private String cachedAppId;

    public static AdConfigLoader2 getInstance() {
        return INSTANCE;
    }

    /**
     * With useCache the config already kept for the current app id is answered at once (still off
     * the caller's thread); otherwise the server is asked.
     */
    public void load(int adType, String blockId, boolean useCache, final ConfigCallback<AdConfig> cb) {
        // The app id is read once, here. The cache check and the request both use this value even
        // if the holder changes meanwhile.
        final String appId = AppContextHolder.appId;
        AdLog.debug(TAG, "load config [adType=" + adType + ", blockId=" + blockId + ", appId=" + appId + "]");
        synchronized (this) {
            if (useCache && cachedConfig != null && TextUtils.equals(cachedAppId, appId)) {
                final AdConfig config = cachedConfig;
                // Handed to another thread even on a cache hit, so a cached answer arrives
                // asynchronously like a fetched one.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(config);
                    }
                });
                return;
            }
            List<ConfigCallback<AdConfig>> callbacks = pending.get(adType);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                pending.put(adType, callbacks);
            }
            callbacks.add(cb);
            // Joins the request in flight. The answer is the one fetched for that request's app
            // id.
            if (loading) {
                return;
            }
            loading = true;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                fetch(appId);
            }
        });
    }

    /**
     * The config kept so far, or null.
     */
    public synchronized AdConfig getCachedConfig() {
        return cachedConfig;
    }

    /**
     * Callbacks of this ad type still waiting get nothing.
     */
    public synchronized void release(int adType) {
        pending.remove(adType);
    }

    private void fetch(final String appId) {
        String url = HttpClientConfig.getInstance().getServerUrl() + "config";
        RequestSpec spec = new RequestSpec(HttpRequest.HttpMethod.POST, url)
                .setFormData(new FormData().put("appId", appId == null ? "" : appId));
        HttpClientConfig.getInstance().newRequest(spec).executeAsync(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) throws IOException {
                if (response.getCode() != 200) {
                    // Any status but 200 fails with 200103. For example, 500 gives "Ad server
                    // answered 500".
                    finish(appId, null, 200103, "Ad server answered " + response.getCode());
                    return;
                }
                String content = response.getContent();
                try {
                    // A parsed config with no blocks still reaches the callbacks as a success;
                    // only caching requires isValid.
                    finish(appId, AdConfig.fromJson(new JSONObject(content)), 0, null);
                } catch (JSONException e) {
                    AdLog.warn(TAG, "Not a config: " + e.getMessage());
                    finish(appId, null, 200104, "The AD config returned, but invalid.");
                }
            }

            @Override
            public void onFailure(IOException e) {
                AdLog.warn(TAG, "Load config failed: " + e);
                finish(appId, null, 200103, "No AD config obtained.");
            }
        });
    }

    private void finish(String appId, AdConfig config, int code, String message) {
        // Callbacks are collected under the lock but called outside it, so a slow callback does
        // not hold up other callers.
        List<ConfigCallback<AdConfig>> callbacks = new ArrayList<>();
        synchronized (this) {
            // Cleared before any callback runs, so a load made from a callback starts a new
            // request.
            loading = false;
            // Only the first valid config of an app id is kept.
            if (config != null && config.isValid()
                    && (cachedConfig == null || !TextUtils.equals(cachedAppId, appId))) {
                cachedConfig = config;
                cachedAppId = appId;
            }
            // This one response answers the waiting callbacks of every ad type.
            for (int i = 0; i < pending.size(); i++) {
                callbacks.addAll(pending.valueAt(i));
            }
            pending.clear();
        }
        for (ConfigCallback<AdConfig> cb : callbacks) {
            if (config != null) {
                cb.onSuccess(config);
            } else {
                cb.onFailure(code, message);
            }
        }
    }
}
