/*
 * Configures a plain HttpURLConnection for HttpRequest's connect flow and wraps its answer in an
 * HttpResponse. Only POST and PUT write a body, through writeBody. writeBody hands the
 * connection's output stream to the request's RequestBody together with the progress listener.
 */
package com.meizu.comm.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;

public class HttpUrlRequest extends HttpRequest {

    public HttpURLConnection httpConnection;
    public ProgressListener progressListener;

    public HttpUrlRequest(HttpClientConfig config, RequestSpec request,
                   ProgressListener progressListener) {
        super(config, request);
        this.progressListener = progressListener;
    }

    @Override
    public void configureConnection(URLConnection connection, String method)
            throws ProtocolException {
        // Kept as a typed field because writeBody, getResponse and handleResponse all reach the
        // connection through it, so this method must run first, which connect ensures.
        httpConnection = (HttpURLConnection) connection;
        httpConnection.setRequestMethod(method);
        httpConnection.setUseCaches(true);
        httpConnection.setConnectTimeout(request.getTimeout());
        // Chunked streaming sends the body in 1024-byte chunks as it is written, without a
        // Content-Length header.
        httpConnection.setChunkedStreamingMode(1024);
        //设置语言
        httpConnection.setRequestProperty("Accept-Language", "zh-CN");
        httpConnection.setRequestProperty("Charset", request.getCharset());
        httpConnection.setRequestProperty("Connection", "Keep-Alive");

    }

    /**
     * 如果RequestBody不为空,则写入request
     */
    @Override
    public void writeBody() throws IOException {
        // setDoOutput and the Content-Type header must be set before getOutputStream, which
        // commits the request line and headers.
        httpConnection.setDoOutput(true);
        httpConnection.setRequestProperty("Content-Type",
                getContentType(request.getFormData()));
        output = new DataOutputStream(httpConnection.getOutputStream());
        RequestBody body = request.getBody();
        if (body != null) {
            body.setOutput(output);
            body.writeTo(progressListener);
        }
    }

    /**
     * GET has nothing to write; the request goes out when connect reads the response code.
     */
    @Override
    public void doGet() {

    }

    @Override
    public void doDelete() {

    }

    @Override
    public void doPatch() {

    }

    @Override
    public void doPut() throws IOException {
        writeBody();
    }

    @Override
    public HttpResponse getResponse() throws IOException {
        // Reading the status again returns the connection's stored response rather than sending a
        // second request. The content length is -1 when the server sent none.
        return new HttpResponse(
                httpConnection.getResponseCode(),
                input,
                httpConnection.getHeaderFields(),
                request.getCharset(),
                httpConnection.getContentLength());
    }

    @Override
    public void handleResponse(ResponseCallback callback) throws IOException {
        callback.onResponse(new HttpResponse(
                httpConnection.getResponseCode(),
                input,
                httpConnection.getHeaderFields(),
                request.getCharset(),
                httpConnection.getContentLength()
        ));
    }

    @Override
    public void closeStreams() {
        StreamUtils.closeQuietly(output, input);
    }


}
