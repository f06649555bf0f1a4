/*
 * Describes one HTTP request: its method, its URL, a form or a body, and its headers. The proxy,
 * timeout and charset getters return fixed values that are the same for every request.
 */
package com.meizu.comm.core;

/**
 * What to send: method, URL, form or body, and connection settings.
 */
public class RequestSpec {
    private final HttpRequest.HttpMethod method;
    private final String url;
    private FormData formData;
    private RequestBody body;
    /**
     * Headers start empty. They are filled through the returned object, which this spec keeps for
     * its whole life.
     */
    private final RequestHeaders headers = new RequestHeaders();

    public RequestSpec(HttpRequest.HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public RequestSpec setFormData(FormData formData) {
        this.formData = formData;
        return this;
    }

    public RequestSpec setBody(RequestBody body) {
        this.body = body;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public HttpRequest.HttpMethod getMethod() {
        return method;
    }

    public FormData getFormData() {
        return formData;
    }

    /**
     * A form without a body of its own is sent URL-encoded, or as multipart when it has files.
     */
    public RequestBody getBody() {
        // The body is built on the first call and cached, so later calls return the same object. A
        // body set explicitly beforehand wins over the form, and with neither set the result is
        // null.
        if (body == null && formData != null) {
            // Any non-null file list picks the multipart body, even an empty one.
            body = formData.getFiles() != null
                    ? new MultipartBody(formData, getCharset())
                    : new UrlEncodedBody(formData, getCharset());
        }
        return body;
    }

    public String getProxyHost() {
        return null;
    }

    public int getProxyPort() {
        return 0;
    }

    public RequestHeaders getHeaders() {
        return headers;
    }

    public int getTimeout() {
        return 10000;
    }

    public String getCharset() {
        return "UTF-8";
    }
}
