/*
 * File helper for the album picker: saveBitToSD writes a Bitmap as a JPEG at quality 100 into
 * Constants.CACHE_IAMGE_DIR.
 */
package net.pribero.multiplechoicealbun.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.pribero.Constants;

/**
 * 相册选图用到的文件操作。
 */
public class FileUtils {

    /**
     * 把图片以 JPEG 存到应用的图片目录，文件名为 name.jpg，返回文件的完整路径；保存失败返回 null。
     */
    public static String saveBitToSD(Bitmap bitmap, String name) {
        File dir = new File(Constants.CACHE_IAMGE_DIR);
        // Creates any missing parent directories. If that fails, the FileOutputStream below throws
        // and the method returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally, so the stream is released on both the success path and the
            // failure path.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
