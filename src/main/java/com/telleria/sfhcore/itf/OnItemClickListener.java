/*
 * Callback for an item click, given the item's position, its data and the clicked view.
 */
package com.telleria.sfhcore.itf;

import android.view.View;

/**
 * *****************************************************
 * Description：item点击事件
 * *****************************************************
 */
public interface OnItemClickListener<T> {
  void onItemClick(int position, T data, View view);
}
