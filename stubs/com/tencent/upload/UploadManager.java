// Stand-in written for this project for the Tencent QCloud upload SDK's UploadManager.
// There is no cloud store here: upload() copies the local file into a local file store under
// the app's files dir (<filesDir>/<persistenceId>/<bucket>/<dest path>) on a worker thread and
// reports progress, then success with a FileInfo whose url is the copy's file:// address.
// A missing source file, or a failed copy, is reported through onUploadFailed.
// All listener calls are delivered on the main thread (the callers update views in them).
package com.tencent.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {

    private static final int ERROR_FILE_NOT_FOUND = -1;
    private static final int ERROR_IO = -2;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final File storeDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The appId and fileType arguments are ignored in this stub, and persistenceId only names the
     * folder under the app's files dir that holds the copies. The SDK's UploadManager uses appId
     * to address the cloud account that uploads go to.
     */
    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        this.storeDir = new File(context.getApplicationContext().getFilesDir(), persistenceId);
    }

    public void upload(final FileUploadTask task) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                copy(task);
            }
        });
    }

    private void copy(FileUploadTask task) {
        final IUploadTaskListener listener = task.getListener();
        File src = task.getSrcFilePath() == null ? null : new File(task.getSrcFilePath());
        if (src == null || !src.isFile()) {
            failed(listener, ERROR_FILE_NOT_FOUND, "file not found: " + task.getSrcFilePath());
            return;
        }
        state(listener, ITask.TaskState.SENDING);
        File dest = new File(new File(storeDir, task.getBucket()), task.getDestFilePath());
        final long total = src.length();
        long sent = 0;
        int lastPercent = -1;
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = dest.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                sent += n;
                int percent = (int) (100 * sent / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    progress(listener, total, sent);
                }
            }
            out.flush();
        } catch (IOException e) {
            dest.delete();
            failed(listener, ERROR_IO, String.valueOf(e.getMessage()));
            return;
        } finally {
            close(in);
            close(out);
        }
        final FileInfo info = new FileInfo();
        info.url = Uri.fromFile(dest).toString();
        state(listener, ITask.TaskState.SUCCEED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadSucceed(info);
            }
        });
    }

    private void progress(final IUploadTaskListener listener, final long total, final long sent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadProgress(total, sent);
            }
        });
    }

    private void state(final IUploadTaskListener listener, final ITask.TaskState state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadStateChange(state);
            }
        });
    }

    private void failed(final IUploadTaskListener listener, final int code, final String msg) {
        state(listener, ITask.TaskState.FAILED);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(code, msg);
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
