/*
 * Declares the navigation a screen can ask for: adding or replacing a fragment in a container, and
 * starting an activity, finishing the current one, or finishing it with a result. Arguments for
 * the target activity travel as one Bundle under CoreActivity.PARAM_INTENT.
 */
package com.telleria.sfhcore.itf;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 页面跳转：Fragment的添加/替换，Activity之间的跳转与回传。
 * 传给目标Activity的参数放在 CoreActivity.PARAM_INTENT 下。
 */
public interface IntentListener {

    void addFragment(Fragment fragment);

    void replaceFragment(Fragment newFragment);

    void replaceFragment(Fragment newFragment, boolean addToBackStack);

    /**
     * contentID picks the container; the shorter overloads leave the choice of container to the
     * implementation.
     */
    void replaceFragment(int contentID, Fragment newFragment, boolean addToBackStack);

    /** 跳转到其他Activity */
    void goToOthers(Class<?> cls);

    void goToOthers(Class<?> cls, Bundle bundle);

    /** 跳转到其他Activity并关闭当前Activity */
    void goToOthersF(Class<?> cls);

    void goToOthersF(Class<?> cls, Bundle bundle);

    void goToOthersForResult(Class<?> cls, Bundle bundle, int requestCode);

    /** 带结果返回并关闭当前Activity */
    void backForResult(Class<?> cls, Bundle bundle, int resultCode);
}
