/*
 * Holds the shared state and checks for interstitial adapters. setAdInfo caches the appKey,
 * appSecret and thirdBlockId from a PlatformInfo and resets retryCount. Subclasses implement
 * preload and show2 and call checkParam and checkActivity, which report error 4001 to the listener
 * and return true so the caller can stop early. status is volatile, so values written by subclass
 * SDK callbacks or UI-thread runnables are visible to getStatus callers on other threads.
 * getPlatformKey derives an identity key through AdKeyUtil.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.text.TextUtils;

import com.meizu.comm.core.AdConfig.AdIdentity;

public abstract class BaseInterstitial implements PlatformBase {

    public PlatformInfo adInfo;
    public String appKey;
    public String appSecret;
    public String thirdBlockId;
    public boolean pending;
    public int retryCount;
    public boolean bidding;
    /**
     * Starts at 0. The shown subclasses set 1 when a load starts, 3 when the ad is ready, 4 on
     * open or close depending on the adapter, and 5 on failure.
     */
    public volatile int status = 0;

    /**
     * When set, this takes precedence over adInfo in getPlatformKey.
     */
    public AdIdentity adIdentity;

    /**
     * Leaves status unchanged, unlike BaiduInterstitial's helper of the same name.
     */
    private void reportError(AdListener2 listener, String ourBlockId, int error, String message) {
        if(listener != null) {
            listener.onError(ourBlockId, error, message);
        }
    }

    public abstract void show2(final Activity activity, String thirdBlockId, final String ourBlockId);

    public abstract void preload(final Activity activity, final String appKey,
                                 final String thirdBlockId, final String appSecret,
                                 final String ourBlockId, final AdListener2 listener);


    @Override
    public void setAdInfo(PlatformInfo info) {
        adInfo = info;
        appKey = info.getAppKey();
        appSecret = info.getAppSecret();
        thirdBlockId = info.getThirdBlockId();
	    retryCount = 0;
    }

    public PlatformInfo getAdInfo() {
        return adInfo;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isBidding() {
        return bidding;
    }

    /**
     * Returns true after sending error 4001 when param is null or zero-length, using the message
     * looked up under the parameter's name. type 1 maps to appKey, 2 to ourBlockId, 3 to
     * thirdBlockId, 4 to appSecret, and any other value to "unknown". For example, type 3 with a
     * null param reports ErrorMessages.get("thirdBlockId") and returns true.
     */
    public boolean checkParam(AdListener2 listener, String ourBlockId, int type, String param) {
        String paramName = "";
        switch (type) {
            case 2:
                paramName = "ourBlockId";
                break;
            case 1:
                paramName = "appKey";
                break;
            case 4:
                paramName = "appSecret";
                break;
            case 3:
                paramName = "thirdBlockId";
                break;
            default:
                paramName = "unknown";
                break;

        }

        if(TextUtils.isEmpty(param)) {
            String message = ErrorMessages.get(paramName);
            reportError(listener, ourBlockId, 4001, message);
            return true;
        }
        return false;
    };

    public boolean checkActivity(AdListener2 listener, String ourBlockId, Activity activity) {
        // A null activity reports 4001 with the "activity" message and returns true, so callers
        // stop in the same way as after checkParam.
        if(activity == null) {
            reportError(listener, ourBlockId, 4001, ErrorMessages.get("activity"));
            return true;
        }
        return false;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean isAvailable() {
        // Subclasses that depend on an SDK override this with their helper's check.
        return true;
    }

    /**
     * Precedence: "-" when neither value is set, then adIdentity, then a key built from the platform
     * id and the cached appKey and thirdBlockId.
     */
    @Override
    public String getPlatformKey() {
        if(adInfo == null && adIdentity == null) {
            return "-";
        }
        if(adIdentity != null) {
            return AdKeyUtil.buildAdKey(adIdentity);
        }
        // adInfo is non-null at this point. appKey and thirdBlockId are the copies cached by
        // setAdInfo, not live reads from adInfo.
        return AdKeyUtil.buildKey(adInfo.getPlatformId(), appKey, thirdBlockId);
    }

}
