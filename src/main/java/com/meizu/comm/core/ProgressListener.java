package com.meizu.comm.core;

/**
 * Upload progress of the files of a multipart body.
 */
public interface ProgressListener {
    /**
     * bytesWritten and fileSize refer to the file at fileIndex.
     */
    void onProgress(int fileIndex, long bytesWritten, long fileSize);
}
