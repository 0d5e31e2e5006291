/*
 * Generic callback that is handed a single result of type T.
 */
package com.telleria.sfhcore.itf;

public interface OnPostResultListener<T> {
  void onPostResult(T result);
}
