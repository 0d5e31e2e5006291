/*
 * Downloads the splash image in the background. onHandleIntent runs on IntentService's worker
 * thread one intent at a time, so this service's downloads never overlap. It reads the URL,
 * streams the response into a .tmp file next to the target and renames it over the target. The
 * finally block disconnects and removes any leftover temp file.
 */
package net.pribero.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import net.pribero.util.LogUtils;
import net.pribero.util.SplishFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台下载闪屏图片（extra "Intent_url"），存到 SplishFileUtils 的文件，下次启动时显示。
 * 先写临时文件，下载完整后再替换，失败只记日志。
 */
public class LoadingService extends IntentService {

    public LoadingService() {
        super("LoadingService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("Intent_url");
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("LoadingService", "no splash url");
            return;
        }
        File target = new File(new SplishFileUtils().fileName);
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url.trim()).openConnection();
            // Allows 10 s to connect and 20 s between reads; a timeout arrives as an IOException
            // and is logged.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 counts as a failure and leaves the existing splash file
            // untouched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e("LoadingService", "splash download failed: HTTP " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Output is closed before input, both in finally, so an interrupted copy still
                // releases both streams before the temp file is deleted.
                out.close();
                in.close();
            }
            // Reached only after a complete copy, so the target never holds a half-written image.
            if (!temp.renameTo(target)) {
                LogUtils.e("LoadingService", "splash save failed: " + target);
            }
        } catch (IOException e) {
            LogUtils.e("LoadingService", "splash download failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // After a successful rename the temp name no longer exists, so this only removes
            // partial or unrenamed downloads.
            temp.delete();
        }
    }
}
