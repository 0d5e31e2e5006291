/*
 * Base of the picture carousels. It gives GalleryCommonAdapter a live view of the picture URLs and
 * maps page clicks back to list positions. Subclasses supply getPicurl and onPageClick, and
 * ViewPager is told to rebuild every page when the data changes.
 */
package net.pribero.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.telleria.sfhcore.adapter.GalleryCommonAdapter;

import java.util.AbstractList;
import java.util.List;

/**
 * 顶部轮播图的 PagerAdapter：每页显示一条数据的图片，点击时把这一页在列表里的位置交给 onPageClick。
 * 列表由调用方持有，清空重填后 notifyDataSetChanged 即可刷新所有页。
 */
abstract class PicturePageAdapter<T> extends GalleryCommonAdapter<T> {

    PicturePageAdapter(List<T> list) {
        super(list);
        // One listener serves every page. indexOf matches by equals, so with duplicate items the
        // first match wins, and an item missing from the list gives -1.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每页的 tag 是它对应的那条数据
                onPageClick(getDataList().indexOf(v.getTag()));
            }
        });
    }

    /** 一条数据的图片地址 */
    protected abstract String getPicurl(T item);

    /** 点击了列表里第 position 条数据的那一页 */
    protected abstract void onPageClick(int position);

    /**
     * 图片地址跟着列表走：列表里的内容变了，地址也随之变化。
     */
    @Override
    protected List<String> getImagePath(final List<T> dataList) {
        // Nothing is copied: every get and size call reads dataList, so the URLs follow later
        // changes to the caller's list.
        return new AbstractList<String>() {
            @Override
            public String get(int index) {
                String picurl = getPicurl(dataList.get(index));
                // A null picurl becomes "", so the URL list never holds null.
                return picurl == null ? "" : picurl;
            }

            @Override
            public int size() {
                return dataList.size();
            }
        };
    }

    @Override
    protected boolean isScrollForever() {
        return false;
    }

    /** 列表刷新后所有页重新生成 */
    @Override
    public int getItemPosition(Object object) {
        // Even pages whose data did not change are destroyed and rebuilt.
        return PagerAdapter.POSITION_NONE;
    }
}
