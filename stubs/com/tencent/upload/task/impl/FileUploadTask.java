// Stand-in written for this project for the Tencent QCloud upload SDK's FileUploadTask:
// one local file to be put at a path in a bucket; UploadManager.upload runs it.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

public class FileUploadTask extends ITask {

    private final String bucket;
    private final String srcFilePath;
    private final String destFilePath;
    private final String attrs;
    private final IUploadTaskListener listener;
    private String auth;

    public FileUploadTask(String bucket, String srcFilePath, String destFilePath, String attrs,
                          IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcFilePath = srcFilePath;
        this.destFilePath = destFilePath;
        this.attrs = attrs;
        this.listener = listener;
    }

    /** Signature for the upload; the local store keeps it with the task. */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getBucket() {
        return bucket;
    }

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public String getDestFilePath() {
        return destFilePath;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
