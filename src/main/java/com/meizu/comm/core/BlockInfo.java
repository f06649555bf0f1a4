package com.meizu.comm.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One of our blocks in the ad config with its prior and general platform lists. The lists are
 * mutable, as the splash dispatcher sorts them in place.
 */
public class BlockInfo {
    private String blockId;
    private int adType;
    private int showNumber;
    private int showInterval;
    private final List<PlatformInfo> priorPlatforms = new ArrayList<>();
    private final List<PlatformInfo> generalPlatforms = new ArrayList<>();

    public static BlockInfo fromJson(JSONObject json) throws JSONException {
        BlockInfo block = new BlockInfo();
        // blockId is required. When it is missing, getString throws and the whole block fails to
        // parse.
        block.blockId = json.getString("blockId");
        // optInt gives 0 when a value is missing or not a number. That means no cap, no interval,
        // and an adType that matches none of the types.
        block.adType = json.optInt("adType");
        block.showNumber = json.optInt("showNumber");
        block.showInterval = json.optInt("showInterval");
        // A missing list, or one that is not an array, leaves the list empty. A non-object element
        // throws.
        readPlatforms(json.optJSONArray("prior"), true, block.priorPlatforms);
        readPlatforms(json.optJSONArray("general"), false, block.generalPlatforms);
        return block;
    }

    private static void readPlatforms(JSONArray array, boolean prior, List<PlatformInfo> into)
            throws JSONException {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // The flag records which list the entry came from. GenericPlatformTable reads it back
            // through isPrior.
            into.add(PlatformInfo.fromJson(array.getJSONObject(i), prior));
        }
    }

    public String getBlockId() {
        return blockId;
    }

    /**
     * 1 splash, 2 banner, 3 reward video, 4 native express, 5 interstitial.
     */
    public int getAdType() {
        return adType;
    }

    /**
     * Shows of the block allowed per day; 0 or less sets no cap.
     */
    public int getShowNumber() {
        return showNumber;
    }

    /**
     * Seconds that must pass between two shows of the block; 0 or less sets none.
     */
    public int getShowInterval() {
        return showInterval;
    }

    /**
     * The live list, not a copy: sorting it reorders the block itself.
     */
    public List<PlatformInfo> getPriorPlatforms() {
        return priorPlatforms;
    }

    public List<PlatformInfo> getGeneralPlatforms() {
        return generalPlatforms;
    }
}
