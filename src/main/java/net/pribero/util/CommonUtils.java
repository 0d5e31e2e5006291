/*
 * Names and writes local picture files. getLocalPicturePath builds a file name from the current
 * time, and saveBitmapToSdCard writes a Bitmap as JPEG to a full path, creating any missing parent
 * folders first.
 */
package net.pribero.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地图片的文件名和保存。
 */
public class CommonUtils {

    /**
     * @return 一个新的本地图片文件名（按当前时间），调用方拼在图片目录后面
     */
    public static String getLocalPicturePath() {
        // Returns only a name with no folder. Two calls within the same millisecond return the
        // same name.
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 把图片以 JPEG 存到 filePath，目录不存在时先建好。
     */
    public static void saveBitmapToSdCard(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. I/O errors here and on close are only
            // logged, so the method returns normally whether or not the file was written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.e("saveBitmapToSdCard: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e("saveBitmapToSdCard: " + e.getMessage());
                }
            }
        }
    }
}
