// Stand-in for the BmobPro file SDK, written for this project.
// There is no file server here: upload copies the file into a local file store under the app's
// files (<filesDir>/bmob-files/) and answers with the copy's name and its file:// address.
// A missing file, or a failed copy, is answered through onError. The copy is made at once;
// the listener is called on the main thread, as the SDK does.
package com.bmob;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.bmob.v3.datatype.BmobFile;
import com.bmob.btp.callback.UploadListener;

public class BmobProFile {

    private final Context context;

    private BmobProFile(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BmobProFile getInstance(Context context) {
        return new BmobProFile(context);
    }

    public void upload(String localPath, final UploadListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        File src = localPath == null ? null : new File(localPath);
        if (src == null || !src.isFile()) {
            main.post(() -> listener.onError(9016, "file not found: " + localPath));
            return;
        }
        File dir = new File(context.getFilesDir(), "bmob-files");
        final String name = System.currentTimeMillis() + "_" + src.getName();
        File copy = new File(dir, name);
        try {
            dir.mkdirs();
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(copy)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            copy.delete();
            main.post(() -> listener.onError(9016, "upload failed: " + e.getMessage()));
            return;
        }
        final String url = Uri.fromFile(copy).toString();
        final BmobFile file = new BmobFile(name, url);
        main.post(() -> {
            listener.onProgress(100);
            listener.onSuccess(name, url, file);
        });
    }
}
