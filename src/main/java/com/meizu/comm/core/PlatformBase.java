package com.meizu.comm.core;

/**
 * What every platform adapter offers to the code that keeps them: it takes its config entry,
 * says whether its SDK can be used, and names itself by a key.
 */
public interface PlatformBase {
    /**
     * Receives the config entry this adapter serves.
     */
    void setAdInfo(PlatformInfo info);

    boolean isAvailable();

    String getPlatformKey();
}
