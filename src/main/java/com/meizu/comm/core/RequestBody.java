/*
 * Base for request bodies: holds the form, the charset and the connection's output stream that
 * subclasses write to. setOutput has to be called before writeTo, because the writers use output
 * directly.
 */
package com.meizu.comm.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class RequestBody {
    public FormData params;
    public DataOutputStream output;
    public String charset;

    /**
     * 构造方法
     * @param params FormData
     * @param charset 请求编码
     */
    public RequestBody(FormData params, String charset) {
        this.charset = charset == null ? "UTF-8" : charset;
        this.params = params;
    }

    /**
     * Write the Form body to the network
     */
    public abstract void writeTo(ProgressListener progressListener)
            throws IOException;

    public void setOutput(DataOutputStream output) {
        this.output = output;
    }

    /**
     * 转码
     */
    public String encode(String value) {
        String encoded = null;
        try {
            // Always encodes as UTF-8, whatever the charset field says. It returns null only if
            // that charset were unsupported, and Java guarantees that it is supported.
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    public abstract String getContent();

    /**
     * 写入结束符
     */
    public void finish() throws IOException {
        // Writes the multipart closing boundary, then flushes and closes the stream so that no
        // more body can follow.
        output.writeBytes("\r\n--com.common.http-net--\r\n");
        output.flush();
        output.close();
    }

}
