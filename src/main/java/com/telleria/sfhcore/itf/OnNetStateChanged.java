/*
 * Callback that receives a flag telling whether the device currently has a network connection.
 */
package com.telleria.sfhcore.itf;

/**
 * *****************************************************
 * Description：网络状态监听事件
 * *****************************************************
 */
public interface OnNetStateChanged {
  void onNetStateChanged(boolean isNetWorkConnected);
}
