/*
 * Extends the support FragmentTabHost so the tab bar is the view with id @android:id/tabs. After
 * each addTab, an indicator left outside that bar is moved into it. After each tab switch, the
 * bar's selection follows the host's current tab.
 */
package net.pribero.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabWidget;

/**
 * 首页底部五个标签用的 TabHost：每个标签对应一个 Fragment 类，切换时由 support 库的 FragmentTabHost 挂上或卸下。
 */
public class LibFragmentTabHost extends FragmentTabHost {

    public LibFragmentTabHost(Context context) {
        super(context);
    }

    public LibFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 标签栏就是布局里的 @android:id/tabs。 */
    @Override
    public TabWidget getTabWidget() {
        return (TabWidget) findViewById(android.R.id.tabs);
    }

    /** 标签按钮放进标签栏：宿主若把它加在了 TabHost 本身上，就挪到 @android:id/tabs 里。 */
    @Override
    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // The tab count from before the call shows whether super.addTab put the indicator into the
        // bar.
        int before = getTabWidget().getTabCount();
        super.addTab(tabSpec, clss, args);
        if (getTabWidget().getTabCount() == before && getChildCount() > 0) {
            // If the count did not grow, the new indicator is taken to be the host's last child.
            View indicator = getChildAt(getChildCount() - 1);
            removeView(indicator);
            // Zero width with weight 1 makes every tab take an equal share of the bar; for
            // example, five tabs each take one fifth.
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            getTabWidget().addView(indicator);
        }
    }

    /** 切换后标签栏也选中当前标签（选中的标签换颜色）。 */
    @Override
    public void onTabChanged(String tabId) {
        super.onTabChanged(tabId);
        getTabWidget().setCurrentTab(getCurrentTab());
    }
}
