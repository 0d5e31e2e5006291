package net.pribero.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.telleria.sfhcore.adapter.GalleryCommonAdapter;

import java.util.AbstractList;
import java.util.List;

import net.pribero.bean.Reward;

/**
 * 顶部轮播图（悬赏）的 PagerAdapter：每页显示一条悬赏的图片，点击时通过 OnGetPosition 回传这一页在列表里的位置。
 * 列表由调用方持有，清空重填后 notifyDataSetChanged 即可刷新所有页。
 */
public class MovieRewardPageAdapter extends GalleryCommonAdapter<Reward> {

    private OnGetPosition mOnGetPosition;

    public MovieRewardPageAdapter(Context context, List<Reward> list) {
        super(list);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGetPosition != null) {
                    // 每页的 tag 是它对应的 Reward
                    mOnGetPosition.getPosition(getDataList().indexOf(v.getTag()));
                }
            }
        });
    }

    /**
     * 图片地址跟着列表走：列表里的内容变了，地址也随之变化。
     */
    @Override
    protected List<String> getImagePath(final List<Reward> dataList) {
        return new AbstractList<String>() {
            @Override
            public String get(int index) {
                String picurl = dataList.get(index).getPicurl();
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
        return PagerAdapter.POSITION_NONE;
    }

    public void setOnImageViewOnlic(OnGetPosition onGetPosition) {
        this.mOnGetPosition = onGetPosition;
    }

    public interface OnGetPosition {
        void getPosition(int position);
    }
}
