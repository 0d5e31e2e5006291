/*
 * Picture carousel for Reward items: each page's picture comes from the reward's picurl, and page
 * clicks go to an optional OnGetPosition.
 */
package net.pribero.adapter;

import android.content.Context;

import java.util.List;

import net.pribero.bean.Reward;

/**
 * 顶部轮播图（悬赏）的 PagerAdapter：每页显示一条悬赏的图片，点击时通过 OnGetPosition 回传这一页在列表里的位置。
 * 列表由调用方持有，清空重填后 notifyDataSetChanged 即可刷新所有页。
 */
public class MovieRewardPageAdapter extends PicturePageAdapter<Reward> {

    /**
     * While null, page clicks are ignored.
     */
    private OnGetPosition mOnGetPosition;

    public MovieRewardPageAdapter(Context context, List<Reward> list) {
        super(list);
    }

    @Override
    protected String getPicurl(Reward item) {
        return item.getPicurl();
    }

    @Override
    protected void onPageClick(int position) {
        if (mOnGetPosition != null) {
            // The position is the clicked item's index in the list, found by indexOf, so it is -1
            // when that item is no longer in the list.
            mOnGetPosition.getPosition(position);
        }
    }

    public void setOnImageViewOnlic(OnGetPosition onGetPosition) {
        this.mOnGetPosition = onGetPosition;
    }

    public interface OnGetPosition {
        void getPosition(int position);
    }
}
