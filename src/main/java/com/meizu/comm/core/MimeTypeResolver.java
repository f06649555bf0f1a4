/*
 * One shared instance maps a file name's extension to a content type using the JDK's URLConnection
 * table.
 */
package com.meizu.comm.core;

import java.net.URLConnection;

/**
 * Guesses a file's content type from its name.
 */
public final class MimeTypeResolver {
    private static final MimeTypeResolver INSTANCE = new MimeTypeResolver();

    public static MimeTypeResolver getInstance() {
        return INSTANCE;
    }

    public String getMimeType(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName);
        // Names with no known extension get the generic binary type.
        return type == null ? "application/octet-stream" : type;
    }
}
