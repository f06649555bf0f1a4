package com.meizu.comm.core;

import org.json.JSONObject;

/**
 * One platform entry of a block in the ad config: which network serves the block, with its
 * credentials, slot id and selection settings.
 */
public class PlatformInfo {
    private String name;
    private String platformId;
    private String appKey;
    private String appSecret;
    private String thirdBlockId;
    private String templateId;
    private String showType;
    private int priority;
    private double price;
    private int rate;
    private int showNumber;
    /**
     * True by default, so an entry from of() is enabled as well.
     */
    private boolean enabled = true;
    private boolean prior;

    /**
     * Reads one entry; prior tells which list of the block it came from. Missing fields are empty
     * strings or 0, and enabled defaults to true.
     */
    public static PlatformInfo fromJson(JSONObject json, boolean prior) {
        PlatformInfo info = new PlatformInfo();
        // optString returns "" for a missing key, so strings are never null after fromJson.
        info.name = json.optString("name");
        info.platformId = json.optString("platformId");
        info.appKey = json.optString("appKey");
        info.appSecret = json.optString("appSecret");
        info.thirdBlockId = json.optString("thirdBlockId");
        info.templateId = json.optString("templateId");
        info.showType = json.optString("showType");
        // Missing or non-numeric values give 0, as do rate and showNumber below.
        info.priority = json.optInt("priority");
        // An entry without "price" reads 0.0.
        info.price = json.optDouble("price", 0);
        info.rate = json.optInt("rate");
        info.showNumber = json.optInt("showNumber");
        info.enabled = json.optBoolean("enabled", true);
        // Not read from the JSON; it records which list of the block the entry came from.
        info.prior = prior;
        return info;
    }

    /**
     * An entry carrying only the identity's name, app key and third-party block id; a null
     * identity gives an entry with none of them.
     */
    public static PlatformInfo of(AdConfig.AdIdentity identity) {
        // Other fields keep Java defaults: null strings, 0, prior false. Unlike fromJson, strings
        // can be null here.
        PlatformInfo info = new PlatformInfo();
        if (identity != null) {
            info.name = identity.getPlatformName();
            info.appKey = identity.getAppKey();
            info.thirdBlockId = identity.getThirdBlockId();
        }
        return info;
    }

    public String getName() {
        return name;
    }

    public String getPlatformId() {
        return platformId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getThirdBlockId() {
        return thirdBlockId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getShowType() {
        return showType;
    }

    public int getPriority() {
        return priority;
    }

    public double getPrice() {
        return price;
    }

    public int getRate() {
        return rate;
    }

    public int getShowNumber() {
        return showNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPrior() {
        return prior;
    }

    @Override
    public String toString() {
        // Name "GDT" and platformId "12" give "GDT[12]"; an entry from of() prints "[null]".
        return name + "[" + platformId + "]";
    }
}
