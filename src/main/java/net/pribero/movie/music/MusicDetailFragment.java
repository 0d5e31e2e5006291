/*
 * Shows one music item's detail screen. It loads a Movie record from the Bmob backend using the
 * object id passed in the arguments, fills a header with artwork, title, description and playback
 * controls, and lists the item's comments below. Playback runs in NatureService, which is bound
 * when the view is created. The binder connection picks the track in list mode and getData picks
 * it in home mode, while the MusicManager singleton holds the shared track list, position and
 * progress. Favourites, follows, listens and comments are saved as Bmob rows, and each success
 * updates local counters before sending an increment to the Movie row.
 */
package net.pribero.movie.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.CoreFragment;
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
import net.pribero.adapter.MovieCommentAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieComment;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.bean.UserDetail;
import net.pribero.config.DefaultConfig;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.service.MusicCallBack;
import net.pribero.service.NatureService;
import net.pribero.util.FormatHelper;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;
import net.pribero.widget.ClearEditText;
import net.pribero.widget.CustomerShareDialog;
import net.pribero.widget.PopMovieView;
import net.pribero.widget.UserDetailManager;

/**
 * A list fragment whose rows are MovieComment objects. As the OnClickListener it handles the
 * header controls, the bottom bar and the report popup. As the MusicCallBack it receives progress
 * ticks from MusicManager through onMusicInfo, which is registered in onCreateView and
 * unregistered in onDestroy.
 */
public class MusicDetailFragment extends BaseListFragment<MovieComment, List<MovieComment>> implements View.OnClickListener, MusicCallBack {

    /******************控件****************/

    private View rootView;
    /**
     * Header holding artwork, time labels, seek bar and play controls; it is inflated in
     * initHeaderChildView, separately from rootView.
     */
    private View headView;
    //评论输入区域
    private RelativeLayout commentll;
    //评论框
    private ClearEditText etMsgSearch;
    //发送
    private TextView send;
    //info
    private LinearLayout info;

    //收藏
    private RelativeLayout llCollect;
    /**
     * Shows favCOunt; it is written by setContent and reflashButtonViewCount.
     */
    private TextView tvCollect;
    /**
     * Favourite icon; its highlighted drawable means the current user has a UserData row linking
     * them to this music.
     */
    private ImageView collect;
    //讨论
    private RelativeLayout llDiscus;
    /**
     * Shows commentCount, which goes up after addDiscus saves a comment and down after
     * deleteComment removes one.
     */
    private TextView tvDiscus;
    /**
     * Opens the comment input for logged-in users; logged-out taps go to login instead.
     */
    private ImageView discus;
    //分享
    private RelativeLayout llShare;
    /**
     * Shows shareCount, which goes up only when the share dialog reports completion.
     */
    private TextView tvShare;
    /**
     * Opens the share dialog; the click is bound on this icon, not on its llShare container.
     */
    private ImageView share;
    //举报
    private RelativeLayout llJb;
    /**
     * Opens the PopMovieView popup with report, contact and, for the owner only, edit options.
     */
    private ImageView jb;

    /**
     * Menu item references captured in onCreateOptionsMenu; menuNote's icon is switched between
     * the followed and not-followed drawables by the follow queries.
     */
    private MenuItem menuNote, menuPeople;
    /**************数据***********************/
    private User currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);//当前用户的用户ID
    //当前用户是否喜欢该电影
    private boolean isLike;
    //含有“收藏”字符的userDataObjId
    private String userDataObjId;
    /**
     * Set only when the getObject query in getData succeeds. The share, report, favourite and
     * comment paths read it, so they depend on that load having finished.
     */
    private Movie mMovie;
    //转发的数量
    private long shareCount;
    //收藏的数量
    private long favCOunt;
    //评论的数量
    private long commentCount;
    //举报的数量
    private long complaintCount;

    //播放量
    private long playCount;

    //更多回复
    private PopMovieView mPopMovieView;
    /**
     * Computed once, when the report popup is first built, by comparing the owner's object id with
     * the current user's.
     */
    private boolean isCanEdite;//是否能编辑修改

    /**
     * Column names on the Movie row that addInfoNum passes to increment; they must match the
     * server field names exactly.
     */
    private final String FAVCOUNT = "favCount";
    private final String SHARECOUNT = "shareCount";
    private final String COMMENTCOUNT = "commentCount";
    private final String COMPLAINTCOUNT = "complaintCount";
    private final String PLAYCOUNT = "playCount";

    /**************评论对象数据***********************/

    private MovieCommentAdapter mMovieCommentAdapter;
    /**
     * Obtained once together with rootView and used by close to hide the keyboard for etMsgSearch.
     */
    private InputMethodManager imm;
    /*************头部分享***********************/
    private ImageView pre, start, next;

    /**
     * Its max and progress are in whole seconds. onMusicInfo divides millisecond values by 1000
     * before setting either of them.
     */
    private SeekBar seekbar;

    private String movieOwmId;

    /**
     * Header container whose minimum height is set to the screen height, so the header alone fills
     * the screen.
     */
    private RelativeLayout mRelativeLayout;

    /**
     * Track index into MusicManager's list, read from the "pre_public" argument. It is used only
     * in list mode, inside onServiceConnected.
     */
    private int positions;

    /*************头部分享***********************/

    /*************传过来的参数***********************/
    //Music对象的id
    private String object_id;
    //从哪里跳过来的，0是从列表，1是从首页
    private int fromMode;

    //分享的链接
    private String shareurl;

    //分享管理器
    private CustomerShareDialog mShareManager;

    /********服务使用的*************/
    public NatureService.NatureBinder  natureBinder;

    /**
     * Total-duration label in the header; it stays null until initHeadView runs, which is why
     * initMuiscView checks it.
     */
    private TextView alltime ;
    private TextView currentTime;
    /**
     * Fills both time labels from MusicManager's stored progress and duration. When the screen
     * reopens on a track already playing, the labels therefore show real values before the first
     * progress tick arrives.
     */
    private void initMusic() {
        currentTime.setText(FormatHelper.formatDuration(MusicManager.getInstance().getCurrentProgress()));
        alltime.setText(FormatHelper.formatDuration(MusicManager.getInstance().getMusicDurn()));
    }


    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.music.nature.UPDATE_PROGRESS");
        filter.addAction("com.music.nature.UPDATE_DURATION");
        filter.addAction("com.music.nature.UPDATE_CURRENT_MUSIC");
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not already running. The connection callback
     * arrives later and asynchronously, so natureBinder stays null until then, and getData checks
     * it before using it. This runs on every onCreateView.
     */
    private void connectToNatureService() {
        Intent service=new Intent(baseActivity, NatureService.class);
        baseActivity.bindService(service,serviceConnection,baseActivity.BIND_AUTO_CREATE);
    }

    //绑定service连接
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works only because NatureService returns its NatureBinder from onBind
            // within the same process.
            natureBinder=(NatureService.NatureBinder)service;
            // Mode 0 is list mode. For example, with positions 3 and a stored position of 5,
            // progress is reset to 0, the position becomes 3 and the service calls startPlay(3,
            // 0). With equal positions, playback starts only if stopped, at the stored progress,
            // so reopening the current track keeps its place.
            if(fromMode == 0) {
                MusicManager.getInstance().setFromMode(0);
                natureBinder.plyaMode(NatureService.MODE_LIST);
                if(MusicManager.getInstance().getMusicPosition() != positions){
                    //清理进度
                    MusicManager.getInstance().setCurrentProgress(0);
                    MusicManager.getInstance().setMusicPosition(positions);
                    natureBinder.startPlay(MusicManager.getInstance().getMusicPosition(),MusicManager.getInstance().getCurrentProgress());
                }else{
                    //防止重播现象出现
                    if(!natureBinder.isPlaying()){
                        natureBinder.startPlay(MusicManager.getInstance().getMusicPosition(),MusicManager.getInstance().getCurrentProgress());
                    }
                }
            }
            // The status listener is installed in both modes, so home-mode playback also drives
            // the header icon and the next-track handling.
            natureBinder.toSetOnPlayMusicStatus(new NatureService.OnPlayMusicStatus() {
                @Override
                public void withoutMusic() {
                }

                @Override
                public void canPrePlayMusicStart() {
                    //准备就绪，可以播放了，去刷新界面内容
                    initMuiscView();
                }

                // True means the service is now playing, so the button shows the stop drawable.
                // The null check covers a connection that arrives before the header views exist.
                @Override
                public void playStatusChange(boolean status) {
                    //状态改变
                    if(start != null) {
                        if (status) {
                            //播放
                            start.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.music_detail_stop));
                        } else {
                            //暂停了，点击播放
                            start.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.music_detail_start));
                        }
                    }
                }

                @Override
                public void playNext(boolean ispickIt) {
                    // When true, the service moved to another track, so the header is rebuilt from
                    // MusicManager's list and EVENT_MUSIC tells list screens to refresh. When
                    // false, no next track was picked, so the button returns to its start state
                    // and EVENT_MUSIC_PLAY is posted instead.
                    if(ispickIt){
                        //继续播放吧
                        resetMusicContent();
                        initMuiscView();
                        ReFlashEvent events = new ReFlashEvent();
                        events.type = Constants.EVENT_MUSIC;
                        EventBus.getDefault().post(events);
                    }else{
                        start.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.music_detail_start));
                        //event更改移除的状态
                        ReFlashEvent play = new ReFlashEvent();
                        play.type = Constants.EVENT_MUSIC_PLAY;
                        EventBus.getDefault().post(play);
                    }
                }
            });
        }
    };

    /**
     * rootView is kept across view recreation, so views are found only once. The argument reading,
     * service binding and listener registration below run on every call; the event bus registration
     * only when this fragment is not registered yet, since it is undone only in onDestroy.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, the InputMethodManager lookup and view binding happen only the first time;
        // later view recreations reuse the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.music_detail, container, false);
            imm = (InputMethodManager) baseActivity.getSystemService(baseActivity.INPUT_METHOD_SERVICE);
            findViews();
        }
      iniData();
        connectToNatureService();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Registers this fragment to receive onMusicInfo progress calls; onDestroy removes the
        // registration.
        MusicManager.getInstance().registEventManagerListener(this);
        initListtener();
        return rootView;
    }


    /**
     * Wires the bottom bar, the send button and the report and share icons to onClick. It runs on
     * every view creation, and each call simply replaces the listener on the same views.
     */
    private void initListtener() {
        llDiscus.setOnClickListener(this);
        send.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        jb.setOnClickListener(this);
        share.setOnClickListener(this);
        discus.setOnClickListener(this);
    }

    /**
     * A missing int key makes getInt return 0, so without "Intent_movie_type" the screen runs in
     * list mode with position 0. When there are no arguments at all, the earlier values are kept.
     */
    private void iniData() {
        if (getArguments() != null) {
           object_id = getArguments().getString("Intent_object_id");
            positions = getArguments().getInt("pre_public");
            fromMode = getArguments().getInt("Intent_movie_type");
        }
        // Reading the user again here means that returning after a login started from this screen
        // gives later actions the new user.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
    }

    /**
     * isFirstLoad makes this block run once per fragment instance. Alpha 0 makes the toolbar fully
     * transparent, and 80 of 255 leaves the info bar about 31% opaque. The config lookup reports an
     * empty value as a failure, so shareurl only ever holds a non-empty path.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle(" ");
        if (isFirstLoad) {
            isFirstLoad = false;
            // Pull-to-refresh is disabled; the comment list is reloaded only by getCommentList
            // after a comment is added or deleted.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            mToolBar.getBackground().setAlpha(0);
            info.getBackground().setAlpha(80);
            mAdapterViewBase.setOnItemClickListener(this);
            getData();
            // Looks up the "shareurl" config value. The share dialog later appends the Movie's
            // object id to it to build the shared link.
            DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
                @Override
                public void getConfigfinshed(String urlPath) {
                    if (TextUtils.isEmpty(urlPath)) {
                        failure("Config 没有匹配的值");
                        return;
                    }
                    shareurl = urlPath;
                }

                @Override
                public void failure(String error) {
                    ToastUtil.toast(error);
                }
            }, "shareurl");
        }
    }


    @Override
    protected void loadFinished(int action, List<MovieComment> result) {

    }
    /**
     * Adds the footer row and builds the comment adapter with the current user's id, or an empty
     * id when logged out. That is why onRealItemClick must skip positions past the last item.
     */
    @Override
    protected BaseListAdapter<MovieComment> getAdapter() {
        View footder = View.inflate(baseActivity, R.layout.include_footer, null);
        mAdapterViewBase.getRefreshableView().addFooterView(footder);
        String userid = "";
        if (currentUser != null) {
            userid = currentUser.getObjectId();
        }
        mMovieCommentAdapter = new MovieCommentAdapter(baseActivity, userid);
        mMovieCommentAdapter.setOnPositionListr(new MovieCommentAdapter.OnPositionList() {
            @Override
            public void setOnPosition(String obid, int position) {
                if (currentUser == null) {
                    gotoLogin();
                } else {
                    // isPraise is a local flag that updataPraise sets after the server increment
                    // succeeds, so a second tap on the same row sends nothing. The flag is lost
                    // when the list is reloaded from the server.
                    if (!getItems().get(position).isPraise()) {
                        updataPraise(obid, position);
                    }

                }
            }

            @Override
            public void delete(String movieCommentid) {
                deleteComment(movieCommentid);
            }

            // Opens the tapped commenter's profile through ProxyActivity in proxy_movie_mine_info
            // mode, with "pre_public" set to 1.
            @Override
            public void gotoInfo(String uid) {
                Bundle bundle = new Bundle();
                bundle.putString("Intent_object_id", uid);
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                bundle.putInt("pre_public", 1);
                goToOthers( ProxyActivity.class,bundle);
            }
        });
        return mMovieCommentAdapter;
    }

    @Override
    protected void getDatas() {

    }

    /**
     * Binds the bottom info bar and the comment input from rootView. Header views live in headView
     * and are bound separately in initHeadView.
     */
    private void findViews() {
        commentll = (RelativeLayout) rootView.findViewById(R.id.commentll);
        etMsgSearch = (ClearEditText) rootView.findViewById(R.id.et_msg_search);
        send = (TextView) rootView.findViewById(R.id.send);
        info = (LinearLayout) rootView.findViewById(R.id.info);
         llCollect = (RelativeLayout) rootView.findViewById(R.id.ll_collect);
         tvCollect = (TextView) rootView.findViewById(R.id.tv_collect);
         llDiscus = (RelativeLayout) rootView.findViewById(R.id.ll_discus);
         tvDiscus = (TextView) rootView.findViewById(R.id.tv_discus);
         llShare = (RelativeLayout) rootView.findViewById(R.id.ll_share);
         tvShare = (TextView) rootView.findViewById(R.id.tv_share);
         llJb = (RelativeLayout) rootView.findViewById(R.id.ll_jb);
        // tag_ll is given this fragment as its click listener.
        rootView.findViewById(R.id.tag_ll).setOnClickListener(this);
        share = (ImageView) rootView.findViewById(R.id.share);
        jb = (ImageView) rootView.findViewById(R.id.jb);
        collect = (ImageView) rootView.findViewById(R.id.collect);
        discus = (ImageView) rootView.findViewById(R.id.discus);
    }

    /**
     * Loads the Movie with its user and reward pointers, then fills the header and fires the
     * dependent queries. In home mode, MusicManager's list is replaced by this single Movie at
     * position 0 and played from 0 with mode 4. If the service is not yet connected at that
     * moment, playback is not started here. List mode only switches the play mode to 3, since
     * onServiceConnected already chose the track (and sets mode 3 itself when it connects later).
     */
    private void getData() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<Movie> query = new BmobQuery<>();
        // Includes the user and reward pointers, so object.getUser() gives a filled User for
        // musicUser and the report owner check.
        query.include("user,reward");
        query.getObject(baseActivity, object_id, new GetListener<Movie>() {
            @Override
            public void onSuccess(Movie object) {
                //声明有用变量
                mMovie = object;
                //设置头部的参数
                setContent(object);
                //拿评论列表
                getCommentList();
                //判断是否是喜欢
                if (currentUser != null) {
                    // Logged-out users skip this lookup, so isLike stays false and the favourite
                    // icon keeps its layout default.
                    updateInfoOrDelete();
                }
                // Must run after setContent, because setContent assigns musicUser. With is set to
                // false it only sets the follow icon and never writes anything.
                attentionInfo(false,musicUser);

                //添加听过这首歌，不能让播放量重复计算
                updataplayMusic(object.getObjectId());

                //判断是否是从列表过来的还是home的
                if(fromMode == 1){
                    //是从home过来的
                    MusicManager.getInstance().setFromMode(1);
                    //清理列表
                    MusicManager.getInstance().clearOtherMusicList();
                    MusicManager.getInstance().setMusicPosition(0);
                    MusicManager.getInstance().addOhterMusic(object);
                    if(natureBinder != null) {
                        natureBinder.startPlay(0, 0);
                        natureBinder.plyaMode(NatureService.MODE_SINGLE);
                    }
                }else{
                    MusicManager.getInstance().setFromMode(0);
                    if(natureBinder != null) {
                        natureBinder.plyaMode(NatureService.MODE_LIST);
                    }
                }
            }
            @Override
            public void onFailure(int code, String msg) {
                // The Movie load failed; the comment list, favourite state and playback setup that
                // depend on it are all skipped.
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });

    }

    private RelativeLayout pross;
    private RotateAnimation an;
    private SimpleDraweeView mSimpleDrawwe;
    private TextView title;
    private TextView desc;
    private LinearLayout musicBtn;

    /**
     * Inflates the header only while isFirstLoad is true; any later call returns the headView
     * already held.
     */
    @Override
    protected View initHeaderChildView() {
        if (isFirstLoad) {
            headView = View.inflate(baseActivity, R.layout.include_music_head_new, null);
            initHeadView();
        }
        return headView;
    }

    /**
     * Binds the header views, hooks the three play controls to onClick and the seek bar to the
     * service, then shows the stored times and starts the artwork rotation.
     */
    private void initHeadView() {
  /*图片Drawwe*/
        mSimpleDrawwe = (SimpleDraweeView) headView.findViewById(R.id.iv_pic);
        title = (TextView) headView.findViewById(R.id.title);
        pross = (RelativeLayout) headView.findViewById(R.id.pross);
        currentTime = (TextView) headView.findViewById(R.id.current_time);
        seekbar = ((SeekBar) headView.findViewById(R.id.seekbar));
        alltime = (TextView) headView.findViewById(R.id.alltime);
        musicBtn = (LinearLayout) headView.findViewById(R.id.music_btn);
        desc = (TextView) headView.findViewById(R.id.desc);

        /*控制键*/
        pre = (ImageView) headView.findViewById(R.id.pre);
        start = (ImageView) headView.findViewById(R.id.start);
        next = (ImageView) headView.findViewById(R.id.next);

        mRelativeLayout = (RelativeLayout) headView.findViewById(R.id.ll_parent);
        int height = getScreenHeight(baseActivity);
        int width = getScreenWidth(baseActivity);
        // Uses the full screen height so the header covers the first screen; the comment list
        // begins below it.
        mRelativeLayout.setMinimumHeight(height);
         /* 设置点击时间*/
        pre.setOnClickListener(this);
        next.setOnClickListener(this);
        start.setOnClickListener(this);
        //设置滑动
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // onMusicInfo also calls setProgress, which fires this callback with fromUser
                // false. Only user drags reach the service, and they pass a value in seconds,
                // matching the bar's max.
                if(fromUser){
                    natureBinder.changeProgress(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Called last, after every header view is bound, because initMusic writes to the time
        // labels and rotaImage animates the artwork.
        initMusic();
        rotaImage();
    }

    /**
     * 图片旋转
     */
    private void rotaImage() {
        // Pivots at half the width and height, so the artwork spins about its own centre.
        an = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        an.setInterpolator(new LinearInterpolator());// 不停顿
        an.setRepeatCount(Animation.INFINITE);// 重复次数
        an.setFillAfter(true);// 停留在最后
        an.setDuration(15 * 1000);// 设置动画持续时间
        mSimpleDrawwe.startAnimation(an);
    }

    /**
     * Does nothing until the Movie has loaded; otherwise it opens HearMusicDialog for this music's
     * object id.
     */
    private void gotoRententMusic() {
     if(mMovie != null){
         HearMusicDialog  musicDialog = new HearMusicDialog(baseActivity,mMovie.getObjectId());
         musicDialog.show();
     }
    }

    /**
     * Fetches up to 1000 comments on this Movie, ordered by vvv descending and then newest first,
     * so vvv 1 comments come first. Including "user" gives each row the author data needed for the
     * reply prefix.
     */
    private void getCommentList() {
        BmobQuery<MovieComment> query = new BmobQuery<>();
        query.addWhereEqualTo("movie", mMovie);
        query.setLimit(1000);
        query.order("-vvv,-createdAt");
        query.include("user");
        query.findObjects(baseActivity, new FindListener<MovieComment>() {
            @Override
            public void onSuccess(List<MovieComment> object) {
                setMovieComentSetTag(object);
                // Restores isTitle after tagging, so that the next reload tags the first non-vvv
                // comment again.
                isTitle = true;
                setDatas(object);
            }
            @Override
            public void onError(int code, String msg) {

            }
        });

    }

    /**
     * Must be true when setMovieComentSetTag starts; that method clears it after the first tag-2
     * row.
     */
    private  boolean isTitle = true;

    /**
     * Marks section heads in a list already sorted by vvv. For vvv values [1, 1, 0, 0], index 0
     * gets tag 1, index 2 gets tag 2 and the rest keep their tags. A vvv 1 comment is tagged only
     * at index 0. If index 0 has vvv 0, that row gets tag 2 and no row gets tag 1.
     */
    private void setMovieComentSetTag(List<MovieComment> object) {
        for(int i = 0;i < object.size(); i++){
            MovieComment mMovieComment = object.get(i);
            if(mMovieComment.getVvv()==1){
                if(i==0){
                    mMovieComment.setTags(1);
                }
            }else{
                if(isTitle){
                    mMovieComment.setTags(2);
                    isTitle = false;
                }
            }
        }
    }

    /**
     * 添加收藏，评论，分享的数量
     *
     * @param key
     * @param valeu
     */
    private void addInfoNum(String key, int valeu) {
        // Sends only an increment on a Movie that carries just the object id, so the server
        // changes one counter and leaves the other fields alone. A value of 0 means increment by
        // one, so addInfoNum(FAVCOUNT, 0) adds 1 and addInfoNum(FAVCOUNT, -1) subtracts 1. Callers
        // have already changed their local counts, and the result is ignored.
        Movie movie = new Movie();
        if (valeu == 0) {
            movie.increment(key);
        } else {
            movie.increment(key, valeu);
        }

        movie.setObjectId(object_id);
        movie.update(baseActivity, new UpdateListener() {
            @Override
            public void onSuccess() {

            }
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**
     * 添加评论
     */
    private void addDiscus() {

        // Empty input only shows a toast. Otherwise the comment is saved with the author, the
        // Movie, the text and a like count of 0.
        if (TextUtils.isEmpty(etMsgSearch.getText().toString())) {
            ToastUtil.toast("请输入评论");
        } else {
            MovieComment movieComment = new MovieComment();
            movieComment.setUser(currentUser);
            movieComment.setMovie(mMovie);
            UserDetail userDetail = UserDetailManager.getInstance().getUserDetail();
            if (userDetail != null) {
                // getVvv returns a boxed value, so the null check must come before comparing it to
                // 1. A null detail or a null vvv saves the comment with vvv 0.
                if (userDetail.getVvv() != null && userDetail.getVvv() == 1) {
                    movieComment.setVvv(1);
                } else {
                    movieComment.setVvv(0);
                }
            } else {
                movieComment.setVvv(0);
            }
            movieComment.setContent(etMsgSearch.getText().toString());
            movieComment.setLike(0L);
            movieComment.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    // The server counter and the local count each go up by one only after the save
                    // succeeds; a failed save changes neither.
                    addInfoNum(COMMENTCOUNT, 0);
                    commentCount++;
                    //刷新数量
                    reflashButtonViewCount();
                    showInfoView();
                    // The adapter's items are cleared first so the reloaded list replaces the old
                    // rows instead of being added after them.
                    getItems().clear();
                    getCommentList();
                    close();
                    etMsgSearch.setText("");
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }

    }

    /**
     * 添加收藏
     */
    private void addCollect() {

            // Saves a UserData row linking the user to this music. The progress bar is dismissed
            // in both callbacks. On success it raises the server and local favourite counts by one
            // and sets isLike. Removing the favourite later goes through hashCollect, which looks
            // the row up again.
            mProgressBar.show();
            UserData userData = new UserData();
            userData.setMusic(mMovie);
            userData.setUser(currentUser);
            userData.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    mProgressBar.dismiss();
                    favCOunt++;
                    ToastUtil.toast("收藏成功");
                    reflashButtonViewCount();
                    addInfoNum(FAVCOUNT, 0);
                    isLike = true;
                    collect.setImageResource(R.drawable.works_detail_collect_h);
                }

                @Override
                public void onFailure(int i, String s) {
                    mProgressBar.dismiss();
                    ToastUtil.toast(s);
                }
            });
    }

    /**
     * 拿到是否数据再更新
     */
    private void updateInfoOrDelete() {
        // Checks for a UserData row matching both the current user and this music, combined with
        // AND. No rows means not favourited. Otherwise the first row's id is kept in userDataObjId
        // and the icon is highlighted. It only reads and writes nothing.
        BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);

        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("music", mMovie);

        List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
        queries.add(eq1);
        queries.add(eq2);

        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);

        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                if (object.size() == 0) {
                    //没有收藏
                 collect.setImageResource(R.drawable.works_detail_collect);
                    isLike = false;
                }  else {
                    //1.更改收藏的ID
                    isLike = true;
                    userDataObjId = object.get(0).getObjectId();
                    collect.setImageResource(R.drawable.works_detail_collect_h);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });
    }
    /**
     * Deletes the favourite row by id. On success it undoes addCollect: isLike goes false, the
     * icon goes back to plain, and the local and server counts each drop by one.
     */
    private void  deleteUserData(String objectId){
        UserData userData = new UserData();
        userData.setObjectId(objectId);
        userData.delete(baseActivity, new DeleteListener() {
            @Override
            public void onSuccess() {

                mProgressBar.dismiss();
                    ToastUtil.toast("取消收藏");
                     isLike = false;
                     collect.setImageResource(R.drawable.works_detail_collect);
                     favCOunt--;
                     reflashButtonViewCount();
                     addInfoNum(FAVCOUNT, -1);

            }
            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();

            }
        });
    }

    /**
     * Toggles the favourite based on the server rather than on isLike. An existing user and music
     * row is deleted, and no row means one is added. Query errors are ignored, so nothing changes
     * in that case.
     */
    private void hashCollect(){
        //有数据，就删掉
        BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);
        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("music", mMovie);

        List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
        queries.add(eq1);
        queries.add(eq2);
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);
        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess( List<UserData> object) {
                if(object.size() != 0){
                    String objectId = object.get(0).getObjectId();
                    deleteUserData(objectId);
                }else{
                   //没数据，就添加
                    addCollect();
                }
            }
            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * 更新界面的数量
     */
    private void reflashButtonViewCount() {
        // Writes the three visible counters; complaintCount changes elsewhere but is not shown on
        // this bar.
        tvCollect.setText("" + favCOunt);
        tvDiscus.setText("" + commentCount);
        tvShare.setText("" + shareCount);
    }

    /**
     * Used for the first load and again by resetMusicContent when the track changes, so musicUser,
     * the counters and the header text follow the Movie passed in. A null Movie leaves the header
     * unchanged.
     */
    private void setContent(Movie object) {
        if (object != null) {
            if (!TextUtils.isEmpty(object.getPicurl())) {
                mSimpleDrawwe.setImageURI(Uri.parse(object.getPicurl()));
            }
            //获取作品主人ID
            musicUser = object.getUser();
            playCount = object.getPlayCount();
            title.setText(partServiceStr(object.getTitle()));
            desc.setText(partServiceStr(object.getDesc()));
            changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
            videoUrl = object.getVideourl();
            //判断收藏，讨论，举报，分享的数量是否是空
            favCOunt = pareLong(object.getFavCount());
            commentCount = pareLong(object.getCommentCount());
            complaintCount = pareLong(object.getComplaintCount());
            shareCount = pareLong(object.getShareCount());
            tvCollect.setText("" + favCOunt);
            // Clamps a negative complaint count to 0, so the report events change it starting from
            // zero.
            if(complaintCount < 0){
                complaintCount = 0;
            }
            tvDiscus.setText("" + commentCount);
            tvShare.setText("" + shareCount);

            // The header assumes playback once content is set; playStatusChange corrects the icon
            // if the service reports otherwise.
            start.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.music_detail_stop));
        }
    }

    /**
     * Turns a missing server counter into 0. For example, a null favCount shows as 0, and a value
     * of 12 stays 12.
     */
    private long pareLong(Long data) {

        return data == null ? 0L : data;
    }

    //跳转登录界面
    private void gotoLogin() {
        // Opens ProxyActivity in proxy_movie_login mode, with "Intent_movie_type" set to 1.
        Bundle bundle = new Bundle();
        bundle.putInt("Intent_movie_type", 1);
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);
        goToOthers(ProxyActivity.class,bundle);
    }


    /**
     * Home-mode playback stops when the screen is destroyed, while list-mode playback keeps
     * running. The service is unbound only if a binder was received.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MusicManager.getInstance().unRegistEventManagerListener();
        //解除服务绑定
        if(natureBinder != null) {
            if(fromMode == 1){
                //从首页进来的，退出的时候就关闭了
                natureBinder.stopPlay();
            }
            baseActivity.unbindService(serviceConnection);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        mToolBar.setTitle(" ");
       initReceiver();
        super.onResume();
    }

    /**
     * Keeps references to both menu items so the follow queries can switch menuNote's icon after
     * they finish.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.music_detail_notice, menu);
        menuNote = menu.findItem(R.id.action_notie);
        menuPeople = menu.findItem(R.id.action_attention);
    }
    /**
     * action_notie toggles following the owner and does nothing when logged out. action_attention
     * opens the listeners dialog.
     */
    @Override
    public void menuListener(MenuItem item) {
        super.menuListener(item);
        switch (item.getItemId()) {
            case R.id.action_notie:
                if(currentUser != null ){
                    attentionInfo(true,musicUser);
                }
                break;
            case R.id.action_attention:
                gotoRententMusic();
                break;
        }
    }

    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    /**
     * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
     */
    public void close() {
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(etMsgSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Deletes the comment on the server. On success it lowers the server and local comment counts
     * by one and reloads the list. On failure the server message is shown in a toast.
     */
    private void deleteComment(String movieCommentid) {
        mProgressBar.show();
        MovieComment movieComment = new MovieComment();
        movieComment.setObjectId(movieCommentid);
        movieComment.delete(baseActivity, new DeleteListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                addInfoNum(COMMENTCOUNT, -1);
                commentCount--;
                reflashButtonViewCount();
                getItems().clear();
                getCommentList();
            }

            @Override
            public void onFailure(int code, String msg) {
                mProgressBar.dismiss();
                ToastUtil.toast(msg);
            }
        });
    }

    /**
     * Atomically increments the comment's "like" field on the server. The position is the items
     * index at tap time and is used after the update to set the local praised flag.
     */
    private void updataPraise(String objId, final int position) {
        mProgressBar.show();
        MovieComment ml = new MovieComment();
        ml.setObjectId(objId);
        ml.increment("like");
        ml.update(baseActivity, new UpdateListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                getItems().get(position).setIsPraise(true);
                mMovieCommentAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int i, String s) {
                mProgressBar.dismiss();

            }
        });
    }

    /**
     * 标记当前用户听过该音乐
     *
     * @param musicId
     */
    private void updataplayMusic(String musicId) {
        // Records a "listen" row at most once per user and music by querying first. It does
        // nothing when logged out and does not change playCount.
        if (currentUser != null) {
            BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
            eq1.addWhereEqualTo("user", currentUser);

            BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
            eq2.addWhereEqualTo("listen", musicId);
            List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
            queries.add(eq1);
            queries.add(eq2);
            BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
            mainQuery.and(queries);

            mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> object) {
                    if (object.size() == 0) {

                        UserData userData = new UserData();
                        userData.setUser(currentUser);
                        userData.setListen(musicId);

                        userData.save(baseActivity, new SaveListener() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(int i, String s) {

                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toast(R.string.cancel_like_fail);
                    mProgressBar.dismiss();
                }
            });
        }
    }


    private User toUser;

    private void addattention() {
        if (currentUser == null) {
            gotoLogin();
        } else {
            UserData userData = new UserData();
            userData.setMusic(mMovie);
            userData.setUser(currentUser);
            userData.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    mProgressBar.dismiss();
                    ToastUtil.toast(R.string.like_success);
                    isLike = true;
                    menuNote.setIcon(R.drawable.music_added);
                }

                @Override
                public void onFailure(int i, String s) {
                    mProgressBar.dismiss();
                    ToastUtil.toast(R.string.like_fail);
                }
            });
        }
    }
    /**
     * Saves a follow row from the current user to the given user, and on success switches menuNote
     * to the followed icon.
     */
    private void addattention(User user) {
        if (currentUser == null) {
            gotoLogin();
        } else {
            UserData userData = new UserData();
            userData.setToUser(user);
            userData.setUser(currentUser);
            userData.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    ToastUtil.toast(R.string.like_success);
                    menuNote.setIcon(R.drawable.music_added);
                }

                @Override
                public void onFailure(int i, String s) {
                    ToastUtil.toast(R.string.like_fail);
                }
            });
        }
    }

    /**
     * Deletes the follow row by id; on success the menu icon goes back to the not-followed
     * drawable.
     */
    private void deleteAttention(String objectId) {
        UserData userData = new UserData();
        userData.setObjectId(objectId);
        userData.delete(baseActivity, new DeleteListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                ToastUtil.toast(R.string.cancel_like_success);
                isLike = false;
                menuNote.setIcon(R.drawable.music_add_notice);

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();

            }
        });

    }

    /**
     * 如果先前收藏过就更改，未收藏的情况下添加
     */
    private void updateMusicListerOrDelete() {

        if (currentUser == null) {
            gotoLogin();
        } else {

            BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
            eq1.addWhereEqualTo("user", currentUser);
            BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
            eq2.addWhereEqualTo("music", mMovie);
            List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
            queries.add(eq1);
            queries.add(eq2);
            BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
            mainQuery.and(queries);
            mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> object) {
                    if (object.size() != 0) {
                        //1.更改收藏的ID
                        String objectId = object.get(0).getObjectId();
                        deleteUserData(objectId);
                    } else {
                        //2.添加个人数据时
                        addCollect();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toast(R.string.cancel_like_fail);
                    mProgressBar.dismiss();
                }
            });
        }


    }

    /**
     * 按是否已收藏设置收藏图标
     */
    private void initCollectInfo() {
        BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);
        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("music", mMovie);
        List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
        queries.add(eq1);
        queries.add(eq2);
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);
        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                if (object.size() != 0) {
                    collect.setImageResource(R.drawable.works_detail_collect_h);
                } else {
                    collect.setImageResource(R.drawable.works_detail_collect);
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });
    }

    /**
     * Shows the comment input in place of the info bar; onKeyDown checks this visibility to decide
     * what back does.
     */
    private void showDisccView() {
        commentll.setVisibility(View.VISIBLE);
        info.setVisibility(View.GONE);
    }

    /**
     * Shows the info bar again and hides the comment input; it is called after a send or a
     * completed share.
     */
    private void showInfoView() {
        commentll.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    private void openInput() {
        showDisccView();
        imm.showSoftInput(etMsgSearch, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Passes activity results on to the share dialog so it can finish a share flow; it does this
     * only once the dialog has been created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareManager != null) {
            mShareManager.showInResultSina(requestCode, resultCode, data);
        }
    }

   //初始化音乐界面的显示的参数
    private void initMuiscView(){
        // Resets both time labels to 00:00 and the bar to 0 for a new track. The null check skips
        // this when the header is not built yet.
        if(alltime != null) {
            currentTime.setText("00:00");
            alltime.setText("00:00");
            seekbar.setProgress(0);
        }
    }

    //加关注信息
    private void attentionInfo(final boolean is,final User mUpDateUser){
        // With is true it toggles following: an existing row is deleted and a missing one is
        // created, and a logged-out user is sent to login. With is false it only sets the icon
        // from whether the user-to-owner row exists, and does nothing when logged out.
        if(currentUser == null){
            if(is){
                gotoLogin();
            }
        }else{
            BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
            eq1.addWhereEqualTo("user", currentUser);
            BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
            eq2.addWhereEqualTo("toUser", mUpDateUser);
            List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
            queries.add(eq1);
            queries.add(eq2);
            BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
            mainQuery.and(queries);
            mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> object) {
                    if (object.size() != 0) {
                        if(is){
                            //1.更改收藏的ID
                            String objectId = object.get(0).getObjectId();
                            deleteAttention(objectId);
                        }else{
                            menuNote.setIcon(R.drawable.music_added);
                        }
                    } else {
                        //2.添加个人数据时
                        if(is) {
                            addattention(mUpDateUser);
                        }else{
                            menuNote.setIcon(R.drawable.music_add_notice);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toast(R.string.cancel_like_fail);
                    mProgressBar.dismiss();
                }
            });
        }
    }
    //作品主人的ID
    private User musicUser;
    /**
     * 0.5秒只允许点击一次
     */
    private long pressedTime;
    /**
     * Measures 500 ms from the last accepted tap. For example, a tap at 1000 is accepted; one at
     * 1300 is rejected (300 < 500) and leaves the mark at 1000; one at 1600 is accepted and moves
     * the mark. A gap of exactly 500 is accepted but does not move the mark.
     */
    private boolean isQuckOnclik(){
        boolean is = false;

        if(pressedTime == 0||(System.currentTimeMillis()-pressedTime>500)){
            pressedTime = System.currentTimeMillis();
        }else{
            if(pressedTime>0&&(System.currentTimeMillis()-pressedTime<500)){
                is = true;
            }
        }
        return is;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                Bundle bundle = new Bundle();
                bundle.putString("Intent_object_id", movieOwmId);
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                bundle.putInt("pre_public", 1);
                goToOthers( ProxyActivity.class,bundle);
                break;
            case R.id.start:
                    // Toggles on the binder's own state. Resuming passes the binder's current
                    // progress rather than MusicManager's stored one.
                    if(natureBinder.isPlaying()){
                        natureBinder.stopPlay();
                    }else{
                        LogUtils.e("----"+MusicManager.getInstance().getCurrentProgress());
                        natureBinder.startPlay(MusicManager.getInstance().getMusicPosition(),natureBinder.getcurrentProgeress());
                    }
 //通知外面的列表改变状态
                    ReFlashEvent play = new ReFlashEvent();
                    play.type = Constants.EVENT_MUSIC_PLAY;
                    EventBus.getDefault().post(play);
                break;

            case R.id.share:
                // The dialog is built once, from the Movie and the share url held at that moment.
                // Only the completion listener is set again on each tap.
                if (mShareManager == null) {
                    mShareManager = new CustomerShareDialog(baseActivity, mMovie.getTitle(), mMovie.getDesc(), mMovie.getPicurl(), shareurl + mMovie.getObjectId());
                }

                mShareManager.setOnShareCompleted(new CustomerShareDialog.OnShareCompleted() {
                    @Override
                    public void shareCompleteCallback() {

                        // Counts a share only after the dialog reports completion, raising the
                        // server and local counts by one.
                        addInfoNum(SHARECOUNT, 0);
                        shareCount++;
                        reflashButtonViewCount();
                        showInfoView();
                    }
                });
                mShareManager.show();
                break;
            case R.id.connect:
                //联系
                Bundle bundle1 = new Bundle();
                bundle1.putInt(Constants.intent_mode, Constants.proxy_movie_about);
                goToOthers(ProxyActivity.class,bundle1);
                break;
            case R.id.pre:
                // Rapid repeat taps are dropped by the 500 ms check before any track change is
                // asked for.
                if(isQuckOnclik()){

                }else{
                    natureBinder.toPrevious();//准备就绪之后，刷新
                    //重置Music的歌曲资源
                    resetMusicContent();
                    ReFlashEvent event = new ReFlashEvent();
                    event.type = Constants.EVENT_MUSIC;
                    EventBus.getDefault().post(event);
                }
                break;
            case R.id.next:
                if(isQuckOnclik()){

                }else{
                    // No header work is done here; the header is refreshed when the service
                    // reports the change through playNext.
                    natureBinder.toNext();
                    //就绪之后直接播放吧
                }
                break;
            case R.id.send:
                if (currentUser == null) {
                    gotoLogin();
                } else {
                    addDiscus();
                }
                break;

            case R.id.ll_collect:
                if (currentUser == null) {
                    gotoLogin();
                } else {
                    // When isLike is true, hashCollect re-checks the server before deleting.
                    // Otherwise a new favourite row is saved directly.
                    if (isLike) {
                        hashCollect();
                    } else {
                        addCollect();
                    }
                }
                break;
            case R.id.discus:
                if (currentUser == null) {
                    gotoLogin();
                } else {
                    showDisccView();
                }
                break;
            case R.id.jb:
                if (currentUser == null) {
                    gotoLogin();
                } else {
                    // The popup is built once. Edit access depends on the owner's object id
                    // matching the current user's, and the three options open the report, contact
                    // and upload screens.
                    if (mPopMovieView == null) {
                        User user = mMovie.getUser();
                        if (currentUser != null && currentUser.getObjectId().equals(user.getObjectId())) {
                            isCanEdite = true;
                        } else {
                            isCanEdite = false;
                        }
                        mPopMovieView = new PopMovieView(baseActivity, isCanEdite);
                        mPopMovieView.setOnHouseStyleValue(new PopMovieView.OnClickInfo() {
                            @Override
                            public void getOnclickInfo(int postion) {
                                switch (postion) {
                                    case R.id.tousu:
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putInt(Constants.intent_mode, Constants.proxy_movie_report);
                                        bundle1.putString("Intent_object_id", mMovie.getObjectId());
                                        bundle1.putInt("Intent_movie_type", mMovie.getBizType());
                                        goToOthers( WorksDetailActivity.class,bundle1);
                                        break;
                                    case R.id.callme:
                                        //联系
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_about);
                                        goToOthers(ProxyActivity.class,bundle);
                                        break;
                                    case R.id.edite:
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putInt(Constants.intent_mode, Constants.proxy_movie_music_upload);
                                        // The edit screen gets the whole Movie as a Serializable,
                                        // and this activity closes right after the screen is
                                        // opened.
                                        bundle2.putSerializable("pre_public",mMovie);
                                        bundle2.putInt("Intent_movie_type", 1);
                                        goToOthers( ProxyActivity.class,bundle2);
                                        baseActivity.finish();
                                        break;
                                }

                            }
                        });
                    }
                    mPopMovieView.showPopupWindow(jb);
                }
                break;
        }
    }
    //重置界面
    private void resetMusicContent(){
         // Reads the track at MusicManager's position only if it is in range. For example, with a
         // list of 3 and position 3 it skips setContent and shows the start icon instead.
         int positon  = MusicManager.getInstance().getMusicPosition();
        if(MusicManager.getInstance().getMusicList().size() > positon) {
            Movie bean = MusicManager.getInstance().getMusicList().get(positon);
            if(baseActivity != null) {
                setContent(bean);
            }
        }else{
            if(baseActivity != null) {
                start.setImageDrawable(baseActivity.getResources().getDrawable(R.drawable.music_detail_start));
            }
        }
    }

    /**
     * 1.定位到回复那个人了
     * 2.直接跳到回复到界面
     *
     * @param parent
     * @param view
     * @param realPosition
     * @param id
     */
    @Override
    protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long id) {
//需要知道评论的作者是
        if (realPosition >= getItems().size()) {
            // Positions from the list's size onward belong to the footer added in getAdapter, so
            // they are ignored.
            return;//列表尾部的footer
        }
        // Fills the input with "回复" plus the author's nick and a colon, puts the cursor at the
        // end, and opens the input. The sent comment is still saved as plain content on this
        // Movie.
        MovieComment movieComment = getItems().get(realPosition);
        if (movieComment.getUser() != null) {
            //自动弹出键盘。
            etMsgSearch.setFocusable(true);
            etMsgSearch.setFocusableInTouchMode(true);
            etMsgSearch.requestFocus();
            etMsgSearch.setText("回复" + movieComment.getUser().getNick() + ":");
            etMsgSearch.setSelection(etMsgSearch.getText().length());
            showDisccView();
        }
    }

    /**
     * 得到屏幕宽度
     *
     * @return
     */
    public int getScreenWidth(Context context) {
        // The context must be an Activity, because the cast is needed to reach its WindowManager;
        // with no context it returns 480.
        int widthPixels;
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;
        } else {
            widthPixels = 480;
        }
        return widthPixels;
    }

    /**
     * Same approach as getScreenWidth, returning 800 when there is no context.
     */
    public int getScreenHeight(Context context) {
        int heightPixels;
        DisplayMetrics dm = new DisplayMetrics();
        if (context != null) {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            heightPixels = dm.heightPixels;
        } else {
            heightPixels = 800;
        }
        return heightPixels;
    }

    /**
     * EVENT_REFASH reloads the logged-in user. The report and report-delete events move
     * complaintCount up or down by one. EVENT_MUSIC_FINSHED switches the button back to its start
     * icon.
     */
    @Subscribe
    public void onEventMainThread(ReFlashEvent event) {
        if (Constants.EVENT_REFASH == event.type) {
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        }else if(Constants.EVENT_MOVIE_DETAIL_REPORT == event.type){
            complaintCount += 1;
            reflashButtonViewCount();
        }else if(Constants.EVENT_MOVIE_DETAIL_REPORT_DELETE == event.type){
            complaintCount -= 1;
            reflashButtonViewCount();
        }else if(Constants.EVENT_MUSIC_FINSHED == event.type){
            //开始
            start.setImageDrawable(getResources().getDrawable(R.drawable.music_detail_start));
        }
    }

    private String videoUrl;
    /**
     * Takes progress in milliseconds. For example, 65432 sets the bar to 65 and the label to
     * formatDuration(65432), and the max becomes MusicManager's total divided by 1000. Values
     * under 1000 give 0 when divided, so the first second produces no update.
     */
    @Override
    public void onMusicInfo(Object object,int type,int prograss) {
        if(prograss / 1000 != 0) {
            seekbar.setProgress(prograss / 1000);
            currentTime.setText(FormatHelper.formatDuration(prograss));
            alltime.setText(FormatHelper.formatDuration(MusicManager.getInstance().getPlayTatal()));
            seekbar.setMax(MusicManager.getInstance().getPlayTatal() / 1000);
        }
    }
    /**
     * While the comment input is showing, back switches to the info bar and the method returns
     * false. In every other case it returns true without doing anything.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && commentll.getVisibility() == View.VISIBLE) {
            showInfoView();
            return false;
        }
        return true;
    }

}
