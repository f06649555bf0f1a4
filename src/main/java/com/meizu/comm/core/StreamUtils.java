/*
 * Closes any number of streams in one call. This suits finally blocks, where a failed close must
 * not replace the earlier result or exception.
 */
package com.meizu.comm.core;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {

    /**
     * Closes each stream that is not null, ignoring errors.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
