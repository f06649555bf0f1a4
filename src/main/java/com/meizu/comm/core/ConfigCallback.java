package com.meizu.comm.core;

/**
 * Result of a config load; it may arrive on any thread.
 */
public interface ConfigCallback<T> {
    /**
     * Callers that touch views have to switch to the main thread themselves.
     */
    void onSuccess(T config);

    void onFailure(int code, String message);
}
