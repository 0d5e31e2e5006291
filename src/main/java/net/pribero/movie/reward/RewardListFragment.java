/*
 * Shows an endless list of type-1 rewards from Bmob, ten per page, ordered by newest creation and
 * then by status. The rewards sit below a blank header row that reserves room for a flexible
 * header owned by RewardMainFragment. onCreateView builds the list, starts the first query and
 * restores any ARG_SCROLL_Y offset. Scroll positions go through updateFlexibleSpace to the parent
 * fragment, and the parent can set this list's position with setScrollY. When a scroll stops on
 * the last row, the next page loads, with isLoading allowing one load-more request at a time. A
 * tap closes the sliding menu if it is open, and otherwise opens the reward's details.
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

public class RewardListFragment extends AbsHomeListFragment<ObservableListView> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private View view;


    private int visibleLastIndex;

    /**
     * Next page for load-more; the first query covers page 0, and each non-empty extra page adds
     * one.
     */
    private int index = 1;

    /**
     * Set through setFragment; while it is null, scroll changes are not forwarded anywhere.
     */
    private RewardMainFragment mRewardMainFragment;
    private RewardHomeAdapter mRewardNewAdapter;

    private List<Reward> rewardlist = new ArrayList<>();
    private List<Reward> normList = new ArrayList<>();
    /**
     * Computed by solveNum; the blank header row is this height plus titlesize.
     */
    private int flexibleSpaceImageHeight;

    /**
     * Set just before a load-more query and cleared in both callbacks, so an idle scroll at the
     * end cannot start a second request while one is pending.
     */
    private boolean isLoading = false;
    private int titlesize;

    public void setFragment(RewardMainFragment fragment) {
        this.mRewardMainFragment = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_flexiblespacewithimagelistview, container, false);

        listView = (ObservableListView) view.findViewById(R.id.scroll);

        View paddingView = new View(getActivity());
        solveNum();
        // The clickable blank header row takes up the flexible space, so the first reward row
        // starts below it.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight + titlesize);
        paddingView.setLayoutParams(lp);
        paddingView.setClickable(true);

        listView.addHeaderView(paddingView);
        listView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        query(0, true);
        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    // Only the remainder within one flexible-space height is restored; for example
                    // a saved 1200 with a 1050 px space scrolls row 0 up by 150 px.
                    int offset = scrollY % flexibleSpaceImageHeight;
                    listView.setSelectionFromTop(0, -offset);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        listView.setScrollViewCallbacks(this);
        // This final call sets the flexible space back to scroll 0, whatever the branch above
        // applied.
        updateFlexibleSpace(0, view);
        setListner();
        return view;
    }

    private void solveNum() {
        int viewpageTabH = getResources().getDimensionPixelSize(R.dimen.head_mav_p_h);
        // For example, a 1920 px screen gives 960, plus a 120 px tab bar minus a 30 px margin, so
        // flexibleSpaceImageHeight is 1050.
        int mViewpageH = CommUtils.getScreenHeight(getActivity()) / 2;
        int margnH = getResources().getDimensionPixelSize(R.dimen.margin_10);

        flexibleSpaceImageHeight = viewpageTabH + mViewpageH - margnH;


    }

    private void setListner() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }


    private void query(final int page, final boolean isfisrt) {
        BmobQuery<Reward> query = new BmobQuery<Reward>();
        // Only type 1 rewards are fetched, newest first with status breaking ties, ten at a time,
        // skipping page * 10 (page 1 skips 10).
        query.order("-createdAt,-status");
        query.addWhereEqualTo("type", 1);
        query.setLimit(10);
        query.setSkip(page * 10);
        query.findObjects(getActivity(), new FindListener<Reward>() {
            @Override
            public void onSuccess(List<Reward> list) {
                isLoading = false;
                // A page left before the reply arrived has no activity to build its rows in.
                if (getActivity() == null) {
                    return;
                }
                // The first load refills rewardlist and builds a new adapter around it.
                if (isfisrt) {
                    rewardlist.clear();
                    rewardlist.addAll(list);
                    index = 1;
                    mRewardNewAdapter = new RewardHomeAdapter(getActivity(), rewardlist.size(), mFlexibleSpaceHeight, 1);
                    mRewardNewAdapter.setDatas(rewardlist);
                    listView.setAdapter(mRewardNewAdapter);
                } else {
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        index++;
                        rewardlist.addAll(list);
                        mRewardNewAdapter.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(int i, String s) {
                // Clearing the flag lets the next idle scroll at the end try again; no message is
                // shown on failure.
                isLoading = false;
            }
        });

    }


    //collect rewards with status 1 into the normal list
    private void sqList(List<Reward> mList) {

        // A null status counts as 0, and only status 1 rewards are added; normList is not cleared
        // here, so each call appends to what is already there.
        for (Reward mReward : mList) {
            int status = mReward.getStatus() == null ? 0 : mReward.getStatus();

            if (1 == status) {
                normList.add(mReward);
            }
        }
    }

    /**
     * Builds the labels "Item 1" through "Item num"; a num of 0 or less gives an empty list.
     */
    public ArrayList<String> getDummyData(int num) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 1; i <= num; i++) {
            items.add("Item " + i);
        }
        return items;
    }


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
        // Uses the head_h dimension, not the field set by solveNum. With head_h at 600, scrollY
        // 200 moves the background down 400 px, and any scrollY of 600 or more gives 0.
        int flexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.head_h);

        // Translate list background
        View listBackgroundView = view.findViewById(R.id.list_background);
        ViewHelper.setTranslationY(listBackgroundView, Math.max(0, -scrollY + flexibleSpaceImageHeight));
        if (mRewardMainFragment != null) {
            mRewardMainFragment.onScrollChanged(scrollY, (ObservableListView) view.findViewById(R.id.scroll));
        }
    }


    /**
     * 关闭slider
     */
    private boolean isCloseSlier() {

        // Returns true only when it posted a close event, so the tap closes the menu instead of
        // opening details.
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Reward reward = (Reward) parent.getItemAtPosition(position);
        if (!isCloseSlier()) {
            gotoRewardDetail(reward);
        }

    }

    /**
     * 跳到详情页面
     *
     * @param reward Reward
     */
    private void gotoRewardDetail(Reward reward) {
        // Unlike the grid page's version, this also passes the reward's type as "pre_public"; a
        // null reward is ignored.
        if (reward != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
            bundle.putInt("pre_public", reward.getType());
            bundle.putString("Intent_object_id", reward.getObjectId());
            goToOthers(ProxyActivity.class, bundle);
        }

    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mRewardNewAdapter == null) {
            return;
        }
        // The padding header is row 0, so the last reward's row equals the adapter count; for
        // example with 10 rewards, a stop with visibleLastIndex at 10 requests the page in index.
        int itemsLastIndex = mRewardNewAdapter.getCount();
        LogUtils.i("itemsLastIndex:" + itemsLastIndex);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == itemsLastIndex && !isLoading) {
            isLoading = true;
            query(index, false);

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with row 3 first and 8 rows visible, the last visible row is 10.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }


}
