/*
 * Reports the device's connectivity as one of three states and turns connectivity broadcasts into
 * an Rx stream of those states. Each broadcast triggers a fresh query of the active network rather
 * than reading the broadcast's own data.
 */
package com.telleria.sfhcore.itf;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import rx.Observable;
import rx.android.content.ContentObservable;

/**
 * *****************************************************
 * Description：网络状态改变的监听函数
 * *****************************************************
 */
public class RxNetwork {
  public enum State {
    NOT_CONNECTED, MOBILE, WIFI
  }

  private RxNetwork() {
  }

  public static State getConnectivityStatus(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.
            getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // No active network, or an active network of any type other than Wi-Fi or mobile, yields
    // NOT_CONNECTED.
    if (null != activeNetwork) {
      if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
        return State.WIFI;
      if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
        return State.MOBILE;
    }
    return State.NOT_CONNECTED;
  }

  public static Observable<State> stream(Context context) {
    final Context applicationContext = context.getApplicationContext();
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    // Nothing filters repeats, so two broadcasts can emit the same state in a row.
    Observable<State> stateStream
            = ContentObservable.fromBroadcast(context, filter)
            .map(e -> getConnectivityStatus(applicationContext));

    //用于监听网络状态变更
    return stateStream.startWith(getConnectivityStatus(applicationContext));
  }
}
