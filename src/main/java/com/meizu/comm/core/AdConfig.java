package com.meizu.comm.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad config the ad server returns for this app: our blocks, each with the platforms that may
 * serve it.
 */
public class AdConfig {
    private final List<BlockInfo> blocks = new ArrayList<>();

    public static AdConfig fromJson(JSONObject json) throws JSONException {
        AdConfig config = new AdConfig();
        // A missing "blocks" array gives an empty config, which isValid rejects. An element that
        // is not an object throws JSONException.
        JSONArray array = json.optJSONArray("blocks");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                config.blocks.add(BlockInfo.fromJson(array.getJSONObject(i)));
            }
        }
        return config;
    }

    /**
     * A config without any block has nothing to serve.
     */
    public boolean isValid() {
        return !blocks.isEmpty();
    }

    /**
     * Returns null for a block id the config doesn't hold.
     */
    public BlockInfo getBlockInfo(String blockId) {
        for (BlockInfo block : blocks) {
            // If block ids repeat, the first match wins. A null blockId argument matches nothing.
            if (block.getBlockId().equals(blockId)) {
                return block;
            }
        }
        return null;
    }

    public List<BlockInfo> getBlocks() {
        // Returns the live list, not a copy, so changes to it show in this config.
        return blocks;
    }

    /**
     * Names one platform slot: the network, its app key and its block id.
     */
    public static class AdIdentity {
        private final String platformName;
        private final String appKey;
        private final String thirdBlockId;

        public AdIdentity(String platformName, String appKey, String thirdBlockId) {
            this.platformName = platformName;
            this.appKey = appKey;
            this.thirdBlockId = thirdBlockId;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getThirdBlockId() {
            return thirdBlockId;
        }
    }
}
