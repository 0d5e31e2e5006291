/*
 * Points to the splash image at a fixed path in the app's internal files folder and reads it as a
 * Bitmap.
 */
package net.pribero.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telleria.sfhcore.CoreApplication;

import java.io.File;

/**
 * 闪屏图片的本地文件：LoadingService 下载到 fileName，SplashActivity 从这里读。
 */
public class SplishFileUtils {

    /**
     * Built per instance from the application's files folder. The two methods do not read this
     * field; they act on whatever path they are given.
     */
    public String fileName = CoreApplication.getInstance().getFilesDir().getAbsolutePath() + "/splash.img";

    public boolean isFileExist(String fileName) {
        return new File(fileName).exists();
    }

    public Bitmap getDiskBitmap(String fileName) {
        // decodeFile returns null when the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(fileName);
    }
}
