/*
 * Thin wrappers over android.util.Log. The one-argument forms log under the fixed tag "pribero"
 * and hand off to the two-argument forms.
 */
package net.pribero.util;

import android.util.Log;

/**
 * 日志工具，不带 tag 时用默认 tag。
 */
public class LogUtils {

    private static final String TAG = "pribero";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
