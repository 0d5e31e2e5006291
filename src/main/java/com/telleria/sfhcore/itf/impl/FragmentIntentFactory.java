/*
 * Binds the shared navigation logic to a CoreFragment. Transactions run on the FragmentManager
 * holding this fragment, and the default container is the one the fragment was added into, so
 * replaceFragment(fragment) swaps this fragment out. startActivityForResult goes through the
 * fragment, so the result is delivered to the fragment.
 */
package com.telleria.sfhcore.itf.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.telleria.sfhcore.ui.fragment.CoreFragment;

/**
 * Fragment中的跳转实现。Fragment事务在管理本Fragment的FragmentManager上进行，
 * 默认容器为本Fragment所在的容器；startActivityForResult 由本Fragment发起，结果回到本Fragment。
 */
public class FragmentIntentFactory extends BaseIntentFactory {

    private CoreFragment fragment;

    public FragmentIntentFactory(CoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    FragmentManager getFragmentManager() {
        return fragment.getFragmentManager();
    }

    @Override
    int getContainerId() {
        // The id of the container view this fragment was added into, used as the default target of
        // add and replace.
        return fragment.getId();
    }

    @Override
    Activity getActivity() {
        return fragment.getActivity();
    }

    @Override
    void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
