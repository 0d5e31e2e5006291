package net.pribero.android;

import com.telleria.sfhcore.ui.activity.CoreActivity;

/**
 * App 里所有 Activity 的基类。传参、加 Fragment 和跳转都由 CoreActivity 提供，
 * 子类只需实现 addContainer。
 */
public abstract class BaseActivity extends CoreActivity {
}
