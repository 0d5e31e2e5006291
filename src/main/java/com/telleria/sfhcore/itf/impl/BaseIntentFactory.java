/*
 * Implements each IntentListener operation once, on top of five hooks a subclass supplies: the
 * FragmentManager, the default container id, the current Activity and the two ways to start an
 * activity. Fragment methods build a transaction, commit it and then execute pending transactions,
 * so the change is applied before the call returns. Activity methods build their Intent through
 * createIntent and pass it to a start hook or to the Activity's setResult.
 */
package com.telleria.sfhcore.itf.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telleria.sfhcore.itf.IntentListener;
import com.telleria.sfhcore.ui.activity.CoreActivity;

/**
 * Activity和Fragment中跳转实现的共用部分。Fragment事务用哪个FragmentManager、默认放入哪个容器、
 * 由谁发起startActivity，由子类决定。
 */
abstract class BaseIntentFactory implements IntentListener {

    /** 进行Fragment事务的FragmentManager */
    abstract FragmentManager getFragmentManager();

    /** Fragment默认放入的容器 */
    abstract int getContainerId();

    /** 当前Activity：Intent由它创建，结果回传和关闭也在它上面 */
    abstract Activity getActivity();

    abstract void startActivity(Intent intent);

    abstract void startActivityForResult(Intent intent, int requestCode);

    @Override
    public void addFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        // Always added to the back stack, so Back removes the added fragment again.
        fm.beginTransaction().add(getContainerId(), fragment).addToBackStack(null).commit();
        // Runs the commit now instead of on a later main-thread pass, so the caller can look up
        // the new fragment right after this call.
        fm.executePendingTransactions();
    }

    @Override
    public void replaceFragment(Fragment newFragment) {
        // No back stack entry, so Back does not bring the replaced fragment back.
        replaceFragment(getContainerId(), newFragment, false);
    }

    @Override
    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        replaceFragment(getContainerId(), newFragment, addToBackStack);
    }

    @Override
    public void replaceFragment(int contentID, Fragment newFragment, boolean addToBackStack) {
        FragmentManager fm = getFragmentManager();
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
        startActivity(createIntent(cls, bundle));
    }

    @Override
    public void goToOthersF(Class<?> cls) {
        goToOthersF(cls, null);
    }

    @Override
    public void goToOthersF(Class<?> cls, Bundle bundle) {
        goToOthers(cls, bundle);
        // finish() comes after the start and goes through getActivity(), so the fragment factory
        // closes the host activity.
        getActivity().finish();
    }

    @Override
    public void goToOthersForResult(Class<?> cls, Bundle bundle, int requestCode) {
        startActivityForResult(createIntent(cls, bundle), requestCode);
    }

    @Override
    public void backForResult(Class<?> cls, Bundle bundle, int resultCode) {
        // The result Intent carries the bundle under PARAM_INTENT; cls only becomes the Intent's
        // component.
        getActivity().setResult(resultCode, createIntent(cls, bundle));
        getActivity().finish();
    }

    private Intent createIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        // A null bundle adds no extra, so the receiver finds nothing under PARAM_INTENT.
        if (bundle != null) {
            intent.putExtra(CoreActivity.PARAM_INTENT, bundle);
        }
        return intent;
    }
}
