/*
 * Small helpers: a network check through RxNetwork, and a null-tolerant emptiness test and trim
 * for strings.
 */
package com.telleria.sfhcore.util;

import android.content.Context;

import com.telleria.sfhcore.itf.RxNetwork;

/**
 * 常用小工具
 */
public class Tools {

    /**
     * 是否有网络连接（WIFI或移动网络）
     */
    public static boolean isConnectNet(Context context) {
        // Any state other than NOT_CONNECTED counts as connected.
        return RxNetwork.getConnectivityStatus(context) != RxNetwork.State.NOT_CONNECTED;
    }

    /**
     * null 或 "" 都算空
     */
    public static boolean isEmpty(String str) {
        // Whitespace is not empty: " " returns false.
        return str == null || str.length() == 0;
    }

    /**
     * 去掉首尾空白，null 返回 ""
     */
    public static String trim(String str) {
        return str == null ? "" : str.trim();
    }
}
