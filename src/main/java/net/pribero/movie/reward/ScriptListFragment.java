/*
 * Shows a paged list of type-2 Reward records fetched from Bmob, ten at a time and newest first,
 * under a blank header that reserves room for the flexible space above the list. onCreateView
 * builds that header, requests page 0 and registers the scroll and click listeners. onScroll
 * records the last visible position, and onScrollStateChanged requests the next page once the list
 * comes to rest on its final row. The query callback either rebuilds the adapter or appends to the
 * shared rewardlist, and the isLoading flag keeps a second page request from starting while one is
 * pending. A click first closes an open sliding menu, and only if none is open does it start the
 * detail screen.
 */
package net.pribero.movie.reward;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.nineoldandroids.view.ViewHelper;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.RewardHomeAdapter;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.widget.QQSliddingMenu;
import net.pribero.widget.observableScrollView.ObservableListView;
import net.pribero.widget.observableScrollView.ScrollUtils;

public class ScriptListFragment extends AbsHomeListFragment<ObservableListView> implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private View view;
    private RewardMainFragment mRewardMainFragment;
    private int titlesize;
    private int flexibleSpaceImageHeight;
    /**
     * Last visible list position, header included, as set by onScroll; with 10 rewards plus the
     * header, positions run 0 to 10, so it equals the adapter count of 10 exactly when the final
     * reward row is on screen.
     */
    private int visibleLastIndex;
    /**
     * Page number the next scroll-triggered query asks for; set to 1 after the first page and
     * raised only when a later page returns rows.
     */
    private int index = 1;
    private RewardHomeAdapter mRewardNewAdapter;
    private List<Reward> rewardlist = new ArrayList<>();
    private List<Reward> normList = new ArrayList<>();
    /**
     * Set true just before a next-page query and cleared in both callbacks, so scrolling cannot
     * start a second page request while one is pending.
     */
    private boolean isLoading = false;

    public void setFragment(RewardMainFragment mRewardMainFragment) {
        this.mRewardMainFragment = mRewardMainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_flexiblespacewithimagelistview, container, false);
        listView = (ObservableListView) view.findViewById(R.id.scroll);
        // Blank header whose height is the flexible space plus titlesize, so the first real row
        // starts below the area drawn over the list.
        View paddingView = new View(getActivity());
        // Must run before the header's layout params are built, because they read
        // flexibleSpaceImageHeight.
        solveNum();
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight + titlesize);
        paddingView.setLayoutParams(lp);
        paddingView.setClickable(true);
        listView.addHeaderView(paddingView);
        listView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        query(0, true);
        Bundle args = getArguments();
        // When a scroll position is passed in, wait for layout and then shift row 0 up by scrollY
        // modulo the flexible height; e.g. scrollY 700 with a height of 600 gives an offset of
        // 100.
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    int offset = scrollY % flexibleSpaceImageHeight;
                    listView.setSelectionFromTop(0, -offset);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        listView.setScrollViewCallbacks(this);
        updateFlexibleSpace(0, view);
        setListner();
        return view;
    }


    /**
     * Flexible height is half the screen height plus the tab height minus a margin; e.g. 1920 px
     * screen, 100 px tab, 20 px margin gives 960 + 100 - 20 = 1040.
     */
    private void solveNum() {
        int viewpageTabH = getResources().getDimensionPixelSize(R.dimen.head_mav_p_h);
        int mViewpageH = CommUtils.getScreenHeight(getActivity()) / 2;
        int margnH = getResources().getDimensionPixelSize(R.dimen.margin_10);
        flexibleSpaceImageHeight = mViewpageH + viewpageTabH - margnH;

    }

    private void setListner() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Fetches one page of 10 records of type 2, sorted by creation time and then status, both
     * descending; page 2 skips 20 and returns records 21 to 30.
     */
    private void query(int page, final boolean isfisrt) {
        BmobQuery<Reward> query = new BmobQuery<Reward>();
        query.order("-createdAt,-status"); //根据创建时间和状态的降序排序
        query.addWhereEqualTo("type", 2);
        query.setLimit(10);
        query.setSkip(page * 10); // 从第几条数据开始，用于分页查询
        query.findObjects(getActivity(), new FindListener<Reward>() {
            @Override
            public void onSuccess(List<Reward> list) {
                isLoading = false;
                // A page left before the reply arrived has no activity to build its rows in.
                if (getActivity() == null) {
                    return;
                }
                // The first page replaces the whole list and builds a new adapter over rewardlist,
                // so later pages only need to append to that same list.
                if (isfisrt) {
                    rewardlist.clear();
                    rewardlist.addAll(list);
                    // The first page is page 0, so the next scroll asks for page 1.
                    index = 1;
                    mRewardNewAdapter = new RewardHomeAdapter(getActivity(), list.size(), mFlexibleSpaceHeight, 2);
                    mRewardNewAdapter.setDatas(rewardlist);
                    listView.setAdapter(mRewardNewAdapter);
                } else {
                    // An empty later page shows a toast and leaves index unchanged, so the next
                    // scroll to the end asks for the same page again.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                        return;
                    }
                    index++;
                    rewardlist.addAll(list);
                    // rewardlist is the list handed to the adapter through setDatas, so appending
                    // to it and notifying is enough to show the new rows.
                    mRewardNewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int i, String s) {
                isLoading = false;
            }
        });
    }

    /**
     * Adds to normList each reward whose status is 1, treating a null status as 0; normList is
     * never cleared here, so repeated calls accumulate.
     */
    private void sqList(List<Reward> list) {
        for (Reward mReward : list) {
            int status = (mReward.getStatus() == null ? 0 : mReward.getStatus());
            if (1 == status) {
                normList.add(mReward);
            }
        }
    }

    /**
     * Returns the labels "Item 1" to "Item n"; zero or a negative count gives an empty list.
     */
    public ArrayList<String> getDummyData(int itemsNumber) {
        final ArrayList<String> items = new ArrayList<>();
        for (int i = 1; i <= itemsNumber; i++) {
            items.add("Item " + i);
        }
        return items;
    }

    /**
     * Positions the list to match an outside scroll value, and does nothing until the view, the
     * list and a first child exist.
     */
    @Override
    public void setScrollY(int scrollY, int threshold) {
        View view = getView();
        if (view == null) {
            return;
        }
        ObservableListView listView = (ObservableListView) view.findViewById(R.id.scroll);
        if (listView == null) {
            return;
        }
        View firstVisibleChild = listView.getChildAt(0);
        if (firstVisibleChild != null) {
            int offset = scrollY;
            int position = 0;
            // Beyond the threshold, scrollY is split into rows of the first visible child's
            // height; e.g. scrollY 450 with 200 px rows gives position 2 and offset 50. Otherwise
            // the header row is shifted up by the whole of scrollY.
            if (threshold < scrollY) {
                int baseHeight = firstVisibleChild.getHeight();
                position = scrollY / baseHeight;
                offset = scrollY % baseHeight;
            }
            listView.setSelectionFromTop(position, -offset);
        }
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // This local head_h value hides the field of the same name, so the background offset does
        // not depend on the computed flexible height.
        int flexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.head_h);
        // Translate list background
        View listBackgroundView = view.findViewById(R.id.list_background);
        // The list background moves down by head_h minus scrollY and stops at 0; e.g. head_h 500
        // gives 300 at scrollY 200 and 0 at scrollY 600.
        ViewHelper.setTranslationY(listBackgroundView, Math.max(0, -scrollY + flexibleSpaceImageHeight));
        if (null != mRewardMainFragment) {
            mRewardMainFragment.onScrollChanged(scrollY, (ObservableListView) view.findViewById(R.id.scroll));
        }
    }

    /**
     * Returns true after posting a close event when the sliding menu's static open flag is set, so
     * the caller can treat the click as consumed.
     */
    private boolean isCloseSlier() {
        boolean flag = false;
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            flag = true;
        }

        return flag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header; for the header row, getItemAtPosition returns the null data
        // that addHeaderView(View) stores, and gotoRewardDetail ignores null.
        Reward reward = (Reward) parent.getItemAtPosition(position);
        if (!isCloseSlier()) {
            gotoRewardDetail(reward);
        }
    }

    private void gotoRewardDetail(Reward reward) {
        if (null != reward) {
            Bundle bundle = new Bundle();
            // ProxyActivity receives the detail mode, the record's object id and its type.
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
            bundle.putString("Intent_object_id", reward.getObjectId());
            bundle.putInt("pre_public", reward.getType());
            goToOthers(ProxyActivity.class, bundle);

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mRewardNewAdapter == null) {
            return;
        }
        int itemsLastIndex = mRewardNewAdapter.getCount();
        LogUtils.i("itemsLastIndex:" + itemsLastIndex);
        //数据集最后一项的索引
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == itemsLastIndex && !isLoading) {
            isLoading = true;
            query(index, false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // First visible position plus visible count minus one gives the position of the last
        // visible row.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }
}
