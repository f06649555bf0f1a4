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
    private final List<PlatformInfo> priorPlatforms = new ArrayList<>();
    private final List<PlatformInfo> generalPlatforms = new ArrayList<>();

    public static BlockInfo fromJson(JSONObject json) throws JSONException {
        BlockInfo block = new BlockInfo();
        block.blockId = json.getString("blockId");
        block.adType = json.optInt("adType");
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

    public List<PlatformInfo> getPriorPlatforms() {
        return priorPlatforms;
    }

    public List<PlatformInfo> getGeneralPlatforms() {
        return generalPlatforms;
    }
}
