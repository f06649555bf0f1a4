package com.meizu.comm.core;

/**
 * An express native ad network as the processor uses it: configured by its entry, keyed, and able
 * to say whether its SDK is in the app.
 */
public interface AdSource {
    void setVisible(boolean visible);

    void setExposed(boolean exposed);

    boolean isAvailable();

    /**
     * The entry from the block's platform list that this source serves.
     */
    void setConfig(PlatformInfo config);

    String getAdKey();

    boolean isSdkInitialized();
}
