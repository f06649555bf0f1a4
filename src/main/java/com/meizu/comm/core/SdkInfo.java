/*
 * Exposes the SDK's own version string, both as a constant and through a getter.
 */
package com.meizu.comm.core;

public final class SdkInfo {

    public static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }
}
