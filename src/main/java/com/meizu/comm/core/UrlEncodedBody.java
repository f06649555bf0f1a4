/*
 * Writes a form's text fields as an application/x-www-form-urlencoded body: name=value pairs
 * joined by "&", with names and values URL-encoded, in the fields map's iteration order. writeTo
 * and getContent build the same string. writeTo sends it in the body's charset, and getContent
 * returns it for use as a query string.
 */
package com.meizu.comm.core;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrlEncodedBody extends RequestBody {

    public UrlEncodedBody(FormData form, String charset) {
        super(form, charset);
    }

    /**
     * 装配参数
     */
    private void appendParams(StringBuffer sb) {
        Set<FormData.FormKey> keys = params.getFields().keySet();
        Map<FormData.FormKey, String> fields = params.getFields();
        String key = null;
        String value = null;
        for (Iterator<FormData.FormKey> iterator = keys.iterator();
             iterator.hasNext(); ) {
            FormData.FormKey bodyKey = iterator.next();
            key = bodyKey.getName();
            // 防止乱码
            key = encode(key);
            value = fields.get(bodyKey);
            // 防止乱码
            value = encode(value);
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("&");
        }
    }

    /**
     * Write a body in URL-encoded format
     */
    public void writeEncoded() throws IOException {
        // A missing form, null fields or empty fields write nothing, so the body is empty.
        if (params == null || params.getFields() == null
                || params.getFields().size() <= 0)
            return;
        StringBuffer sb = new StringBuffer();
        appendParams(sb);
        // Cuts the trailing "&": fields name="a b" and x="1" yield "name=a+b&x=1".
        String content = sb.substring(0, sb.length() - 1);
        output.write(content.getBytes(charset));
    }


    @Override
    public void writeTo(ProgressListener progressListener) throws IOException {
        writeEncoded();
    }

    /**
     * get the parameter content,like name=xx&freeDeviceId=&isCheck=
     */
    @Override
    public String getContent() {
        // Returns an empty string here because cutting the last character of an empty builder
        // would use an end index of -1.
        if (params.getFields() == null || params.getFields().size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        appendParams(sb);
        return sb.substring(0, sb.length() - 1);

    }

}
