/*
 * Base activity that unpacks incoming arguments, shows a fixed layout and lets subclasses place
 * their content through addContainer. Fragment changes and navigation to other activities are
 * forwarded to an ActivityIntentFactory built in onCreate. Activity results are reduced to a
 * Bundle before they reach the overload that subclasses override.
 */
package com.telleria.sfhcore.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.telleria.sfhcore.R;
import com.telleria.sfhcore.itf.IntentListener;
import com.telleria.sfhcore.itf.impl.ActivityIntentFactory;
import com.telleria.sfhcore.ui.widget.MyProgressBar;

public abstract class CoreActivity extends AppCompatActivity {
  public MyProgressBar mProgressBar;
  public static final String PARAM_INTENT = "intentData";//传入Activity中参数的关键字


  private IntentListener intentFactory;
  private Bundle intentData;
  /**
   * Holds the simple name of the concrete subclass, since getClass is resolved at runtime.
   */
  public final String TAG = getClass().getSimpleName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    mProgressBar = new MyProgressBar(this);
    intentFactory = new ActivityIntentFactory(this);

    //获取传入参数
    if (savedInstanceState == null) {
      intentData = getIntent().getExtras();
    } else {
      intentData = savedInstanceState.getBundle(PARAM_INTENT);
    }
    // Unwraps a nested bundle: extras {intentData: {id}} yield {id}, while plain extras {id} are
    // used as they are.
    Bundle bundle = intentData != null && intentData.getBundle(PARAM_INTENT) != null ?
            intentData.getBundle(PARAM_INTENT) : intentData;
    // Called before super.onCreate and setContentView, so no views exist yet; an empty Bundle
    // replaces null.
    initIntentData(bundle == null ? new Bundle() : bundle);

    super.onCreate(savedInstanceState);

    setContentView(R.layout.lib_core_activity);
    // addContainer runs only after the base layout is set.
    initContainer();
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();

  }

  public abstract void addContainer();


  /**
   * 初始化传入参数
   *
   * @param intentData 传入参数
   */
  public void initIntentData(Bundle intentData) {

  }

  private void initContainer() {
    addContainer();
  }

  public void addFragment(Fragment fragment) {
    // The navigation and fragment methods below delegate unchanged to intentFactory, so they work
    // only after onCreate has created it.
    intentFactory.addFragment(fragment);
  }

  public void replaceFragment(Fragment newFragment) {
    intentFactory.replaceFragment(newFragment);
  }

  public void replaceFragment(Fragment newFragment, boolean addToBackStack) {
    intentFactory.replaceFragment(newFragment, addToBackStack);
  }

  public void replaceFragment(int contentID, Fragment newFragment, boolean addToBackStack) {
    intentFactory.replaceFragment(contentID, newFragment, addToBackStack);
  }


  /**
   * 去其他activity的路由
   */
  public void goToOthers(Class<?> cls) {
    intentFactory.goToOthers(cls);
  }

  public void goToOthersF(Class<?> cls) {
    intentFactory.goToOthersF(cls);
  }

  public void goToOthers(Class<?> cls, Bundle data) {
    intentFactory.goToOthers(cls, data);
  }

  public void goToOthersF(Class<?> cls, Bundle data) {
    intentFactory.goToOthersF(cls, data);
  }

  public void goToOthersForResult(Class<?> cls, Bundle data, int requestCode) {
    intentFactory.goToOthersForResult(cls, data, requestCode);
  }

  public void backForResult(Class<?> cls, Bundle data, int resultCode) {
    intentFactory.backForResult(cls, data, resultCode);
  }


  //------------通信区-------------


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Bundle b = null;
    if (data != null) {
      b = data.getBundleExtra(PARAM_INTENT);
      // Prefers a bundle nested under PARAM_INTENT, else all extras; with no result Intent the
      // subclass receives null.
      b = b == null ? data.getExtras() : b;
    }
    super.onActivityResult(requestCode, resultCode, data);

    onActivityResult(requestCode, resultCode, b);
  }

  protected void onActivityResult(int requestCode, int resultCode, Bundle data) {

  }
}
