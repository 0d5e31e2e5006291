/*
 * Shows a home page of rewards fetched from Bmob ten at a time, newest first. Up to five status-0
 * rewards fill a header pager with indicator dots and a title and description line, and the rest
 * fill a staggered grid below it. The first query runs from onViewCreated. A pull from the top
 * re-runs page 0 and rebuilds both header and grid, while stopping a scroll on the last grid row
 * fetches the next page and appends it. The page counter index, the three lists and the two
 * adapters are shared by these paths. A tap on a pager image or grid item first closes the sliding
 * menu if it is open, and only otherwise opens the reward detail screen.
 */
package net.pribero.movie.reward;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;
import com.telleria.sfhcore.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieRewardPageAdapter;
import net.pribero.adapter.SampleAdapter;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.event.ReFlashEvent;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.widget.ColorTextView;
import net.pribero.widget.MyViewPager;
import net.pribero.widget.QQSliddingMenu;
import net.pribero.widget.staggered.PullToRefreshStaggeredGridView;
import net.pribero.widget.staggered.StaggeredGridView;

public class RewardFragment extends LoadFragment<Reward> implements View.OnClickListener, ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private PullToRefreshStaggeredGridView mPullToRefreshStaggerdGridView;
    private StaggeredGridView mGridView;
    /**
     * Inflated once and kept, so later onCreateView calls return the same tree without repeating
     * the setup below.
     */
    private View rootView;
    /**
     * reWardView and pad_view swap places in the header: showNavView and hideNavView keep exactly
     * one of them visible, chosen by whether recommendList is empty.
     */
    private View reWardView;
    private View pad_view;
    private View nodataView;
    private SampleAdapter mAdapter;
    private MovieRewardPageAdapter headerAdpter;

    private MyViewPager mviewpager;
    private LinearLayout postionLayout;
    private ColorTextView descTV;
    private TextView detailTV;

    /**
     * Row position of the last visible row, refreshed on every scroll and compared with the
     * adapter count to decide when to load more.
     */
    private int visibleLastIndex;

    /**
     * Next page to fetch when loading more; page 0 comes from the first load or a refresh, which
     * reset this to 1, and each non-empty extra page adds one.
     */
    private int index = 1;

    /**
     * One indicator dot per recommended reward, kept in the same order as recommendList, so a
     * pager position also indexes its dot.
     */
    private List<ImageView> postList = new ArrayList<ImageView>();
    /**
     * Filled by sqList from the latest full rebuild: recommendList holds at most five status-0
     * rewards and normList holds everything else from that page.
     */
    private List<Reward> recommendList = new ArrayList<Reward>();
    private List<Reward> normList = new ArrayList<Reward>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only while rootView is null, so views, listeners and the header are created a
        // single time even if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_reward_pull_ref, container, false);


            nodataView = rootView.findViewById(R.id.nodata);
            nodataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the sliding menu by posting a close event when QQSliddingMenu
                    // reports it open and an open event otherwise.
                    if (QQSliddingMenu.mIsOpen) {
                        ReFlashEvent reFlashEvent = new ReFlashEvent();
                        reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
                        EventBus.getDefault().post(reFlashEvent);
                    } else {
                        ReFlashEvent reFlashEvent = new ReFlashEvent();
                        reFlashEvent.type = Constants.EVENT_TAB_OPEN_SLIME;
                        EventBus.getDefault().post(reFlashEvent);
                    }
                }
            });

            // initView must finish before any query result arrives, because the query callback
            // uses the grid, header views and dot container it sets up.
            initView();
            initTitle();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 关闭slider
     */
    private boolean isCloseSlier() {

        // Returns true only when it has posted a close event, so callers treat the tap as spent on
        // closing the menu and skip opening details.
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            return true;
        } else {
            return false;
        }
    }

    private void showNavView() {
        reWardView.setVisibility(View.VISIBLE);
        pad_view.setVisibility(View.GONE);
    }

    private void hideNavView() {
        reWardView.setVisibility(View.GONE);
        pad_view.setVisibility(View.VISIBLE);
    }

    private void initView() {

        mPullToRefreshStaggerdGridView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.HomePullToRefreshStaggerdGridView);


        // setPulllRef also fetches mGridView from the refresh view, so it has to run before
        // mGridView is used further down.
        setPulllRef();

        /** init Header **/
        View header = getActivity().getLayoutInflater().inflate(R.layout.include_movie_reword_header, null);

        reWardView = header.findViewById(R.id.rl);
        pad_view = header.findViewById(R.id.pad_view);

        RelativeLayout rl_img_h = (RelativeLayout) header.findViewById(R.id.rl_img_h);

        int screenHeight = CommUtils.getScreenHeight(baseActivity);
        int reword_h = UIUtils.getDimens(R.dimen.movie_reword_botton);
        int tab_h = UIUtils.getDimens(R.dimen.bottom_tab_height);
        int title_h = UIUtils.getDimens(R.dimen.public_tab);

        //auto fit height
        int h = (screenHeight - (reword_h + tab_h + title_h));

        // The image area gets whatever screen height is left after the reward bar, bottom tab and
        // title bar; for example a 1920 px screen with 100, 120 and 150 px for those gives 1550
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        rl_img_h.setLayoutParams(params);


        mviewpager = (MyViewPager) header.findViewById(R.id.viewpager);
        // Alpha 80 on the 0 to 255 scale leaves the header backdrop mostly see-through.
        header.findViewById(R.id.bg).getBackground().setAlpha(80);
        postionLayout = (LinearLayout) header.findViewById(R.id.point);
        detailTV = (TextView) header.findViewById(R.id.detail);
        descTV = (ColorTextView) header.findViewById(R.id.desc);
        descTV.setEllipsize(TextUtils.TruncateAt.END);
        descTV.setMaxLines(2);


        // Adding the header makes it row 0 of the grid, so reward rows start at 1; the load-more
        // test in onScrollStateChanged relies on this offset.
        mGridView.addHeaderView(header);


        mviewpager.addOnPageChangeListener(this);
        mGridView.setOnScrollListener(this);
        mGridView.setOnItemClickListener(this);


    }


    private void setPulllRef() {

        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullToRefreshStaggerdGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                //query data
                query(0, true);
            }
        });
        // Only the last setMode call takes effect, so the list refreshes when pulled from the top,
        // and that refresh reloads page 0 as a full rebuild.
        mPullToRefreshStaggerdGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGridView = mPullToRefreshStaggerdGridView.getRefreshableView();
    }

    /**
     * Fetches one page of ten rewards ordered newest first, skipping page * 10 records; for
     * example page 2 skips 20 and returns records 21 to 30. A full rebuild of header and grid
     * happens when isRefalse is set or the header adapter does not yet exist; otherwise the page
     * is appended to the grid.
     */
    private void query(final int page, final boolean isRefalse) {


        BmobQuery<Reward> query = new BmobQuery<Reward>();
        query.order("-createdAt");
        query.setLimit(10);
        query.setSkip(page * 10);
        query.findObjects(baseActivity, new FindListener<Reward>() {
            @Override
            public void onSuccess(List<Reward> list) {

                // The full-rebuild branch resets index to 1, because page 0 has just been reloaded
                // and the next load-more must ask for page 1.
                if (null == headerAdpter || isRefalse) {
                    index = 1;
                    initHeadr(list);
                    initStagger(true);

                    // An empty first page hides the grid and shows nodataView in its place.
                    if (list.size() == 0) {
                        mPullToRefreshStaggerdGridView.setVisibility(View.GONE);
                        nodataView.setVisibility(View.VISIBLE);

                    }

                    // Without recommended rewards the reward bar is hidden and the padding view
                    // takes its place.
                    if (recommendList.size() == 0) {
                        hideNavView();
                    } else {
                        showNavView();
                    }
                } else {
                    // An appended page that comes back empty only shows a toast and leaves index
                    // unchanged, so the same page is asked for again on the next trigger.
                    if (list.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        index++;
                        mAdapter.addAll(list);
                    }
                }

                // Both result paths and the error path stop the pull-to-refresh spinner.
                mPullToRefreshStaggerdGridView.onRefreshComplete();

            }

            @Override
            public void onError(int i, String s) {
                mPullToRefreshStaggerdGridView.onRefreshComplete();
                ToastUtil.toast(s);
            }
        });
    }


    /**
     * Creates the grid adapter on first use; afterwards replaces its data on a
     * first load or appends to it when loading more.
     *
     * @param isFirstLoad whether the list is being loaded from the start
     */
    private void initStagger(boolean isFirstLoad) {
        if (mAdapter == null) {
            // The adapter is built around normList, which sqList has just refilled.
            mAdapter = new SampleAdapter(getActivity(), R.id.mSimpleDrawwe, normList);
            mGridView.setAdapter(mAdapter);

        } else {
            if (isFirstLoad) {
                mAdapter.setList(normList);
            } else {
                mAdapter.addAll(normList);
            }

        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Rebuilds the header from a fresh page: it clears the lists and the dot views first so
     * repeated refreshes do not stack, then splits the page with sqList.
     */
    private void initHeadr(List<Reward> mList) {


        recommendList.clear();
        normList.clear();
        postList.clear();
        postionLayout.removeAllViews();

        sqList(mList);                       //normalizer list  and  recommend list
        // The pager adapter is created only on the first rebuild; later rebuilds refill
        // recommendList and just call notifyDataSetChanged.
        if (headerAdpter == null) {
            headerAdpter = new MovieRewardPageAdapter(baseActivity, recommendList);
            mviewpager.setAdapter(headerAdpter);
        }
        headerAdpter.notifyDataSetChanged();

        // The first dot starts highlighted to match the pager's first page.
        if (postList.size() > 0) {
            postList.get(0).setImageResource(R.drawable.movie_share_white);
        }

        if (postList.size() == 1) { //hide the indicator when there is only one page
            postList.get(0).setVisibility(View.GONE);
        }


        if (recommendList.size() > 0) {
            detailTV.setText(recommendList.get(0).getTitle());
            String req = recommendList.get(0).getReq();
            // '@@' separators in req become commas, so 'a@@b' turns into 'a,b'; req is
            // dereferenced here and must not be null.
            if (req.contains("@@")) {
                req = req.replaceAll("@@", ",");
            }
            descTV.setTexts(UIUtils.getString(R.string.movie_recommmed) + req, UIUtils.getString(R.string.movie_recommmed), R.style.movie_recommed_color);

        }


        // The image-tap listener is set again on every rebuild and looks up the reward by position
        // in recommendList, whose order matches the pager pages.
        headerAdpter.setOnImageViewOnlic(new MovieRewardPageAdapter.OnGetPosition() {
            @Override
            public void getPosition(int position) {
                //if not close
                if (!isCloseSlier()) {
                    gotoRewardDetail(recommendList.get(position));
                }
            }
        });

    }

    private void initTitle() {
        TextView left = (TextView) rootView.findViewById(R.id.title_left);
        TextView search = (TextView) rootView.findViewById(R.id.title_edit);
        TextView upload = (TextView) rootView.findViewById(R.id.title_right);
        left.setText("揭榜首页");
        search.setVisibility(View.VISIBLE);
        upload.setVisibility(View.GONE);


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QQSliddingMenu.mIsOpen) {
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                } else {
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_OPEN_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                }
            }
        });

        // Opens ProxyActivity in movie-search mode, the same screen menuListener opens.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
                goToOthers(ProxyActivity.class, bundle);
            }
        });

    }

    //split into recommend list (up to 5, with indicators) and normal list
    private void sqList(List<Reward> mList) {

        for (Reward mReward : mList) {
            int status = mReward.getStatus() == null ? 0 : mReward.getStatus();
            // A null status counts as 0. For statuses [0,1,0,0,0,0,0], rewards 0, 2, 3, 4 and 5
            // take the five recommend slots, and rewards 1 and 6 go to normList.
            if (status == 0 && recommendList.size() < 5) {
                recommendList.add(mReward);
                ImageView potion = createPotion();
                postionLayout.addView(potion);
                postList.add(potion);
            } else {
                normList.add(mReward);
            }
        }
    }

    private ImageView createPotion() {
        ImageView imageView = new ImageView(baseActivity);
        // Dot size and margins are raw pixel counts passed to LayoutParams: 20 by 20 px with 5 px
        // on each side.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
        layoutParams.setMargins(5, 0, 5, 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundResource(R.drawable.movie_share_gray);
        return imageView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // isFirstLoad is inherited; clearing it limits the toolbar hiding and the automatic first
        // query to the first view creation.
        if (isFirstLoad) {
            mToolBar.setVisibility(View.GONE);
            isFirstLoad = false;
            // Although isRefalse is false, this still does a full rebuild because headerAdpter is
            // still null at this point.
            query(0, false);
        }


    }

    @Override
    protected void loadFinished(int action, Reward result) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public void menuListener(MenuItem item) {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
        goToOthers(ProxyActivity.class, bundle);
    }

    @Override
    public boolean isShowBackButton() {
        return false;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 跳到详情页面
     *
     * @param reward Reward
     */
    private void gotoRewardDetail(Reward reward) {
        // A null reward is ignored; otherwise the bundle carries the detail mode and the reward's
        // object id for ProxyActivity.
        if (reward != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_reward_detail);
            bundle.putString("Intent_object_id", reward.getObjectId());
            goToOthers(ProxyActivity.class, bundle);
        }

    }

    ////////////////////////////////////////////////////////////////////// Override method

    //click listener
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Shows the selected page's title and description the same way initHeadr does for page 0,
        // then whitens the selected dot and greys all the others.
        if (null != recommendList) {
            detailTV.setText(recommendList.get(position).getTitle());
            String req = recommendList.get(position).getReq();
            if (req.contains("@@")) {
                req = req.replaceAll("@@", ",");
            }
            descTV.setTexts(UIUtils.getString(R.string.movie_recommmed) + req, UIUtils.getString(R.string.movie_recommmed), R.style.movie_recommed_color);

        }

        for (int i = 0; i < postList.size(); i++) {
            postList.get(position).setImageResource(R.drawable.movie_share_white);
            if (position != i) {
                postList.get(i).setImageResource(R.drawable.movie_share_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Whatever the grid reports at this position is cast to Reward, and details open only when
        // no menu had to be closed first.
        Reward reward = (Reward) parent.getItemAtPosition(position);

        if (!isCloseSlier()) {
            gotoRewardDetail(reward);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mAdapter == null) {
            return;
        }
        // Because the header is row 0, with 12 rewards the last reward sits at row 12, equal to
        // getCount(); so when scrolling stops with visibleLastIndex at 12, the next page is
        // requested.
        int itemsLastIndex = mAdapter.getCount();
        LogUtils.i("itemsLastIndex:" + itemsLastIndex);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == itemsLastIndex) {

            query(index, false);

        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with row 5 first and 8 rows visible, the last visible row is 12.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    }


}
