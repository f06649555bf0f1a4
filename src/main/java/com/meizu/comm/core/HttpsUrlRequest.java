/*
 * Configures an HttpsURLConnection for HttpRequest's connect flow, using the socket factory from
 * the client config, and wraps its answer in an HttpResponse. POST and PUT hand the connection's
 * output stream to the request's RequestBody with the progress listener; GET, DELETE and PATCH
 * write nothing.
 */
package com.meizu.comm.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpsUrlRequest extends HttpRequest {

    public HttpsURLConnection httpsConnection;
    public ProgressListener progressListener;

    public HttpsUrlRequest(HttpClientConfig config, RequestSpec request, ProgressListener progressListener) {
        super(config, request);
        this.progressListener = progressListener;
    }

    @Override
    public void configureConnection(URLConnection connection, String method) throws ProtocolException {
        // The cast requires an https URL. writeBody, getResponse and handleResponse all use this
        // field, so this method has to run before them.
        httpsConnection = (HttpsURLConnection) connection;
        // The SSL socket factory must be set before the connection connects, which happens later,
        // when the body or the response is first touched.
        httpsConnection.setSSLSocketFactory(config.getSslSocketFactory());
        httpsConnection.setRequestMethod(method);
        httpsConnection.setUseCaches(true);
        // Unlike HttpUrlRequest, no chunked streaming mode is set here.
        httpsConnection.setConnectTimeout(request.getTimeout());
        //设置语言
        httpsConnection.setRequestProperty("Accept-Language", "zh-CN");
        httpsConnection.setRequestProperty("Charset", request.getCharset());
        httpsConnection.setRequestProperty("Connection", "Keep-Alive");
    }

    /**
     * 如果RequestBody不为空,则写入request
     *
     */
    @Override
    public void writeBody() throws IOException {
        // Output must be enabled and Content-Type set before getOutputStream is called.
        httpsConnection.setDoOutput(true);
        httpsConnection.setRequestProperty("Content-Type",
                getContentType(request.getFormData()));
        output = new DataOutputStream(httpsConnection.getOutputStream());
        RequestBody body = request.getBody();
        if (body != null) {
            body.setOutput(output);
            body.writeTo(progressListener);
        }
    }

    @Override
    public void closeStreams() {
        StreamUtils.closeQuietly(output, input);
    }

    @Override
    public void doGet() {

    }

    @Override
    public void doPut() throws IOException {
        // PUT sends its body exactly as POST does.
        writeBody();
    }

    @Override
    public void doDelete() {

    }

    @Override
    public void doPatch() {

    }

    @Override
    public void handleResponse(ResponseCallback callback) throws IOException {
        callback.onResponse(new HttpResponse(
                httpsConnection.getResponseCode(),
                input,
                httpsConnection.getHeaderFields(),
                request.getCharset(),
                httpsConnection.getContentLength()
        ));
    }

    @Override
    public HttpResponse getResponse() throws IOException {
        return new HttpResponse(httpsConnection.getResponseCode(),
                input,
                httpsConnection.getHeaderFields(),
                request.getCharset(),
                httpsConnection.getContentLength()
        );
    }
}
