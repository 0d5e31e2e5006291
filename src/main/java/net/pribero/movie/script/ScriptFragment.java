/*
 * Shows a two-part list of scripts: a header pager of featured movies and, below it, a paged list
 * of the rest, all loaded from Bmob queries. On first view creation a Reward objectId is read from
 * local config under KEY. If it is present, findReward, findRewardMovie, getHeadList and then
 * query run in turn, so the header gets the winners for that reward followed by recommended
 * movies. If it is absent, getHeadList and query run alone. headlist feeds the header pager, and
 * normList feeds the list adapter with header movies filtered out by objectId. Pull-down repeats
 * the chain, pull-up pages the list through index and isLoading, and an EventBus refresh event
 * reloads the first page.
 */
package net.pribero.movie.script;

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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieWardsPageAdapter;
import net.pribero.adapter.ScriptAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Config;
import net.pribero.bean.Movie;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.config.DefaultConfig;
import net.pribero.event.ReFlashEvent;
import net.pribero.widget.AutoScrollViewPager;
import net.pribero.widget.CirclePageIndicator;
import net.pribero.widget.PopMovieView;
import net.pribero.widget.QQSliddingMenu;

/**
 * The BaseListFragment load hooks getDatas, loadFinished and onCreateLoader are left empty or
 * return null. Data is fetched here and pushed into the adapter directly, while the
 * pull-to-refresh list itself is the base field mAdapterViewBase.
 */
public class ScriptFragment extends BaseListFragment<Movie, List<Movie>>
        implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {

    /**
     * Cached between onCreateView calls so the same view tree and its listeners are returned when
     * the view is recreated.
     */
    private View rootView;

    private View nodata;
    private View loading;
    /**
     * success and listContail are both looked up from R.id.rl_list, so hiding one hides the other.
     */
    private View success;
    private View contain;
    private View listContail;
    private View headView,viewLine;
    /**
     * Time in milliseconds of the last title tap that started a double-tap window; 0 means no tap
     * yet.
     */
    private long pressedTime;
    /**
     * Next page number for pull-up loading; page 0 is always loaded by query(page 0, first) and
     * resets this to 1.
     */
    private int index = 1;
    private CirclePageIndicator mTopIndicator;
    private AutoScrollViewPager mTopViewPager;
    private MovieWardsPageAdapter headerAdpter;
    private TextView workName,detailTV,rewordTag;

    /**
     * Key of the local config entry whose value is the objectId of a Reward; an empty value means
     * no reward header.
     */
    private final String KEY = "lastwin2";
    private String keyValue;

    private PopMovieView mPopMovieView;
    private User currentUser;
    private int rewardMovieNum;
    /**
     * Movies shown in the list, kept free of any objectId already present in headlist.
     */
    private List<Movie> normList = new ArrayList<>();
    /**
     * Movies shown in the header pager; the header adapter is built over this same list instance,
     * so it is mutated in place and never reassigned.
     */
    private List<Movie> headlist = new ArrayList<>();
    /**
     * Set in getAdapter; setStagger hands normList to it on each first-page load.
     */
    private ScriptAdapter mMovieWardsPageAdapter;
    private LinearLayout rewardll;

    /**
     * Set before a pull-up query and cleared in every callback of query, so a second pull-up is
     * ignored until the first answer arrives.
     */
    private boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept, so the view setup happens once per inflation, not on each
        // onCreateView. The EventBus registration, undone in onDestroyView, runs on each one.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.movie_pull_ref, container, false);
            initView();
            initTitle();
            showLoadingView();
        }
        // The check avoids a duplicate registration when the cached view is returned again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters again here as well as in onDestroyView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        nodata = rootView.findViewById(R.id.nodata);
        loading = rootView.findViewById(R.id.loading_parant);
        success = rootView.findViewById(R.id.rl_list);
        listContail = rootView.findViewById(R.id.rl_list);
        // The empty-state view doubles as a side-menu toggle: it posts a close event when the menu
        // is open, otherwise an open event.
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QQSliddingMenu.mIsOpen){
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                }else {
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_OPEN_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                }
            }
        });
    }

    /**
     * Each of the three state helpers leaves exactly one of loading, list and empty-state visible.
     */
    private void showLoadingView() {
        success.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void showSuceesView() {
        success.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    private void showNodata(){
        success.setVisibility(View.GONE);
        nodata.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Mode.BOTH enables both pull directions; the header is only refreshed by pull-down and only
     * when a reward key is set.
     */
    private void setPulllRef(){
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no reward key only the list's first page is reloaded and headlist is kept.
                // With a key, the whole reward chain runs and ends in query(0, true).
                if(TextUtils.isEmpty(keyValue)){
                    query(0,true);
                }else {
                    findReward();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!isLoading){
                    isLoading = true;
                    query(index,false);
                }
            }
        });
    }

    /**
     * Runs on every setViewPager call, so auto-scroll is restarted and the indicator rebound each
     * time header data arrives; the interval and duration values are passed straight to the
     * widget.
     */
    private void setViewPageAndIndicator() {
        mTopViewPager.startAutoScroll();
        mTopViewPager.setInterval(2000);
        mTopViewPager.setDuration(1000);
        mTopIndicator.setFillColor(getResources().getColor(R.color.movie_green));
        mTopIndicator.setPageColor(getResources().getColor(R.color.white));
        mTopIndicator.setStrokeColor(getResources().getColor(R.color.white));
        mTopIndicator.setViewPager(mTopViewPager, 0);
        mTopIndicator.setStrokeWidth(0);
        mTopIndicator.setSnap(false);
        mTopIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected View initHeaderChildView() {
        // Inflates the header only while isFirstLoad is still true; after onViewCreated clears it,
        // the cached headView is returned.
        if(isFirstLoad){
            headView = View.inflate(baseActivity, R.layout.include_script_head, null);
            initHeadView();
        }
        return headView;
    }

    private void initHeadView(){
        contain = headView.findViewById(R.id.contain);
        viewLine = headView.findViewById(R.id.view_line);
        mTopViewPager = (AutoScrollViewPager) headView.findViewById(R.id.top_pager);
        rewordTag = (TextView) headView.findViewById(R.id.rewora_tag);
        rewardll = (LinearLayout) headView.findViewById(R.id.rewardll);
        mTopIndicator = (CirclePageIndicator) headView.findViewById(R.id.top_indicator);
        detailTV = (TextView) headView.findViewById(R.id.detail);
        workName = (TextView) headView.findViewById(R.id.rewardName);
        // Page changes in the header pager go to onPageSelected, which updates the title and
        // reward texts beneath it.
        mTopViewPager.addOnPageChangeListener(this);
    }

    private void initTitle() {
        TextView left_tv = (TextView) rootView.findViewById(R.id.title_left);
        TextView edit_tv = (TextView) rootView.findViewById(R.id.title_edit);
        TextView r_tv = (TextView) rootView.findViewById(R.id.title_right);
        left_tv.setText("剧本");
        edit_tv.setVisibility(View.VISIBLE);
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QQSliddingMenu.mIsOpen){
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                }else {
                    ReFlashEvent reFlashEvent = new ReFlashEvent();
                    reFlashEvent.type = Constants.EVENT_TAB_OPEN_SLIME;
                    EventBus.getDefault().post(reFlashEvent);
                }
            }
        });
        r_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentUser is read in onViewCreated and re-read on the refresh event, so a
                // login made after that read is not seen here until such an event arrives.
                if (currentUser == null) {
                    ToastUtil.toast("请登录");
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_upload);
                    goToOthers(ProxyActivity.class, mBundle);
                }
            }
        });
        edit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
                goToOthers(ProxyActivity.class, bundle);
            }
        });

        // a second tap on the title within a second scrolls the list back to the top
        rootView.findViewById(R.id.rel_title_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap exactly 1000 ms after pressedTime matches neither branch and does nothing;
                // only a gap strictly under 1000 ms scrolls.
                if (pressedTime == 0
                        || System.currentTimeMillis() - pressedTime > 1000) {
                    pressedTime = System.currentTimeMillis();
                    return;
                }

                if (pressedTime > 0
                        && System.currentTimeMillis() - pressedTime < 1000) {
                    // pressedTime is not reset here, so every further tap within one second of the
                    // first also jumps to the top.
                    mAdapterViewBase.getRefreshableView().setSelection(0);
                }
            }
        });
    }

    /**
     * Loads recommended, non-deleted movies of bizType 2, newest first, with their user and reward
     * objects included, and appends them to headlist.
     */
    private void getHeadList(){
        BmobQuery<Movie> requestQuery = new BmobQuery<Movie>();
        requestQuery.order("-createdAt");
        requestQuery.include("user,reward");
        requestQuery.addWhereEqualTo("deleted", 0);
        requestQuery.addWhereEqualTo("bizType", 2);
        requestQuery.addWhereEqualTo("recommend", 1);
        requestQuery.findObjects(baseActivity, new FindListener<Movie>() {

            @Override
            public void onSuccess(List<Movie> list) {
                index = 1;
                // Appends rather than replaces: in the reward chain headlist already holds the
                // winning movies, so for example 2 winners plus 3 recommended give a 5-page
                // header.
                headlist.addAll(list);
                setInitPosition();
                setViewPager();
                // The list is loaded only after the header succeeds, so splitMovie can filter out
                // header movies by objectId.
                query(0,true);
            }

            @Override
            public void onError(int i, String s) {
                // On failure the header area is hidden and the list state is shown, but query is
                // not called, so no list page is loaded.
                isLoading = false;
                mAdapterViewBase.onRefreshComplete();
                contain.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                showSuceesView();
            }
        });
    }

    /**
     * Loads 10 movies of bizType 2, recommended first, then newest. page scales the skip, so page
     * 2 skips 20 rows and returns rows 21 to 30.
     */
    private void query(final int page, final boolean isFisrtLoading){
        BmobQuery<Movie> requestQuery = new BmobQuery<Movie>();
        requestQuery.order("-recommend,-createdAt");
        requestQuery.include("user,reward");
        requestQuery.addWhereEqualTo("deleted", 0);
        requestQuery.addWhereEqualTo("bizType", 2);
        requestQuery.setLimit(10);
        requestQuery.setSkip(page*10);
        requestQuery.findObjects(baseActivity, new FindListener<Movie>() {

            @Override
            public void onSuccess(List<Movie> list) {
                showSuceesView();
                // A first load replaces normList and hands it to the adapter; an empty result
                // switches to the empty-state view.
                if(isFisrtLoading){
                    index = 1;
                    normList.clear();
                    splitMovie(list);
                    setStagger();
                    if (list.size() == 0) {
                        listContail.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                }else {

                    // An empty later page leaves index unchanged, so the next pull-up asks for the
                    // same page again.
                    if(list.size()==0){
                        ToastUtil.toast("已经没有数据了");
                    }else {
                        // index advances once per non-empty page even though splitMovie may drop
                        // header movies from it, so a page can add fewer than 10 rows.
                        index++;
                        splitMovie(list);
                        mAdapter.notifyDataSetChanged();
                    }

                }
                mAdapterViewBase.onRefreshComplete();
                isLoading = false;
                if(headlist.size() >0){
                    // The reward tag is shown only when the first header movie has win 1 and
                    // belongs to the reward whose objectId is keyValue.
                    if(headlist.get(0).getWin() == 1 && headlist.get(0).getReward() != null && headlist.get(0).getReward().getObjectId().equals(keyValue)){
                        rewordTag.setVisibility(View.VISIBLE);
                    }else {
                        rewordTag.setVisibility(View.GONE);
                    }
                }
                setInitPosition();
            }

            @Override
            public void onError(int i, String s) {
                isLoading = false;
                mAdapterViewBase.onRefreshComplete();
                // After a failure the header keeps its visibility from headlist, but the list area
                // is replaced by the empty-state view.
                setInitPosition();
                listContail.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the header container and its divider only when headlist has at least one movie.
     */
    private void setInitPosition(){
        if(headlist.size() == 0){
            contain.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }else {
            contain.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends each movie not found in headlist to normList, keeping the order of the query result.
     */
    private void splitMovie(List<Movie> list) {
        for(int i=0;i<list.size();i++){
            if(removalList(list.get(i))){
            }else {
                normList.add(list.get(i));
            }
        }
    }

    /**
     * Linear scan by objectId, so each call costs one comparison per header movie; duplicates
     * inside normList itself are not checked.
     */
    private boolean removalList(Movie  m){
        boolean b = false;
        for(int i=0;i<headlist.size();i++){
            if(headlist.get(i).getObjectId().equals(m.getObjectId())){
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Called only for first-page loads; later pages reach the screen through
     * mAdapter.notifyDataSetChanged in query.
     */
    private void setStagger() {
        mMovieWardsPageAdapter.setDatas(normList);
        mMovieWardsPageAdapter.notifyDataSetChanged();
    }

    /**
     * The header adapter and its click callback are created once; later calls only refresh texts
     * and notify it.
     */
    private void setViewPager() {
        if(headerAdpter == null){
            headerAdpter = new MovieWardsPageAdapter(baseActivity, headlist);
            mTopViewPager.setAdapter(headerAdpter);
            headerAdpter.setOnImageViewOnlic(new MovieWardsPageAdapter.OnGetPosition() {
                @Override
                public void getPosition(int position) {
                    // A tap while the side menu is open only closes the menu, and does not open
                    // the detail screen.
                    if(!isCloseSlier()){
                        gotoRewardDetail(headlist.get(position));
                    }
                }
            });
        }

        // The texts under the pager start from the first header movie; onPageSelected replaces
        // them as pages change.
        if(headlist.size() > 0){
            if (headlist.get(0).getReward() != null && !TextUtils.isEmpty(headlist.get(0).getReward().getTitle())) {
                workName.setText(headlist.get(0).getReward().getTitle() + "获奖剧本");
                rewardll.setVisibility(View.VISIBLE);
            }else {
                workName.setText("");
                rewardll.setVisibility(View.GONE);
            }
            detailTV.setText(headlist.get(0).getTitle());
        }
        headerAdpter.notifyDataSetChanged();
        setViewPageAndIndicator();
    }


    /**
     * Fetches the Reward whose objectId is keyValue, then loads its winning movies; a failure
     * shows its message and the empty-state view.
     */
    private void findReward(){
        BmobQuery<Reward> query = new BmobQuery<Reward>();
        query.getObject(baseActivity, keyValue, new GetListener<Reward>() {
            @Override
            public void onSuccess(Reward reward) {
                findRewardMovie(reward);
            }

            @Override
            public void onFailure(int i, String msg) {
                ToastUtil.toast(msg);
                showNodata();
                mAdapterViewBase.onRefreshComplete();
            }
        });
    }

    /**
     * Loads non-deleted movies of this reward with win 1, newest first, as the leading entries of
     * the header.
     */
    private void findRewardMovie(Reward reward){
        BmobQuery<Movie> query = new BmobQuery<Movie>();
        query.addWhereEqualTo("reward", reward);
        query.addWhereEqualTo("win", 1);
        query.addWhereEqualTo("deleted", 0);
        query.order("-createdAt");
        query.include("user,reward");
        query.findObjects(baseActivity, new FindListener<Movie>() {
            @Override
            public void onSuccess(List<Movie> movies) {
                // Clearing here is what stops pull-down refreshes from piling up duplicate header
                // movies, since getHeadList only appends.
                headlist.clear();
                headlist.addAll(movies);
                if (headerAdpter != null) {
                    headerAdpter.notifyDataSetChanged();
                }
                // Recommended movies are appended after the winners, and the list is reloaded only
                // at the end of that chain.
                getHeadList();
            }

            @Override
            public void onError(int i, String s) {
                // On failure neither getHeadList nor query runs, so the header is hidden and the
                // list keeps its previous contents.
                mAdapterViewBase.onRefreshComplete();
                contain.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                showSuceesView();
            }
        });
    }

    /**
     * Builds a 20 by 20 pixel gray dot with 5-pixel side margins, for a row of page markers.
     */
    private ImageView createPotion() {
        ImageView views = new ImageView(baseActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.setMargins(5, 0, 5, 0);
        views.setLayoutParams(params);
        views.setBackgroundResource(R.drawable.movie_share_gray);
        return views;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events stop arriving while the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadFinished(int action, List<Movie> result) { }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // isFirstLoad guards this block, so the user, reward key and first loads are read only
        // once per fragment instance.
        if (isFirstLoad) {
            isFirstLoad = false;
            mToolBar.setVisibility(View.GONE);
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            // An empty value selects the plain header path; any other value is used as a Reward
            // objectId by findReward.
            keyValue = DefaultConfig.getInstance(AppContext.getAppContext()).getValueuStr(KEY);
            if(TextUtils.isEmpty(keyValue)){
                getHeadList();
            }else {
                findReward();
            }
            // Refresh listeners are attached after the first requests start, so a pull before then
            // has no effect here.
            setPulllRef();
        }
    }

    @Override
    protected BaseListAdapter<Movie> getAdapter() {
        mMovieWardsPageAdapter = new ScriptAdapter(baseActivity);
        return mMovieWardsPageAdapter;
    }

    @Override
    protected void getDatas() { }

    /**
     * Reads up to 1000 Config rows and takes the value of every row whose key equals KEY, so the
     * last match wins.
     */
    private void getConfigString() {
        BmobQuery<Config> query = new BmobQuery<Config>();
        query.setLimit(1000);
        query.findObjects(baseActivity, new FindListener<Config>() {
            @Override
            public void onSuccess(List<Config> objList) {
                for (Config mConfig : objList
                        ) {
                    if (mConfig.getKey().equals(KEY)) {
                        keyValue = mConfig.getValue();
                    }
                }
                // findReward runs even when no row matched, using whatever keyValue already held.
                findReward();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toast("查询失败：" + msg);
            }
        });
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
     * Returns true and posts a close event when the side menu is open, so callers skip navigation
     * for that tap.
     */
    private boolean isCloseSlier(){
        boolean isclose = false;
        if (QQSliddingMenu.mIsOpen){
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            isclose = true;
        }
        return isclose;
    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) { return null; }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { }

    @Override
    public void menuListener(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            if (currentUser == null) {
                ToastUtil.toast("请登录");
            } else {
                Bundle mBundle = new Bundle();
                mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_upload);
                goToOthers(ProxyActivity.class, mBundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
            goToOthers(ProxyActivity.class, bundle);
        }
    }

    /**
     * A null movie is ignored; otherwise its objectId is sent under "Intent_object_id" to the
     * script detail mode of ProxyActivity.
     */
    private void gotoRewardDetail(Movie movie) {
        if (movie != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_SCRIPT_RECENT);
            bundle.putString("Intent_object_id", movie.getObjectId());
            goToOthers(ProxyActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Assumes position is a valid index into headlist, which holds because the header adapter
        // was built over that same list.
        if(headlist != null){
            detailTV.setText(headlist.get(position).getTitle());
            if (headlist.get(position).getReward() != null) {
                if(TextUtils.isEmpty(headlist.get(position).getReward().getTitle())){
                    workName.setText("");
                    rewardll.setVisibility(View.GONE);
                }else {
                    workName.setText(headlist.get(position).getReward().getTitle() + "获奖剧本");
                    rewardll.setVisibility(View.VISIBLE);
                }
            }else {
                workName.setText("");
                rewardll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row comes from the adapter view, so header positions are resolved by the
        // view itself rather than by index into normList.
        Movie movie = (Movie) parent.getItemAtPosition(position);
        if(!isCloseSlier()){
            gotoRewardDetail(movie);
        }
    }

    @Override
    public boolean isShowBackButton() { return false; }

    @Subscribe
    public void onEventMainThread(ReFlashEvent event) {
        // Re-reads the logged-in user and reloads page 0; query clears normList again on success,
        // and the header is left as it is.
        if (Constants.EVENT_REFASH == event.type) {
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            normList.clear();
            query(0, true);
        }

    }
}
