/*
 * Shows a music screen backed by Bmob queries: a header pager of recommended tracks, which can be
 * preceded by the winners of a stored reward, and a list below that pages in further tracks, three
 * at a time, with header duplicates removed. Both lists feed the MusicManager play queue in order,
 * header first and list rows after, so a row's queue position is headlist.size() plus its list
 * index. Playback goes through the bound NatureService binder, while this fragment keeps the title
 * icon animation and each row's playing flag in step. ReFlashEvents from EventBus drive reloads
 * after login, track changes and play or pause changes.
 */
package net.pribero.movie.music;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;

import com.telleria.sfhcore.ui.fragment.list.BaseListAdapter;
import com.telleria.sfhcore.ui.fragment.list.BaseListFragment;
import com.telleria.sfhcore.ui.third_party.refresh.base.PullToRefreshBase;
import com.telleria.sfhcore.util.ToastUtil;
import com.telleria.sfhcore.util.UIUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieWardsPageAdapter;
import net.pribero.adapter.MusicAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Config;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieType;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.config.DefaultConfig;
import net.pribero.event.ReFlashEvent;
import net.pribero.service.NatureService;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;
import net.pribero.widget.AutoScrollViewPager;
import net.pribero.widget.CirclePageIndicator;
import net.pribero.widget.PopMusicView;
import net.pribero.widget.QQSliddingMenu;

public class MusicFragment extends BaseListFragment<Movie, List<Movie>> implements  View.OnClickListener,
        ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener {

    /**
     * Header container, hidden by setInitPosition whenever headlist is empty.
     */
    private View contain;
    private PopMusicView mPopTitleView;
    private View rootView;
    /**
     * Next page that a pull-up asks for. It is reset to 1 after each first-page load and advanced
     * only when a later page comes back non-empty.
     */
    private int index = 1;
    /**
     * The same rl_list view as listContent. The show* methods switch this view, loading and nodata
     * so that only one of them is visible.
     */
    private View success;
    private View loading;
    /**
     * List adapter created in getAdapter; it is given normList in setStagger.
     */
    private MusicAdapter mMovieWardsPageAdapter;
    private AutoScrollViewPager mTopViewPager;
    /**
     * Category picked in the title popup. Null, or a name equal to "全部", means no customType
     * filter is applied.
     */
    private MovieType sortype;
    private MovieWardsPageAdapter headerAdpter;
    private CirclePageIndicator mTopIndicator;
    private TextView detailTV, workName;
    private LinearLayout rewardll;
    private ImageView musicImg;
    private View headView;
    private View nodata;
    /**
     * Key under which the reward object id is read from local DefaultConfig and matched against
     * backend Config rows.
     */
    private final String KEY = "lastwin3";
    /**
     * Set only when onServiceConnected runs after the bind, so it is null until the service has
     * connected.
     */
    public NatureService.NatureBinder natureBinder;
    private int rewardMovieNum;
    private View listContent;
    /**
     * Reward object id read from local config. When it is empty, loading takes the
     * recommended-only path; otherwise the reward's winners are loaded first.
     */
    private String keyValue;
    private HashMap<String, Integer> musicMap = new HashMap<>();
    /**
     * List index of the row last started or paused from its own play button.
     */
    private int prepostion;
    //标志位 记录前一个被点击的位置
    private int prePositionTag = 0;
    private AnimationDrawable animationDrawable;
    /**
     * Logged-in user, or null. It is read once on first load and again on each refresh event, and
     * gates the upload menu action.
     */
    private User currentUser;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is created again.
        // Binding and setup run only on the first creation; the event bus registration, undone in
        // onDestroyView, runs on every creation.
        if (rootView == null) {
            // Inflated with attachToRoot false; the framework attaches the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.music_pull_ref, container, false);
            // Binding is requested before initTitle runs, but the binder arrives later through
            // serviceConnection.
            connectToNatureService();
            initView();
            initTitle();
            showLoadingView();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }


    /**
     * BIND_AUTO_CREATE starts NatureService if it is not running. The call returns at once and the
     * binder is delivered later to serviceConnection.
     */
    private void connectToNatureService() {
        Intent intent = new Intent(baseActivity, NatureService.class);
        baseActivity.bindService(intent, serviceConnection, baseActivity.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast depends on NatureService returning a NatureBinder from its onBind.
            natureBinder = (NatureService.NatureBinder) service;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinds only when a connection was made, since natureBinder stays null until
        // onServiceConnected has run.
        if (natureBinder != null) {
            baseActivity.unbindService(serviceConnection);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        nodata = rootView.findViewById(R.id.nodata);
        loading = rootView.findViewById(R.id.loading_parant);
        success = rootView.findViewById(R.id.rl_list);
        listContent = rootView.findViewById(R.id.rl_list);
        // Tapping the empty view toggles the slide menu: a close event if it is open, an open
        // event otherwise. The title's left label and the toolbar navigation icon use the same
        // toggle.
        nodata.setOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * 显示加载中视图，隐藏成功显示和加载失败视图
     */
    private void showLoadingView() {
        success.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * 如果加载数据成功，则显示成功视图
     */
    private void showSuceesView() {
        success.setVisibility(View.VISIBLE);
        nodata.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    /**
     * 显示异常视图，隐藏加载中视图和成功视图
     */
    private void showNodata() {
        success.setVisibility(View.GONE);
        nodata.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    private void setPulllRef() {
        // BOTH allows pull-down, which reloads from scratch, and pull-up, which appends the next
        // page.
        mAdapterViewBase.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapterViewBase.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets the empty-page retry counter so the reload gets its own 3 retries.
                queryCount = 0;
                if (TextUtils.isEmpty(keyValue)) {
                    // Recommended-only path: clears the header and the play queue, then reloads
                    // the header, which in turn reloads the first list page.
                    headlist.clear();
                    if (headerAdpter != null) {
                        headerAdpter.notifyDataSetChanged();
                    }
                    MusicManager.getInstance().cleanMusicList();
                    getHeadList();
                } else {
                    // Reward path: findReward rebuilds the header from the reward's winners before
                    // the recommended items.
                    findReward();
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only one next-page query runs at a time; every query callback clears isLoading
                // again.
                if (!isLoading) {
                    isLoading = true;
                    query(index, false);
                }
            }
        });
    }

    @Override
    protected View initHeaderChildView() {
        // The header is inflated only while isFirstLoad is set; later calls return the same
        // headView.
        if (isFirstLoad) {
            headView = View.inflate(baseActivity, R.layout.include_music_head, null);
            initHeadView();
        }
        return headView;
    }

    private void initHeadView() {
        contain = headView.findViewById(R.id.contain);
        mTopViewPager = (AutoScrollViewPager) headView.findViewById(R.id.top_pager);
        mTopIndicator = (CirclePageIndicator) headView.findViewById(R.id.top_indicator);
        detailTV = (TextView) headView.findViewById(R.id.detail);
        workName = (TextView) headView.findViewById(R.id.rewardName);
        rewardll = (LinearLayout) headView.findViewById(R.id.rewardll);
        RelativeLayout rl = (RelativeLayout) headView.findViewById(R.id.rl);
        // Sizes the header block so it fills the screen between the title bar and the bottom tab.
        // For example, a 1920 px screen with a 150 px tab and a 144 px title gives 1920 - 294 =
        // 1626 px.
        int screenHeight = CommUtils.getScreenHeight(baseActivity);
        UIUtils.getDimens(R.dimen.movie_reword_botton);
        int tab_h = UIUtils.getDimens(R.dimen.bottom_tab_height);
        int title_h = UIUtils.getDimens(R.dimen.public_tab);
        int h = screenHeight - (tab_h + title_h);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        rl.setLayoutParams(params);
        // Page changes refresh the caption and reward label through onPageSelected.
        mTopViewPager.addOnPageChangeListener(this);
    }


    /**
     * viewpage adapt调用 viewpage设置属性
     */
    private void setViewPageAndIndicator() {
        // Auto-scroll is started first, and the interval and scroll duration are set on the
        // running pager after that.
        mTopViewPager.startAutoScroll();
        mTopViewPager.setInterval(3000);
        mTopViewPager.setDuration(1000);
        mTopIndicator.setFillColor(getResources().getColor(R.color.movie_green));
        mTopIndicator.setPageColor(getResources().getColor(R.color.white));
        mTopIndicator.setStrokeColor(getResources().getColor(R.color.white));
        // Binds the indicator dots to the pager, starting at page 0.
        mTopIndicator.setViewPager(mTopViewPager, 0);
        mTopIndicator.setStrokeWidth(0F);
        mTopIndicator.setSnap(false);
        mTopIndicator.setVisibility(View.VISIBLE);
    }

    private void initTitle() {
        final TextView left = (TextView) rootView.findViewById(R.id.title_left);
        final TextView search = (TextView) rootView.findViewById(R.id.title_right);
        final TextView center = (TextView) rootView.findViewById(R.id.title_center);
        musicImg = (ImageView) rootView.findViewById(R.id.img);
        left.setText("音乐");
        setTextDrawable(baseActivity, search, R.drawable.movie_search, 1).setText("");
        // On the first creation the bind has only just been requested, so natureBinder is normally
        // still null here and the idle icon is shown.
        if (natureBinder != null) {
            if (natureBinder.isPlaying()) {
                startMusicPlayAnnimation();
            } else {
                musicImg.setImageResource(R.drawable.music_voice);
            }
        } else {
            musicImg.setImageResource(R.drawable.music_voice);
        }

        search.setVisibility(View.VISIBLE);
        musicImg.setVisibility(View.VISIBLE);
        center.setVisibility(View.VISIBLE);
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

        musicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen of the track at the current queue position. Queue
                // positions below headlist.size() belong to the header and are passed as they are.
                // Others become 1-based list positions: with 3 header items, queue position 5
                // becomes 5 - 3 + 1 = 3, and gotoRewardDetail maps that back to list index 2 and
                // queue position 5.
                if (!natureBinder.isPlaying()) {
                  ToastUtil.toast("暂时没有播放的歌曲");
                } else {
                    Movie movie = MusicManager.getInstance().getMusicList().get(MusicManager.getInstance().getMusicPosition());
                    //判断头部的数据是不是已经初始化了 如果已经初始化那么就需要判断是不是在已经存在的数组中
                    if (headlist.size() > MusicManager.getInstance().getMusicPosition()) {
                        LogUtils.i("musiclog", headlist.size() + "+++++++" + MusicManager.getInstance().getMusicPosition());
                        gotoRewardDetail(movie, MusicManager.getInstance().getMusicPosition(), true);
                    } else {
                        LogUtils.i("musiclog", headlist.size() + "-------" + MusicManager.getInstance().getMusicPosition());
                        gotoRewardDetail(movie, MusicManager.getInstance().getMusicPosition() - headlist.size() + 1, false);
                    }
                }

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_search);
                goToOthers(ProxyActivity.class, bundle);
            }
        });

        center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused afterwards, together with its
                // selection listener.
                if (mPopTitleView == null) {
                    mPopTitleView = new PopMusicView(baseActivity);
                    mPopTitleView.setOnPopItemPositionListener(new PopMusicView.OnPopItemPositionListener() {
                        @Override
                        public void getPositionValue(MovieType movieType) {
                            // Picking a category stops playback and reloads the first list page
                            // with the new customType filter.
                            if (movieType != null) {
                                sortype = movieType;
                                center.setText(movieType.getName());
                                if (natureBinder != null) {
                                    natureBinder.stopPlay();
                                    stopMusicPlayAnnimation();
                                }
                                query(0, true);
                            }
                        }
                    });
                }
                mPopTitleView.showPopupWindow(center);
            }
        });

    }

    /**
     * 开始音乐动画
     */
    private void startMusicPlayAnnimation() {
        // The music_animation resource has to be an AnimationDrawable for this cast to work.
        musicImg.setImageResource(R.drawable.music_animation);
        animationDrawable = (AnimationDrawable) musicImg.getDrawable();
        animationDrawable.start();
    }

    /**
     * 停止动画播放
     */
    private void stopMusicPlayAnnimation() {
        // animationDrawable is null until the animation has been started once; the idle icon is
        // set in either case.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        musicImg.setImageResource(R.drawable.music_voice);
    }

    /**
     * 查询头部列表
     */
    private void getHeadList() {
        // Fetches non-deleted bizType 3 items flagged recommend=1, newest first, with their user
        // and reward pointers included.
        BmobQuery<Movie> query = new BmobQuery<>();
        query.order("-createdAt");
        query.include("user,reward");
        query.addWhereEqualTo("deleted", 0);
        query.addWhereEqualTo("recommend", 1);
        query.addWhereEqualTo("bizType", 3);
        query.findObjects(baseActivity, new FindListener<Movie>() {
            @Override
            public void onSuccess(List<Movie> list) {
                index = 1;
                // Appends rather than replaces, so callers clear headlist beforehand. On the
                // reward path headlist already holds the winners, and the recommended items are
                // added after them.
                headlist.addAll(list);
                setInitPosition();
                setViewPager();
                // Header items enter the play queue first, so list items queued later sit after
                // them.
                MusicManager.getInstance().addMusicList(list);
                // Every successful header load goes on to load the first list page.
                query(0, true);
            }

            @Override
            public void onError(int i, String s) {
                isLoading = false;
                mAdapterViewBase.onRefreshComplete();
                showNodata();
            }
        });
    }

    private List<Movie> normList = new ArrayList<>();
    private List<Movie> headlist = new ArrayList<>();

    private int queryCount = 0;

    /**
     * @param page           当前页
     * @param isFisrtLoading 第一次加载
     */
    private void query(final int page, final boolean isFisrtLoading) {
        BmobQuery<Movie> query = new BmobQuery<>();
        query.order("-recommend,-createdAt");
        query.include("user,reward");
        query.addWhereEqualTo("deleted", 0);
        query.addWhereEqualTo("bizType", 3);
        // The "全部" category name means no filter.
        if (sortype != null && !"全部".equals(sortype.getName())) {
            query.addWhereEqualTo("customType", sortype.getName());
        }
        query.setLimit(3);
        query.setSkip(page * 3);
        //执行查询方法
        query.findObjects(baseActivity, new FindListener<Movie>() {
            @Override
            public void onSuccess(List<Movie> object) {
                showSuceesView();
                if (isFisrtLoading) {
                    index = 1;
                    queryCount = 0;
                    normList.clear();
                    // Rebuilds the queue as the header followed by the list rows, which keeps
                    // queue position = headlist.size() + row index.
                    MusicManager.getInstance().cleanMusicList();
                    MusicManager.getInstance().addMusicList(headlist);
                    splitMovie(object);

                    setStagger();
                    // When every item on the first page was already in the header, normList stays
                    // empty. The next pages are then fetched, up to 3 per load, before the empty
                    // view is shown below.
                    if (normList.size() == 0 && queryCount < 3) {
                        queryCount++;
                        query(index, false);
                    }
                    if (object.size() == 0) {
                    }
                } else {
                    // An empty later page leaves index unchanged, so the next pull-up asks for the
                    // same page again.
                    if (object.size() == 0) {
                        ToastUtil.toast("已经没有数据了");
                    } else {
                        // index is advanced before filtering, so a page made up entirely of
                        // duplicates still moves paging forward.
                        index++;
                        splitMovie(object);
                        mAdapter.notifyDataSetChanged();
                        // The retry counter is shared with the first-page branch and is not reset
                        // here, so it caps the whole chain of empty-result fetches.
                        if (normList.size() == 0 && queryCount < 3) {
                            queryCount++;
                            query(index, false);
                        }
                    }

                }
                mAdapterViewBase.onRefreshComplete();
                isLoading = false;
                LogUtils.e("" + normList.size());
                // Runs after every successful page so that the header container's visibility
                // matches headlist.
                setInitPosition();

                // Reached only after 3 retries left normList empty. queryCount goes back to 0 at
                // each first-page load.
                if (queryCount == 3 && normList.size() == 0) {
                    listContent.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                isLoading = false;
                mAdapterViewBase.onRefreshComplete();
                // Failures on later pages leave the rows already shown in place; only a failed
                // first load switches to the empty view.
                if (isFisrtLoading) {
                    showNodata();
                }
            }
        });
    }

    /**
     * 根据数据位置加载不同的布局
     */
    private void setInitPosition() {
        // The header container is shown only when there is at least one header item.
        if (headlist.size() == 0) {
            contain.setVisibility(View.GONE);
        } else {
            contain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 把重复的数据剔除出去
     * @param list
     */
    private void splitMovie(List<Movie> list) {
        // Keeps the page order and drops any item already in the header. Each kept item is added
        // to normList and to the queue together, so the two stay aligned index for index.
        for (int i = 0; i < list.size(); i++) {
            if (!removalList(list.get(i))) {
                normList.add(list.get(i));
                MusicManager.getInstance().addMusic(list.get(i));
            }
        }
    }

    /**
     * Linear scan comparing objectIds; returns true when the item is already in the header.
     */
    private boolean removalList(Movie m) {
        boolean found = false;
        for (int i = 0; i < headlist.size(); i++) {
            if (headlist.get(i).getObjectId().equals(m.getObjectId())) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void setStagger() {
        // Gives the adapter normList. Later pages added to normList are shown through
        // mAdapter.notifyDataSetChanged in query.
        mMovieWardsPageAdapter.setDatas(normList);
        mMovieWardsPageAdapter.notifyDataSetChanged();
    }

    private void setViewPager() {
        // The adapter is created once over the headlist object itself; later loads change that
        // list in place and only notify.
        if (headerAdpter == null) {
            headerAdpter = new MovieWardsPageAdapter(baseActivity, headlist);
            mTopViewPager.setAdapter(headerAdpter);
            headerAdpter.setOnImageViewOnlic(new MovieWardsPageAdapter.OnGetPosition() {
                @Override
                public void getPosition(int position) {
                    // When the slide menu was open, a tap on a header image only closes it.
                    if (!isCloseSlier()) {
                        startMusicPlayAnnimation();
                        // Header taps pass the pager position, which equals the track's queue
                        // position because header items lead the queue.
                        gotoRewardDetail(headlist.get(position), position, true);
                    }
                }
            });
        }
        if (headlist.size() > 0) {
            // The caption shows the first header item; a reward label appears only when that item
            // has a reward with a non-empty title.
            if (headlist.get(0).getReward() != null && !TextUtils.isEmpty(headlist.get(0).getReward().getTitle())) {
                workName.setText(headlist.get(0).getReward().getTitle() + "获奖影片");
                rewardll.setVisibility(View.VISIBLE);
            } else {
                workName.setText("");
                rewardll.setVisibility(View.GONE);
            }
            detailTV.setText(headlist.get(0).getTitle());
        }
        headerAdpter.notifyDataSetChanged();
        setViewPageAndIndicator();
    }

    private boolean isLoading = false;

    /**
     * 通过本地缓存中取到上一次的秀赢
     */
    private void findReward() {
        // Fetches the Reward whose object id is keyValue, then loads its winning tracks.
        BmobQuery<Reward> query = new BmobQuery<Reward>();
        query.getObject(baseActivity, keyValue, new GetListener<Reward>() {
            @Override
            public void onSuccess(Reward object) {
                findRewardMovie(object);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the backend message is shown as a toast, the empty view appears and
                // the pull-to-refresh spinner is stopped.
                ToastUtil.toast(msg);
                showNodata();
                mAdapterViewBase.onRefreshComplete();
            }
        });
    }


    /**
     * 根据 秀赢对像查询这个获奖的影片
     *
     * @param object
     */
    private void findRewardMovie(Reward object) {
        BmobQuery<Movie> query = new BmobQuery<Movie>();
        // Finds winners (win=1) of this reward that are non-deleted bizType 3 items, newest first.
        query.addWhereEqualTo("reward", object);
        query.addWhereEqualTo("win", 1);//1:获奖 0：没获奖
        query.addWhereEqualTo("deleted", 0);
        query.addWhereEqualTo("bizType", 3);
        query.order("-createdAt");
        query.include("user,reward");
        query.findObjects(baseActivity, new FindListener<Movie>() {
            @Override
            public void onSuccess(List<Movie> object) {
                // Replaces the header with the winners and clears the queue. getHeadList then
                // appends the recommended items, requeues the header and loads the first list
                // page.
                headlist.clear();
                headlist.addAll(object);
                if (headerAdpter != null) {
                    headerAdpter.notifyDataSetChanged();
                }
                MusicManager.getInstance().cleanMusicList();
                getHeadList();
            }

            @Override
            public void onError(int code, String msg) {
                showNodata();
                mAdapterViewBase.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in each onCreateView, since the view can be created more
        // than once while rootView is kept.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The one-time data load runs only on the first view creation; later creations reuse
        // rootView and the lists already loaded.
        if (isFirstLoad) {
            isFirstLoad = false;
            mToolBar.setVisibility(View.GONE);
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
            // An empty stored value sends loading down the recommended-only path.
            keyValue = DefaultConfig.getInstance(AppContext.getAppContext()).getValueuStr(KEY);
            if (TextUtils.isEmpty(keyValue)) {
                getHeadList();
            } else {
                findReward();
            }
            setPulllRef();
        }
    }

    @Override
    protected void loadFinished(int action, List<Movie> result) {

    }

    @Override
    protected BaseListAdapter<Movie> getAdapter() {
        // Sets up the handler for each row's play button. It receives postion as the row's index
        // in normList.
        mMovieWardsPageAdapter = new MusicAdapter(baseActivity, true);
        mMovieWardsPageAdapter.setOnPalyPhoneAndAppoiListenter(new MusicAdapter.OnPalyPhoneAndAppoiListenter() {
            @Override
            public void appoinment(int postion, String teleNumber, String content, boolean isAppoinment) {
                // Converts the row index to a queue position. For example, with 2 header items,
                // row 1 is queue position 3.
                int linlisposition = headlist.size() + postion;
                int musicPosition = MusicManager.getInstance().getMusicPosition();
                //判断点击当前音乐是否是需要播放的音乐，如果不是，把要播放的音乐暂停，播放这条音乐
                if (linlisposition == musicPosition) {
                    prepostion = postion;
                    prePositionTag = postion;
                    if (natureBinder.isPlaying()) {
                        natureBinder.stopPlay();
                        normList.get(postion).setMusicing(false);
                        stopMusicPlayAnnimation();
                    } else {
                        natureBinder.startPlay(MusicManager.getInstance().getMusicPosition(),MusicManager.getInstance().getCurrentProgress());
                        normList.get(postion).setMusicing(true);
                        startMusicPlayAnnimation();
                    }

                } else {
                    // A different track clears the previous row's flag and starts the new one from
                    // progress 0. The previous row may be gone when the list was reloaded shorter.
                    if (normList.size() > prepostion) {
                        normList.get(prepostion).setMusicing(false);
                    }
                    prepostion = postion;
                    prePositionTag = postion;
                    MusicManager.getInstance().setMusicPosition(linlisposition);
                    MusicManager.getInstance().setCurrentProgress(0);
                    natureBinder.startPlay(linlisposition,0);
                    normList.get(postion).setMusicing(true);
                    startMusicPlayAnnimation();
                }
                // Redraws the rows so each one's playing flag shows.
                mMovieWardsPageAdapter.notifyDataSetChanged();
            }
        });
        return mMovieWardsPageAdapter;
    }

    @Override
    protected void getDatas() {

    }

    /**
     * Returns the stored index for the key, or -1 when the key is absent.
     */
    private int checkMaphasObj(String obj) {
        if (musicMap.containsKey(obj)) {
            return musicMap.get(obj);
        }
        return -1;
    }

    /**
     * 通过key值查询问配置文件找到秀赢ID 值
     */
    private void getConfigString() {
        // Fetches up to 1000 Config rows and takes the value of the last row whose key equals KEY.
        // If none match, keyValue is left as it was, and findReward runs in either case.
        BmobQuery<Config> query = new BmobQuery<>();
        query.setLimit(1000);
        query.findObjects(baseActivity, new FindListener<Config>() {
            @Override
            public void onSuccess(List<Config> objList) {
                for (Config mConfig : objList) {
                    if (mConfig.getKey().equals(KEY)) {
                        keyValue = mConfig.getValue();
                    }
                }
                findReward();
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.toast("查询失败：" + s);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title and icon are set on every resume, and the navigation click is set
        // again each time.
        mToolBar.setTitle("作品");
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.tab_head));
        setOncliLister();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 点击标题返回按钮监听
     */
    private void setOncliLister() {
        // The navigation icon uses the same open or close toggle for the slide menu as the empty
        // view and the left title label.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * Returns true only when the menu was open and a close event was posted. Callers then skip
     * their own action, so the first tap just closes the menu.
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
    /**
     * 隐藏菜单栏
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * 菜单栏监听
     */
    @Override
    public void menuListener(MenuItem item) {
        // Upload needs a logged-in user; any other menu item opens search.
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

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        // No Loader is used; all data comes from the Bmob callbacks.
        return null;
    }

    /**
     * postion is a queue position when isheader is true, and a 1-based list position otherwise.
     * The list case is converted to a queue position: 3 header items and postion 2 give 3 + 2 - 1
     * = 4. The detail screen receives that value as "pre_public", and saved progress is reset when
     * it differs from the current queue position.
     */
    private void gotoRewardDetail(Movie movie, int postion, boolean isheader) {
        if (movie != null) {
            LogUtils.i("musiclog", postion + "-------");
            Bundle bundle = new Bundle();
            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_detail);
            bundle.putString("Intent_object_id", movie.getObjectId());
            bundle.putInt("Intent_movie_type", 0);
            int linlisposition =postion;
            if (isheader) {
             bundle.putInt("pre_public", linlisposition);
            } else {
                linlisposition = headlist.size() + postion - 1;
                // Clears the flag on the previously marked row, if that row still exists after a
                // reload.
                if (normList.size() > prePositionTag) {
                    normList.get(prePositionTag).setMusicing(false);
                }
                // Converts back to a 0-based row index before marking that row as playing.
                prePositionTag = postion - 1;
                normList.get(prePositionTag).setMusicing(true);
                startMusicPlayAnnimation();
                bundle.putInt("pre_public", linlisposition);
                mMovieWardsPageAdapter.notifyDataSetChanged();
            }
            //当前播放的音乐不是同一个 把进度恢复成0
            int musicPosition = MusicManager.getInstance().getMusicPosition();
            if (musicPosition != linlisposition) {
                MusicManager.getInstance().setCurrentProgress(0);
            }
            goToOthers(ProxyActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // Shows the selected header item's title and a reward label, which is hidden when the item
        // has no reward or its reward title is empty.
        if (headlist != null) {
            detailTV.setText(headlist.get(position).getTitle());
            if (headlist.get(position).getReward() != null) {
                if (TextUtils.isEmpty(headlist.get(position).getReward().getTitle())) {
                    workName.setText("");
                    rewardll.setVisibility(View.GONE);
                } else {
                    workName.setText(headlist.get(position).getReward().getTitle() + "获奖影片");
                    rewardll.setVisibility(View.VISIBLE);
                }
            } else {
                workName.setText("");
                rewardll.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView position counts the header view too, so the item is looked up by position
        // and its normList index, plus 1, is passed as the 1-based list position.
        Movie movie = (Movie) parent.getItemAtPosition(position);
        // When the slide menu was open, the tap only closes it.
        if (!isCloseSlier()) {
            gotoRewardDetail(movie, normList.indexOf(movie) + 1,false);
        }
    }

    @Override
    public boolean isShowBackButton() {
        return false;
    }


    @Subscribe
    public void onEventMainThread(ReFlashEvent event) {
        //登录重新查询消息
        if (Constants.EVENT_REFASH == event.type) {
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(),User.class);
            normList.clear();
            query(0, true);
        } else if (Constants.EVENT_MUSIC == event.type) {
            //音乐播放状态需要动态改变 把前一首改变状态 把后面一首改成动画状态
            int currentposition=MusicManager.getInstance().getMusicPosition() - headlist.size();
            if (normList.size() > prePositionTag) {
                normList.get(prePositionTag).setMusicing(false);
            }
            if (currentposition >= 0 && normList.size() > currentposition) {
                normList.get(currentposition).setMusicing(true);
                prePositionTag = currentposition;
            }
            mMovieWardsPageAdapter.notifyDataSetChanged();
        } else if (event.type == Constants.EVENT_MUSIC_PLAY) {
            // Play-state event: the last marked row and the title icon follow the binder's current
            // playing state.
            if (natureBinder.isPlaying()) {
                if (normList.size() > prePositionTag) {
                    normList.get(prePositionTag).setMusicing(true);
                }
                startMusicPlayAnnimation();
            } else {
                if (normList.size() > prePositionTag) {
                    normList.get(prePositionTag).setMusicing(false);
                }
                stopMusicPlayAnnimation();
            }
            mMovieWardsPageAdapter.notifyDataSetChanged();
        }
    }
}
