/*
 * Base for pages without a list: turns on CoreFragment's toolbar, finishes the host activity on
 * back, ignores menu items, and turns missing server strings into "".
 */
package net.pribero.android;

import android.text.TextUtils;
import android.view.MenuItem;

import com.telleria.sfhcore.ui.fragment.CoreFragment;

/**
 * 不需要加载列表的普通页面的基类：用默认 ToolBar，返回键关闭所在的 Activity。
 */
public abstract class BaseFragment extends CoreFragment {

    @Override
    public void initBackButton() {
        // Finishes the whole host activity rather than only this fragment.
        baseActivity.finish();
    }

    @Override
    public boolean isUseToolBar() {
        return true;
    }

    @Override
    public void menuListener(MenuItem item) {
    }

    /**
     * 判断服务端是否下发该字段，没有下发的话显示空
     */
    public String partServiceStr(String service) {
        // Both null and "" give "", so the result is never null.
        return TextUtils.isEmpty(service) ? "" : service;
    }
}
