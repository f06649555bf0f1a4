/*
 * Writes a form as a multipart/form-data body, using the fixed boundary com.common.http-net that
 * getContentType advertises. writeTo stores the progress listener and calls writeBody. writeBody
 * writes each text field as its own part, then each file part as a header followed by the file's
 * bytes. finish then writes the closing boundary and closes the stream. getContent instead renders
 * only the text fields as a query string.
 */
package com.meizu.comm.core;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipartBody extends RequestBody {
    /**
     * Set by writeTo; writeFile reports progress to it, and calling writeBody directly reuses
     * whatever listener was set last.
     */
    public ProgressListener listener = null;

    public MultipartBody(FormData params, String charset) {
        super(params, charset);
    }

    /**
     * 进度控制
     */
    private void notifyProgress(int index, ProgressListener progressListener, long bytesWritten, long fileSize) {
        if (progressListener != null) {
            progressListener.onProgress(index, bytesWritten, fileSize);
        }
    }

    /**
     * 写入文件到网络
     */
    private void writeFile(File f, int index) throws IOException {
        DataInputStream fileInput = new DataInputStream(new FileInputStream(f));
        long fileSize = f.length();
        long bytesWritten = 0;
        // Progress is reported once at 0 before any read, then after each chunk. A 25600-byte file
        // read in full 10240-byte chunks reports 0, 10240, 20480 and 25600.
        notifyProgress(index, listener, bytesWritten, fileSize);
        int bufferSize = 10 * 1024;
        byte[] buffer = new byte[bufferSize];
        int read = 0;
        try {
            while ((read = fileInput.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                bytesWritten += read;
                //通知上传进度
                notifyProgress(index, listener, bytesWritten, fileSize);
            }
        } finally {
            // Closed even if a read or write throws.
            fileInput.close();
        }
    }

    /**
     * 添加普通参数
     */
    private void appendParams(StringBuffer sb) {
        Set<FormData.FormKey> keys = params.getFields().keySet();
        Map<FormData.FormKey, String> fields = params.getFields();
        String key = null;
        String value = null;
        for (Iterator<FormData.FormKey> iterator = keys.iterator(); iterator.hasNext(); ) {
            FormData.FormKey bodyKey = iterator.next();
            // 防止乱码
            key = encode(bodyKey.getName());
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
     * 添加普通参数
     */
    private void writeFormFields() throws IOException {
        // All text parts are collected in this builder and written in one call after the loop,
        // encoded with the body's charset.
        StringBuilder sb = new StringBuilder();
        Set<FormData.FormKey> set = params.getFields().keySet();
        Map<FormData.FormKey, String> fields = params.getFields();
        String key = null;
        String value = null;
        for (Iterator<FormData.FormKey> iterator = set.iterator(); iterator.hasNext(); ) {
            FormData.FormKey bodyKey = iterator.next();
            // 防止乱码
            key = encode(bodyKey.getName());
            value = fields.get(bodyKey);
            // 防止乱码
            value = encode(value);

            // Each part starts with CRLF, two dashes and the boundary. Text parts carry no
            // Content-Type, and their values stay URL-encoded in the part body.
            sb.append("\r\n--com.common.http-net\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + key + "\"");
            sb.append("\r\n\r\n");
            sb.append(value);
        }
        // 发送数据
        output.write(sb.toString().getBytes(charset));
    }

    /**
     * 添加文件
     */
    private void writeFileParts() throws IOException {
        Set<FormData.FormKey> set = params.getFiles().keySet();
        String key = null;
        Map<FormData.FormKey, File> fields = params.getFiles();
        File file = null;
        // Counts files from 0 in the map's iteration order; writeFile passes this index to the
        // listener to say which file the progress is for.
        int index = 0;
        String fileName = null;
        String contentType = null;
        for (Iterator<FormData.FormKey> iterator = set.iterator(); iterator.hasNext(); ) {
            FormData.FormKey bodyKey = iterator.next();
            String formName = bodyKey.getName();
            // 防止乱码
            key = encode(formName);
            file = fields.get(bodyKey);
            fileName = file.getName();
            contentType = MimeTypeResolver.getInstance().getMimeType(fileName);
            StringBuilder fileHead = new StringBuilder();
            fileHead.append("\r\n");
            fileHead.append("--");
            fileHead.append("com.common.http-net");
            fileHead.append("\r\n");
            fileHead.append("Content-Disposition: form-data; name=\"");
            fileHead.append(key);
            fileHead.append("\"; ");
            fileHead.append("filename=");
            fileHead.append("\"");
            // The field name is URL-encoded, but the file name is written as it stands.
            fileHead.append(fileName);
            fileHead.append("\"");
            fileHead.append("\r\n");
            fileHead.append("Content-Type: ");
            fileHead.append(contentType);
            fileHead.append("\r\n\r\n");
            // 输出文件头
            output.writeBytes(fileHead.toString());
            writeFile(file, index);
            index++;
        }
    }

    /**
     * 向网络上写内容
     */
    public void writeBody() throws IOException {
        // 添加普通参数
        if (params.getFields() != null && params.getFields().size() > 0) {
            // Reached only when the fields map has entries; a form with neither fields nor files
            // still gets the closing boundary from finish.
            writeFormFields();
        }
        // 添加文件
        if (params.getFiles() != null && params.getFiles().size() > 0) {
            writeFileParts();
        }
        // finish also closes the output stream, so nothing can be written after this call.
        finish();
    }

    @Override
    public void writeTo(ProgressListener progressListener) throws IOException {
        listener = progressListener;
        writeBody();
    }

    @Override
    public String getContent() {
        StringBuffer sb = new StringBuffer();
        appendParams(sb);
        // Drops the trailing "&": fields a=1 and b=x y give "a=1&b=x+y".
        return sb.substring(0, sb.length() - 1);
    }

}
