/*
 * Holds the state and reporting shared by the banner adapters: identity fields copied from a
 * PlatformInfo, a one-time binding to a caller's id, the last status code, and the refresh and
 * timeout settings. Subclasses supply the SDK name, version, load and show. Every write to status
 * goes through reportStatus, which stores the code and forwards it with the bind id and platform
 * key to BannerEventNotifier. reportEvent sends event codes with the block ids to AdReporter.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public abstract class BaseAdProvider implements PlatformBase, DestroyableAd {
    public static final String TAG = "MeiZuAds_" + BaseAdProvider.class.getSimpleName();
    public String appKey;
    public String blockId;
    public String appSecret;
    /**
     * Empty until bind, and it keeps its value after unbind.
     */
    public String bindId = "";
    public boolean bidding;
    public boolean bound = false;
    public BannerRequest listener;
    public int refreshInterval;
    public int loadTimeout;
    /**
     * Written only by reportStatus; volatile so that a write on one thread is seen by getStatus on
     * another.
     */
    public volatile int status;
    public PlatformInfo adInfo;
    public boolean manualClose;
    public AdConfig.AdIdentity adIdentity;
    public String sdkName;

    public BaseAdProvider() {
    }

    public static String buildCacheKey(String sdkName, String appKey, String blockId) {
        return AdKeyUtil.buildKey(sdkName, appKey, blockId);
    }

    protected int getRefreshInterval() {
        return this.refreshInterval;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void reportStatus(int status, String reason) {
        this.status = status;
        // A null reason sends the bare status; any other reason, even an empty one, is passed on
        // through dispatchEvent.
        if (reason == null) {
            BannerEventNotifier.getInstance().notifyStatus(this.getBindId(), this.getPlatformKey(), this.status);
        } else {
            BannerEventNotifier.getInstance().dispatchEvent(this.getBindId(), this.getPlatformKey(), this.status, reason);
        }
    }

    public abstract String getSdkName();

    public abstract void loadAd(@NonNull Activity activity);

    public abstract void showAd(@NonNull ViewGroup adContainer, @NonNull Activity activity);

    @Override
    public void setAdInfo(PlatformInfo adInfo) {
        this.adInfo = adInfo;
        // The key, block id and secret are copied here for the getters; adInfo itself is also kept
        // for getAdId.
        this.appKey = adInfo.getAppKey();
        this.blockId = adInfo.getThirdBlockId();
        this.appSecret = adInfo.getAppSecret();
        this.sdkName = adInfo.getName();
        // The check and the cut both use the parsed name: a parsed name of "Foo_V" gives "Foo",
        // and otherwise the raw adInfo name is kept.
        VersionedName versionedName = new VersionedName(this.sdkName);
        // Strip the "_V" suffix from the SDK name.
        if (versionedName.getName().endsWith("_V")) {
            String name = versionedName.getName();
            this.sdkName = name.substring(0, name.length() - 2);
        }

    }

    public void setListener(BannerRequest listener) {
        this.listener = listener;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isBoundTo(String bindId) {
        // A null argument never matches, and an unbound provider with the default empty bindId
        // matches the empty string.
        if (!this.bindId.equals(bindId)) {
            return false;
        }
        return true;
    }

    public abstract String getSdkVersion();

    public void setLoadTimeout(int loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    /**
     * The first bind wins; later calls are only logged until unbind clears the flag. It is
     * synchronized with unbind so the check and the set happen together.
     */
    public synchronized void bind(String bindId) {
        if (this.bound) {
            AdLog.info(TAG, this.getClass().getName() + " have already been bind by " + this.bindId);
        } else {
            this.bindId = bindId;
            this.bound = true;
        }
    }

    public void setManualClose(boolean manualClose) {
        this.manualClose = manualClose;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onDetach() {
    }

    public void notifyStatus(int status) {
        this.reportStatus(status, null);
    }

    public void reportEvent(String event) {
        // Each report carries the third-party block id from getAdId, the block id and the bind id.
        String version = this.getSdkVersion() == null ? "" : this.getSdkVersion();
        AdReporter.ReportBuilder report = (new AdReporter.ReportBuilder()).setEventCode(event).setThirdBlockId(this.getAdId()).setSdkVersion(version).setBlockId(this.getBlockId()).setOurBlockId(this.getBindId());
        AdReporter.getInstance().report(report);
    }

    public String getAdId() {
        // adInfo takes precedence over adIdentity. "-1" is used when neither is set.
        if (this.adInfo != null) {
            return this.adInfo.getThirdBlockId();
        } else {
            return this.adIdentity != null ? this.adIdentity.getThirdBlockId() : "-1";
        }
    }

    // Refresh interval in milliseconds, clamped to [5000, 120000].
    public int getRefreshTime() {
        int refreshTime = this.getRefreshInterval();
        // Example: an interval of 0 becomes 5000, and 200000 becomes 120000. The Mintegral adapter
        // overrides this to convert the result to seconds.
        if (refreshTime < 5000) {
            refreshTime = 5000;
        } else if (refreshTime > 120000) {
            refreshTime = 120000;
        }

        return refreshTime;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getBlockId() {
        return this.blockId;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    public String getBindId() {
        return this.bindId;
    }

    public boolean isUnbound() {
        return !this.bound;
    }

    public synchronized void unbind() {
        // bindId is left as it was, so getBindId still returns the old id until a new bind
        // replaces it.
        this.bound = false;
    }

    @Override
    public String getPlatformKey() {
        // Uses the subclass's getSdkName(), not the sdkName field taken from adInfo, so the key
        // does not depend on the adInfo name.
        return buildCacheKey(this.getSdkName(), this.appKey, this.blockId);
    }

    public BannerRequest getListener() {
        return this.listener;
    }

    public int getStatus() {
        return this.status;
    }

    public void reportClick() {
        // A click is sent as status 15 without being stored, so getStatus keeps the previous code
        // and the showAd checks are unaffected.
        BannerEventNotifier.getInstance().notifyStatus(this.getBindId(), this.getPlatformKey(), 15);
    }
}
