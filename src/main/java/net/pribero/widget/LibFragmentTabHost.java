package net.pribero.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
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
}
