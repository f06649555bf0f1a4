// Stand-in for the Toutiao (Pangle) ad SDK.
package com.bytedance.sdk.openadsdk;

/**
 * The app's registration with the SDK. The stand-in serves any app, so the values are not kept.
 */
public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
