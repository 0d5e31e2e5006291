/*
 * Reads strings, colors and pixel dimensions from the app's resources through the application
 * instance.
 */
package com.telleria.sfhcore.util;

import com.telleria.sfhcore.CoreApplication;

/**
 * 通过Application的Context读取资源
 */
public class UIUtils {

    public static String getString(int resId) {
        return CoreApplication.getInstance().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return CoreApplication.getInstance().getResources().getColor(resId);
    }

    /**
     * 尺寸，单位px
     */
    public static int getDimens(int resId) {
        // getDimensionPixelSize rounds to whole pixels and never turns a nonzero size into 0.
        return CoreApplication.getInstance().getResources().getDimensionPixelSize(resId);
    }
}
