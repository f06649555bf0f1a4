// Stand-in for the Mintegral ad SDK.
package com.mintegral.msdk;

import java.util.Map;

public interface MIntegralSDK {
    void preload(Map<String, Object> properties);
}
