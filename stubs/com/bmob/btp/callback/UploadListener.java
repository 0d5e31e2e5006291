// Stand-in for the BmobPro file SDK, written for this project.
// Answer of BmobProFile.upload, called on the main thread.
package com.bmob.btp.callback;

import cn.bmob.v3.datatype.BmobFile;

public interface UploadListener {

    void onSuccess(String fileName, String url, BmobFile file);

    void onProgress(int progress);

    void onError(int statuscode, String errormsg);
}
