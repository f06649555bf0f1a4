package com.meizu.comm.core;

/**
 * Versions of the third-party SDKs that are reported with events.
 */
public final class SdkConstants {

    public static final class SdkVersion {
        /**
         * Keep this in step with the GDT SDK the app bundles.
         */
        public static final String GDT = "4.211.1081";
    }
}
