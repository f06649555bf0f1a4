/*
 * Holds state and helpers shared by the reward-video adapters. setAdInfo copies the platform
 * config into fields and derives sdkName and priority. notifyNoAd and notifyPlayFailed ignore a
 * null callback, so subclasses can call them on every failure path. Subclasses supply preloadAd
 * and showAd and write status from SDK callbacks and caller threads.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseRewardVideoAdapter implements PlatformBase {
    /**
     * Values written by the shown subclasses: 1 while a load runs, 3 when loaded, 4 when shown or
     * closed, 5 on any failure.
     */
    public volatile int status;
    public volatile boolean initialized = false;
    public String sdkName;
    public int priority;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean loaded;
    public boolean showRequested;
    public PlatformInfo platformInfo;
    public AdConfig.AdIdentity adIdentity;
    public String appKey;
    public String appSecret;
    public String thirdBlockId;


    @Override
    public void setAdInfo(PlatformInfo info) {
        platformInfo = info;
        appKey = info.getAppKey();
        appSecret = info.getAppSecret();
        thirdBlockId = info.getThirdBlockId();

        sdkName = info.getName();
        VersionedName vn = new VersionedName(sdkName);
        // If the parsed name ends in "_V", sdkName becomes that name minus its last two
        // characters, so "X_V" becomes "X"; otherwise the full name from info stays.
        if (vn.getName().endsWith("_V")) {
            sdkName = vn.getName();
            sdkName = sdkName.substring(0, sdkName.length() - 2);
        }
        // The priority is the parsed version in both cases.
        priority = vn.getVersion();
        // Set last, after every field above is assigned.
        initialized = true;
    }

    public void notifyNoAd(AdCallback cb, String id, int code, String msg) {
        // With a null callback a load failure is silently dropped.
        if (cb != null) {
            cb.onLoadFailed(id, code, msg);
        }
    }

    public void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    // Only the ad id is forwarded; code and message are not passed on.
    public void notifyPlayFailed(AdCallback cb, String id, int code, String msg) {
        if (cb != null) {
            cb.onShowFailed(id);
        }
    }

    public void setShowRequested(boolean showRequested) {
        this.showRequested = showRequested;
    }

    public String getSdkName() {
        return sdkName;
    }

    /**
     * The priority parsed from the sdk name in setAdInfo.
     */
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isAvailable() {
        // Subclasses override this with their own SDK availability check.
        return true;
    }

    public PlatformInfo getPlatformInfo() {
        // When setAdInfo was never called, the config is built lazily from adIdentity on first use.
        if (platformInfo == null) {
            // Once built, the object is cached and reused by later report calls.
            platformInfo = PlatformInfo.of(adIdentity);
        }
        return platformInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public abstract void showAd(Activity activity, String thirdBlockId, String ourBlockId);

    public abstract void preloadAd(Activity activity, String appKey, String blockId,
                                      String appSecret, AdCallback callback);


    @Override
    public String getPlatformKey() {
        // The key is the hash code as a decimal string, so 12345 becomes "12345".
        return hashCode() + "";
    }
}
