/*
 * Binds the shared navigation logic of BaseIntentFactory to a CoreActivity. Fragment transactions
 * run on the activity's support FragmentManager into activity_container, and activities are
 * started from the activity itself, so results come back to the activity's onActivityResult.
 */
package com.telleria.sfhcore.itf.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.ui.activity.CoreActivity;

/**
 * Activity中的跳转实现。Fragment默认放入 lib_core_activity 的 activity_container。
 */
public class ActivityIntentFactory extends BaseIntentFactory {

    /**
     * Kept for the factory's whole life; each hook below delegates to it.
     */
    private CoreActivity activity;

    public ActivityIntentFactory(CoreActivity activity) {
        this.activity = activity;
    }

    @Override
    FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    @Override
    int getContainerId() {
        return R.id.activity_container;
    }

    @Override
    Activity getActivity() {
        return activity;
    }

    @Override
    void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
