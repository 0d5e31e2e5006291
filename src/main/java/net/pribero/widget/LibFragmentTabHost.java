package net.pribero.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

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
}
