package com.meizu.comm.core;

/**
 * The message reported with code 4001 when a parameter (activity, appKey, blockId, ...) is missing.
 */
public final class ErrorMessages {

    public static String get(String key) {
        // For example, get("blockId") gives "The param blockId is null or empty."
        return "The param " + key + " is null or empty.";
    }
}
