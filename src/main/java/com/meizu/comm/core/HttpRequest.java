/*
 * Sends one HTTP request over java.net connections and turns the answer into an HttpResponse.
 * execute and executeAsync both call connect. connect picks a proxy, builds the URL, opens the
 * connection and adds the request's headers. It then lets the subclass configure the connection
 * and write any body, and reads the status to choose the input stream. Subclasses supply
 * configuration, body writing and response wrapping; they share the connection, output and input
 * fields set here, and closeStreams releases the last two.
 */
package com.meizu.comm.core;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class HttpRequest {
    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT"),
        DELETE("DELETE"),
        PATCH("PATCH");

        public String value;
        HttpMethod(String value) {
            this.value = value;
        }
        @Override
        public String toString() {
            // connect switches on this string, so each constant's value must stay the plain verb.
            return this.value;
        }
    }

    public HttpClientConfig config;
    public URLConnection connection;
    public DataOutputStream output;
    /**
     * Set in connect to either the response stream or the error stream; subclasses wrap it in the
     * HttpResponse.
     */
    public InputStream input;
    public RequestSpec request;


    public HttpRequest(HttpClientConfig config, RequestSpec request) {
        this.config = config;
        this.request = request;
    }

    /**
     * Builds the request URL, appending the body as query string for GET, DELETE and PATCH.
     */
    private String buildUrl(RequestSpec request) {
        String strUrl = request.getUrl();
        String method = request.getMethod().toString();
        boolean isGetMethod = "GET".equals(method) ||
                "DELETE".equals(method) ||
                "PATCH".equals(method);
        //get，delete，patch请求添加到url上.
        if (isGetMethod && request.getFormData() != null) {
            if (request.getFormData().getFields() == null) {
                return strUrl;
            }
            RequestBody body = request.getBody();
            String content = body.getContent();
            strUrl += strUrl.endsWith("?") ? content : "?" + content;
        }
        return strUrl;
    }

    private void connect() throws IOException{
        Proxy proxy = null;
        // A proxy host on the request takes precedence over the client config's proxy. If neither
        // gives one, the connection is opened directly.
        if (TextUtils.isEmpty(request.getProxyHost())) {
            proxy = config.getProxy();
        } else {
            proxy = new Proxy(
                    Proxy.Type.HTTP,
                    new InetSocketAddress(request.getProxyHost(), request.getProxyPort())
            );
        }

        String method = request.getMethod().toString();
        URL url = new URL(buildUrl(request));

        if (proxy == null) {
            connection = url.openConnection();
        } else {
            connection = url.openConnection(proxy);
        }
        // Headers from the request go on before configureConnection, so the fixed properties it
        // sets with setRequestProperty replace any same-named header supplied here.
        addRequestHeaders();

        configureConnection(connection, method);

        switch (method) {
            case "GET":
                doGet();
                break;
            case "POST":
                writeBody();
                break;
            case "DELETE":
                doDelete();
                break;
            case "PUT":
                doPut();
                break;
            case "PATCH":
                doPatch();
                break;
        }
        // Reading the status is what sends GET, DELETE and PATCH requests; for POST and PUT it
        // sends after the body is written. A 4xx or 5xx answer has its body on the error stream.
        HttpURLConnection http = (HttpURLConnection) connection;
        input = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();

    }

    /**
     * Adds the request's headers to the connection.
     */
    private void addRequestHeaders() {
        RequestHeaders headers = request.getHeaders();
        if (headers == null) {
            return;
        }
        Map<String, List<String>> headerMap = headers.getHeaderMap();
        if (headerMap == null) {
            return;
        }
        Set<String> keys = headerMap.keySet();
        for (String key : keys) {
            List<String> values = headerMap.get(key);
            // Each value of a multi-valued header is added separately through addRequestProperty,
            // so no value replaces another.
            for (String value : values) {
                connection.addRequestProperty(key, value);
            }
        }

    }

    /**
     * 开始请求,并返回结果
     */
    public HttpResponse execute() throws IOException {
        // Unlike executeAsync, this path does not call closeStreams, so the input stream passed to
        // the HttpResponse is left open.
        connect();
        return getResponse();
    }

    /**
     * 请求类型
     */
    public String getContentType(FormData form) {
        // A null form means JSON. A form whose files map is non-null, even if empty, means
        // multipart, and its boundary string must match the one MultipartBody writes. Any other
        // form means URL-encoded fields.
        String contentType = "application/json; charset=utf-8";
        if (form != null) {
            if (form.getFiles() != null) {
                contentType = "multipart/form-data; boundary=\"com.common.http-net\"";
            } else {
                contentType = "application/x-www-form-urlencoded";
            }
        }
        return contentType;
    }

    public abstract void configureConnection(URLConnection connection, String method)
            throws ProtocolException;

    public abstract void writeBody() throws IOException;

    public abstract void doGet();

    public abstract void doDelete();

    public abstract void doPatch();

    public abstract void doPut() throws IOException;

    public abstract HttpResponse getResponse() throws IOException;

    public abstract void closeStreams();

    public abstract void handleResponse(ResponseCallback callback) throws IOException;

    /**
     * 异步请求,通过回调返回结果
     */
    public void executeAsync(ResponseCallback callback) {
        // Any IOException from connecting or handling goes to callback.onFailure instead of the
        // caller. The streams are closed afterwards either way, so the callback has to finish
        // reading the response before it returns.
        try {
            connect();
            handleResponse(callback);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onFailure(e);
        } finally {
            closeStreams();
        }
    }


}
