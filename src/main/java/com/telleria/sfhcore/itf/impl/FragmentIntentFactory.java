package com.telleria.sfhcore.itf.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telleria.sfhcore.itf.IntentListener;
import com.telleria.sfhcore.ui.activity.CoreActivity;
import com.telleria.sfhcore.ui.fragment.CoreFragment;

/**
 * Fragment中的跳转实现。Fragment事务在管理本Fragment的FragmentManager上进行，
 * 默认容器为本Fragment所在的容器；startActivityForResult 由本Fragment发起，结果回到本Fragment。
 */
public class FragmentIntentFactory implements IntentListener {

    private CoreFragment fragment;

    public FragmentIntentFactory(CoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void addFragment(Fragment newFragment) {
        FragmentManager fm = fragment.getFragmentManager();
        fm.beginTransaction().add(fragment.getId(), newFragment).addToBackStack(null).commit();
        fm.executePendingTransactions();
    }

    @Override
    public void replaceFragment(Fragment newFragment) {
        replaceFragment(fragment.getId(), newFragment, false);
    }

    @Override
    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        replaceFragment(fragment.getId(), newFragment, addToBackStack);
    }

    @Override
    public void replaceFragment(int contentID, Fragment newFragment, boolean addToBackStack) {
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction().replace(contentID, newFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
        fm.executePendingTransactions();
    }

    @Override
    public void goToOthers(Class<?> cls) {
        goToOthers(cls, null);
    }

    @Override
    public void goToOthers(Class<?> cls, Bundle bundle) {
        fragment.startActivity(createIntent(cls, bundle));
    }

    @Override
    public void goToOthersF(Class<?> cls) {
        goToOthersF(cls, null);
    }

    @Override
    public void goToOthersF(Class<?> cls, Bundle bundle) {
        goToOthers(cls, bundle);
        fragment.getActivity().finish();
    }

    @Override
    public void goToOthersForResult(Class<?> cls, Bundle bundle, int requestCode) {
        fragment.startActivityForResult(createIntent(cls, bundle), requestCode);
    }

    @Override
    public void backForResult(Class<?> cls, Bundle bundle, int resultCode) {
        fragment.getActivity().setResult(resultCode, createIntent(cls, bundle));
        fragment.getActivity().finish();
    }

    private Intent createIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (bundle != null) {
            intent.putExtra(CoreActivity.PARAM_INTENT, bundle);
        }
        return intent;
    }
}
