package com.meizu.ads;

/**
 * What a caller asks an ad for: the block id, and for banners the rotation interval in seconds.
 * Express native ads also read the accepted view size and the ad count; the builder sets neither,
 * so they are 0, which the adapters take as "fit the width" and "one ad".
 */
public class AdSlot {
    private String blockId;
    private int interval;

    public String getBlockId() {
        return blockId;
    }

    /**
     * Banner rotation time in seconds.
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Always 0, as is the height: the slot has no field for either.
     */
    public float getExpressViewAcceptedWidth() {
        return 0;
    }

    public float getExpressViewAcceptedHeight() {
        return 0;
    }

    public int getAdCount() {
        return 0;
    }

    public static class Builder {
        /**
         * build returns this same instance. Setters called after build still change the slot
         * already returned, and every build of one builder gives the same object.
         */
        private final AdSlot slot = new AdSlot();

        public Builder setBlockId(String blockId) {
            slot.blockId = blockId;
            return this;
        }

        public Builder setInterval(int interval) {
            slot.interval = interval;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
