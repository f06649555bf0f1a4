package com.meizu.comm.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * A response as the connection gave it. The body stream is the connection's own: with
 * executeAsync it is closed after onResponse returns, so read it there.
 */
public class HttpResponse {
    private final int code;
    private final InputStream body;
    private final String charset;
    private final int contentLength;

    public HttpResponse(int code, InputStream body, Map<String, List<String>> headers, String charset,
                        int contentLength) {
        this.code = code;
        this.body = body;
        this.charset = charset;
        this.contentLength = contentLength;
    }

    public int getCode() {
        return code;
    }

    /**
     * Reads the whole body as text in the request's charset.
     */
    public String getContent() throws IOException {
        // A missing body reads as empty text.
        if (body == null) {
            return "";
        }
        // Uses the content length as the starting size when it is known, and 1024 otherwise. The
        // buffer grows either way.
        ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 1024);
        byte[] buffer = new byte[4096];
        int read;
        // Reads to the end of the stream, so only the first call gets the body.
        while ((read = body.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
        return out.toString(charset == null ? "UTF-8" : charset);
    }
}
