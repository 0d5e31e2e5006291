/*
 * Shows short toasts through the application context, so callers need no Activity at hand.
 */
package com.telleria.sfhcore.util;

import android.widget.Toast;

import com.telleria.sfhcore.CoreApplication;

/**
 * 全局Toast，使用Application的Context
 */
public class ToastUtil {

    public static void toast(String msg) {
        Toast.makeText(CoreApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        // This overload shows the text of the given string resource.
        Toast.makeText(CoreApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
