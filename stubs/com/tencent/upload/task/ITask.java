// Stand-in written for this project for the Tencent QCloud upload SDK's task base (ITask).
package com.tencent.upload.task;

public abstract class ITask {

    /** States a task goes through, reported to IUploadTaskListener.onUploadStateChange. */
    public enum TaskState {
        SENDING, SUCCEED, FAILED
    }
}
