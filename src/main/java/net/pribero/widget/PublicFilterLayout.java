/*
 * Builds a row of equal-width tabs, one per title, and keeps exactly one tab highlighted.
 * initFilterLayout stores the icons and titles, inflates one tab view per title, then selects tab
 * 0. Each tab view holds a title text and an underline, tracked by position in two parallel lists.
 * A tab click first tells the listener the index, then restyles all tabs through selectItem.
 * Icons, when given, come in pairs per tab: an unselected icon and a selected icon.
 */
package net.pribero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pribero.R;
import net.pribero.util.CommUtils;

/**
 * 公用的filter layout
 *
 */
public class PublicFilterLayout extends LinearLayout {
    /**
     * Two entries per tab: slot index*2 is the unselected icon and slot index*2+1 the selected
     * one, so 3 tabs need 6 entries. Null means tabs show no icons.
     */
    private int[] filterDrawnLeftIcon;
    private String[] filterTitle;
    /**
     * Parallel to lineList and to the child order: entry i belongs to the tab added at position i.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private List<View> lineList = new ArrayList<>();
    private Context mContext;
    private OnSelectIndexListener mOnSelectIndexListener;

    public PublicFilterLayout(Context context) {
        super(context);
        mContext = context;

    }

    public PublicFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 初始化icon和资源
     *
     * @param filterDrawnLeftIcon
     * @param filterTitle
     */
    public void initFilterLayout(int[] filterDrawnLeftIcon, String[] filterTitle) {
        // The title array must have at least one entry, because the selectItem(0, ...) call below
        // reads list entry 0.
        this.filterDrawnLeftIcon = filterDrawnLeftIcon;
        this.filterTitle = filterTitle;
        addTitleViews();
        //初始化点击第一个
        selectItem(0, this.filterTitle.length);
    }


    /**
     * 删除此方法
     * 请用 {@link #initFilterLayout(int[], String[])}
     */
    @Deprecated
    public void setFilterDrawnLeftIcon(int[] filterDrawnLeftIcon) {
        // Only stores the icons; no tab views are built or restyled here.
        this.filterDrawnLeftIcon = filterDrawnLeftIcon;
    }

    /**
     * 删除此方法
     * 请用 {@link #initFilterLayout(int[], String[])}
     */
    @Deprecated
    public void setFilterTitle(String[] filterTitle) {

    }

    /**
     * 添加title views
     */
    private void addTitleViews() {
        // Splits the screen width evenly with integer division, e.g. 1080 px and 3 titles give 360
        // px per tab, and any remainder is dropped.
        int width = CommUtils.getScreenWidth(mContext);
        final int count = this.filterTitle.length;
        for (int i = 0; i < count; i++) {
            // Final copy of the loop index so each click listener keeps its own tab position.
            final int index = i;
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_select_title, null, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width / count, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            TextView mTextView = (TextView) view.findViewById(R.id.tv_title);
            View line = view.findViewById(R.id.line);
            //加入title
            mTextView.setText(filterTitle[i]);
            textViewList.add(mTextView);
            lineList.add(line);

            if (this.filterDrawnLeftIcon != null) {
                // Every tab starts with its unselected icon; selectItem then switches the chosen
                // tab to its selected icon.
                CommUtils.setTextDrawable(mContext, mTextView, getRealDrawIcon(i, true), 1);
            }
            addView(view, i);
            //点击
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                  //回调
                    if (mOnSelectIndexListener != null){
                        // The listener runs before selectItem, so it sees the styling from before
                        // the click.
                        mOnSelectIndexListener.selectPosition(index);
                    }
                    selectItem(index, count);

                }
            });

        }
    }

    /**
     * 点击
     *
     * @param index
     * @param count 数量
     */

    private void selectItem(int index, int count) {
        // Highlights the tab at index with its selected icon, the blue text color and a visible
        // underline. Every other tab below count gets its unselected icon, the normal color and a
        // hidden underline. count is the number of titles.
        TextView textViews = textViewList.get(index);
        if (this.filterDrawnLeftIcon != null) {
            CommUtils.setTextDrawable(mContext, textViews, getRealDrawIcon(index, false), 1);
        }
        textViews.setTextColor(mContext.getResources().getColor(R.color.lzb_blue_light));
        lineList.get(index).setVisibility(View.VISIBLE);
        for (int j = 0; j < count; j++) {
            if (index == j) {
                continue;
            }
            if (this.filterDrawnLeftIcon != null) {
                CommUtils.setTextDrawable(mContext, textViewList.get(j), getRealDrawIcon(j, true), 1);
            }
            lineList.get(j).setVisibility(View.GONE);
            textViewList.get(j).setTextColor(mContext.getResources().getColor(R.color.tv_normal));

        }
    }

    /**
     * 或取真实icon
     *
     * @param index
     * @param isDown {@code true} 下拉图标
     * @return 图片资源
     */
    private int getRealDrawIcon(int index, boolean isDown) {
        // The tab at index needs entries up to index*2+1, so the array must hold at least
        // index*2+2 values, e.g. 6 for index 2. Otherwise a RuntimeException is thrown.
        if (this.filterDrawnLeftIcon.length < (index * 2 + 2)) {
            throw new RuntimeException("设置Icon格式不对 ");
        }
        return (isDown == true) ? this.filterDrawnLeftIcon[index * 2] : this.filterDrawnLeftIcon[index * 2 + 1];
    }

    /**
     * 实现点击的接口
     *
     */
    public interface OnSelectIndexListener{
        void selectPosition(int index);
    }

    /**
     * The listener is read when a tab is clicked, so it can be set before or after
     * initFilterLayout.
     */
    public void setOnSelectIndexListener(OnSelectIndexListener mOnSelectIndexListener) {
        this.mOnSelectIndexListener = mOnSelectIndexListener;
    }
}
