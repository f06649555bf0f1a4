// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {
    /**
     * Stand-in loads always fill on request, so a preload has nothing to fetch ahead.
     */
    private static final MIntegralSDK SDK = properties -> {
    };

    public static MIntegralSDK getMIntegralSDK() {
        return SDK;
    }
}
