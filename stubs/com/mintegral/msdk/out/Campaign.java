// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

public class Campaign {
    private final String id;

    Campaign(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Fixed text for every campaign.
     */
    public String getAppName() {
        return "AD";
    }

    public int getType() {
        return 1;
    }
}
