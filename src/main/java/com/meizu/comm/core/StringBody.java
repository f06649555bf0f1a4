/*
 * Sends a fixed string as the request body, encoded as UTF-8 with no form attached; a null string
 * writes nothing, and the progress listener is ignored.
 */
package com.meizu.comm.core;

import java.io.IOException;

public class StringBody extends RequestBody {

    public String content;

    public StringBody(String content) {
        super(null, "UTF-8");
        this.content = content;
    }

    public void writeBody() throws IOException {
        if (content != null) {
            output.write(content.getBytes(charset));
        }
    }

    @Override
    public void writeTo(ProgressListener progressListener) throws IOException {
        writeBody();
    }

    @Override
    public String getContent() {
        return content;
    }
}
