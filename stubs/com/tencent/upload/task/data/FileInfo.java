// Stand-in written for this project for the Tencent QCloud upload SDK's FileInfo (result of an upload).
package com.tencent.upload.task.data;

public class FileInfo {

    /** Address of the stored file. */
    public String url;
}
