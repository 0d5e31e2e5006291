package com.telleria.sfhcore.ui.third_party.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Rows are grouped by getHeaderId, so every position in one section must return the same id.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * @param position 可见位置数据的位置
     * @param convertView 可选的视图重新使用，或null
     * @param parent 父视图
     * @return 位于指定位置的数据的标题视图
     */
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 返回指定位置标题的标题ID。应该是一个指定项目所属部分的标识
     *
     * @param position 数据位置
     * @return 对应指定位置的标题ID（对于同一部分，数据必须相同）
     */
    public long getHeaderId(int position);
}
