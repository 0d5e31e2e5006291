package com.telleria.sfhcore.itf.impl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.itf.IntentListener;
import com.telleria.sfhcore.ui.activity.CoreActivity;

/**
 * Activity中的跳转实现。Fragment默认放入 lib_core_activity 的 activity_container。
 */
public class ActivityIntentFactory implements IntentListener {

    private CoreActivity activity;

    public ActivityIntentFactory(CoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addFragment(Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().add(R.id.activity_container, fragment).addToBackStack(null).commit();
        fm.executePendingTransactions();
    }

    @Override
    public void replaceFragment(Fragment newFragment) {
        replaceFragment(R.id.activity_container, newFragment, false);
    }

    @Override
    public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
        replaceFragment(R.id.activity_container, newFragment, addToBackStack);
    }

    @Override
    public void replaceFragment(int contentID, Fragment newFragment, boolean addToBackStack) {
        FragmentManager fm = activity.getSupportFragmentManager();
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
        activity.startActivity(createIntent(cls, bundle));
    }

    @Override
    public void goToOthersF(Class<?> cls) {
        goToOthersF(cls, null);
    }

    @Override
    public void goToOthersF(Class<?> cls, Bundle bundle) {
        goToOthers(cls, bundle);
        activity.finish();
    }

    @Override
    public void goToOthersForResult(Class<?> cls, Bundle bundle, int requestCode) {
        activity.startActivityForResult(createIntent(cls, bundle), requestCode);
    }

    @Override
    public void backForResult(Class<?> cls, Bundle bundle, int resultCode) {
        activity.setResult(resultCode, createIntent(cls, bundle));
        activity.finish();
    }

    private Intent createIntent(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtra(CoreActivity.PARAM_INTENT, bundle);
        }
        return intent;
    }
}
