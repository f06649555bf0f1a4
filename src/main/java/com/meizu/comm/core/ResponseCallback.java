package com.meizu.comm.core;

import java.io.IOException;

/**
 * Result of HttpRequest.executeAsync, called on the thread that ran the request.
 */
public interface ResponseCallback {
    /**
     * May throw IOException while the body is being read.
     */
    void onResponse(HttpResponse response) throws IOException;

    void onFailure(IOException e);
}
