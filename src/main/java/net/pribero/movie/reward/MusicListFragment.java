/*
 * Lists rewards of type 3 from Bmob in pages of ten, ordered by createdAt then status, both
 * descending, under a header that moves with scrolling. A blank header row as tall as the header
 * area pushes the first reward below it. Scroll positions go through the base class to
 * updateFlexibleSpace, which moves the background and informs RewardMainFragment. The next page is
 * requested when scrolling stops on the last row, with isLoading blocking overlapping requests. A
 * click either closes an open sliding menu or opens the reward's detail screen.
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

public class MusicListFragment extends AbsHomeListFragment<ObservableListView> implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private View view;

    private int titlesize;
    private int flexibleSpaceImageHeight;

    /**
     * List position of the last visible row, counting the header row at position 0.
     */
    private int visibleLastIndex;

    private RewardHomeAdapter mRewardNewAdapter;

    /**
     * Next page to request; reset to 1 by each first-page reply and advanced only when a later
     * page has rows.
     */
    private int index = 1;

    private List<Reward> rewardlist = new ArrayList<>();
    private List<Reward> normList = new ArrayList<>();

    /**
     * Set before a later page is requested and cleared by either reply, so only one such request
     * is in flight.
     */
    private boolean isLoading = false;

    private RewardMainFragment mRewardMainFragment;

    public void setFragment(RewardMainFragment fragment) {
        this.mRewardMainFragment = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_flexiblespacewithimagelistview, container, false);
        listView = (ObservableListView) view.findViewById(R.id.scroll);

        // The clickable blank header reserves the header's height at the top of the list, so the
        // first reward starts below it.
        View paddingView = new View(getActivity());
        solveNum();
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, flexibleSpaceImageHeight+titlesize);
        paddingView.setLayoutParams(lp);
        paddingView.setClickable(true);
        listView.addHeaderView(paddingView);
        // Touch Interception to disable ViewPager scrolling
        listView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));
        // Each new view asks for page 0 afresh; that reply replaces the list and builds a new
        // adapter.
        query(0,true);
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_SCROLL_Y)) {
            final int scrollY = args.getInt(ARG_SCROLL_Y, 0);
            // The restore waits for layout. With scrollY 1200 and a header height of 1050, the
            // offset is 150, so the header row is placed 150 px above the top.
            ScrollUtils.addOnGlobalLayoutListener(listView, new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    int offset = scrollY%flexibleSpaceImageHeight;
                    listView.setSelectionFromTop(0, -offset);
                }
            });
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        // From here on, list scrolling reaches onScrollChanged in the base class.
        listView.setScrollViewCallbacks(this);
        updateFlexibleSpace(0,view);
        setListner();
        return view;
    }

    private void solveNum() {
        // The header height is half the screen plus the tab height minus a margin. A 1920 px
        // screen with a 120 px tab and a 30 px margin gives 960 + 120 - 30 = 1050.
        int viewpageTabH = getResources().getDimensionPixelSize(R.dimen.head_mav_p_h);
        int mViewpageH = CommUtils.getScreenHeight(getActivity()) / 2;
        int margnH = getResources().getDimensionPixelSize(R.dimen.margin_10);
        flexibleSpaceImageHeight = mViewpageH+viewpageTabH -margnH;
    }

    private void setListner() {
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
    }


    private void query(int page, final boolean isfisrt) {
        BmobQuery<Reward> query = new BmobQuery<>();
        query.order("-createdAt,-status");
        query.addWhereEqualTo("type", 3);
        query.setLimit(10);
        query.setSkip(page * 10);
        query.findObjects(getActivity(), new FindListener<Reward>() {
            @Override
            public void onSuccess(List<Reward> list) {
                // The flag is cleared before the activity check, so a reply that arrives after the
                // page is gone still frees later requests.
                isLoading = false;
                // A page left before the reply arrived has no activity to build its rows in.
                if (getActivity() == null) {
                    return;
                }
                // A first-page reply replaces rewardlist and attaches a new adapter built on it.
                if (isfisrt) {
                    rewardlist.clear();
                    rewardlist.addAll(list);
                    index =1;
                    mRewardNewAdapter = new RewardHomeAdapter(getActivity(), rewardlist.size(),
                            mFlexibleSpaceHeight, 3);
                    mRewardNewAdapter.setDatas(rewardlist);
                    listView.setAdapter(mRewardNewAdapter);
                } else {
                    // An empty later page only shows a toast; index keeps its value, so the same
                    // page is asked for next time.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        index++;
                        // New rows are appended to rewardlist, the list handed to the adapter's
                        // setDatas, and the adapter is asked to redraw.
                        rewardlist.addAll(list);
                        mRewardNewAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                // Clearing the flag on error lets the next idle scroll at the end try again.
                isLoading = false;
            }
        });
    }

    private void sqList(List<Reward> list) {
        for (Reward mReward : list) {
            if (1 == (mReward.getStatus() == null ? 0 : mReward.getStatus())) {
                normList.add(mReward);
            }
        }
    }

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
        if (view != null) {
            ObservableListView listView = (ObservableListView) view.findViewById(R.id.scroll);
            if (listView != null) {
                View firstVisibleChild = listView.getChildAt(0);
                if (firstVisibleChild != null) {
                    int offset = scrollY;
                    int position = 0;
                    // Up to the threshold, the header row is shifted up by scrollY. Above it, the
                    // first child's height acts as the row height: scrollY 500 with 200 px rows
                    // gives position 2 and offset 100.
                    if (threshold < scrollY) {
                        int baseHeight = firstVisibleChild.getHeight();
                        position = scrollY / baseHeight;
                        offset = scrollY % baseHeight;
                    }
                    listView.setSelectionFromTop(position, -offset);
                }
            }
        }
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View view) {
        // This local header height comes from a dimension resource and differs from the field
        // computed in solveNum.
        int flexibleSpaceImageHeight = getResources().getDimensionPixelSize(R.dimen.head_h);
        View listBackgroundView = view.findViewById(R.id.list_background);
        // The background sits header height minus scroll below the top, never above it: with 300
        // px, scrollY 120 gives 180 and scrollY 400 gives 0.
        ViewHelper.setTranslationY(listBackgroundView, Math.max(0, -scrollY + flexibleSpaceImageHeight));
        if (mRewardMainFragment != null) {
            mRewardMainFragment.onScrollChanged(scrollY, (ObservableListView) view.findViewById(R.id.scroll));
        }
    }

    /**
     * An open sliding menu is closed by posting a close event on EventBus; true then tells the
     * caller the click was used for that.
     */
    private boolean isCloseSlier() {
        boolean isClosed = false;
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            isClosed = true;
        }
        return isClosed;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item, such as the header row's, is ignored by gotoRewardDetail.
        Reward reward = (Reward) parent.getItemAtPosition(position);
        if (!isCloseSlier()) {
            gotoRewardDetail(reward);
        }
    }

    private void gotoRewardDetail(Reward reward) {
        if (reward != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
            bundle.putString("Intent_object_id", reward.getObjectId());
            // The reward's type goes under "pre_public" together with its object id and the
            // reward-detail proxy mode.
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
        // Because the header takes position 0, the last reward sits at the list position equal to
        // the reward count. With 10 rewards, a fetch starts when position 10 is visible.
        if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && !isLoading) {
            isLoading = true;
            query(index, false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with the first visible position at 4 and 6 rows visible, the last visible
        // position is 9.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }
}
