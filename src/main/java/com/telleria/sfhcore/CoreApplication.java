/*
 * Holds process-wide values for the app: the screen size read at startup and a single shared
 * instance. On creation it also starts Fresco and subscribes to a connectivity stream, turning
 * each network state into a connected flag that it passes to every registered watcher in
 * registration order.
 */
package com.telleria.sfhcore;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.telleria.sfhcore.itf.OnNetStateChanged;
import com.telleria.sfhcore.itf.RxNetwork;
import com.telleria.sfhcore.util.ImagePipelineConfigFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * *****************************************************
 * Description：需要全局使用的值
 * 1、屏幕宽、高
 * 2、网络状态监听
 * *****************************************************
 */
public class CoreApplication extends Application {
  /**
   * Captured in pixels only once, in onCreate, so they keep the orientation the app started in.
   */
  public static int screenWidth, screenHeight;


  private static CoreApplication instance;
  private List<OnNetStateChanged> onNetStateChangedListenerList = new ArrayList<>();


  @Override
  public void onCreate() {
    super.onCreate();
    //get screen info
    screenWidth = this.getResources().getDisplayMetrics().widthPixels;
    screenHeight = this.getResources().getDisplayMetrics().heightPixels;

    instance = this;
    Fresco.initialize(this, ImagePipelineConfigFactory.getImagePipelineConfig(this));


    // WIFI and MOBILE map to true and NOT_CONNECTED to false; the stream's first value is emitted
    // as soon as this subscription is made.
    Observable<Boolean> sendStateStream = RxNetwork.stream(this).map(state -> state != RxNetwork.State.NOT_CONNECTED);
    sendStateStream.subscribe(e -> onNetStateChanged(e));

  }

  public static CoreApplication getInstance() {
    return instance;
  }


  //-----------网络状态--------------

  /**
   * 注册网络状态的监听函数
   */
  public void registerNetStateWatcher(OnNetStateChanged listener) {
    // Duplicates are not filtered, so a listener added twice is called twice per change.
    if (onNetStateChangedListenerList != null) onNetStateChangedListenerList.add(listener);
  }

  public void unRegisterNetStateWatcher(OnNetStateChanged listener) {
    if (onNetStateChangedListenerList != null &&
            onNetStateChangedListenerList.contains(listener))
      onNetStateChangedListenerList.remove(listener);
  }


  /**
   * 网络状态改变事件
   */
  private void onNetStateChanged(Boolean isConnected) {
    for (OnNetStateChanged item : onNetStateChangedListenerList) {
      item.onNetStateChanged(isConnected);
    }
  }
}
