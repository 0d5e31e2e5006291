/*
 * Shows one movie loaded from the Bmob backend by the id in the fragment arguments: it plays the
 * video, fills a list header with the uploader and movie details, and lists the movie's comments
 * below. onCreateView binds views, binds to NatureService and reads the id and the logged-in user.
 * On first load, onViewCreated calls getData, which loads the movie, fills the header and starts
 * playback through setContent, then loads comments and, for a logged-in user, the collect and
 * follow state, and finally counts one play. The fields favCOunt, commentCount and shareCount are
 * local copies of the movie's server counters. Each successful collect, comment or share changes a
 * copy by one, and addInfoNum sends the same change to the server. The bottom bar switches between
 * an info row and a comment input row.
 */
package net.pribero.movie.works;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.widget.HunterVideo;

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
import net.pribero.service.NatureService;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.SPHelper;
import net.pribero.util.TimeUtil;
import net.pribero.widget.ClearEditText;
import net.pribero.widget.CustomerShareDialog;
import net.pribero.widget.MovieFlowDialog;
import net.pribero.widget.PopMovieView;
import net.pribero.widget.UserDetailManager;

/**
 * Comments are fetched straight from Bmob in getCommentList and handed to the base list through
 * setDatas. Header and root views are built once and kept across view re-creation.
 */
public class WorksDetailFragment extends BaseListFragment<MovieComment, List<MovieComment>>
        implements View.OnClickListener, AbsListView.OnScrollListener {
    private ImageView share;
    private ImageView discus;
    private ImageView connect;
    private ImageView jb;
    private RelativeLayout commentll;
    private RelativeLayout llJb;
    private LinearLayout info;
    private String timeStr;
    private ImageView collect;
    private View headView;
    private InputMethodManager imm;
    private User currentUser;
    /**
     * Set from the movie's favCount in setContent. It goes up after addCollect succeeds and down
     * after deleteUserData succeeds, and is shown in tvCollect.
     */
    private long favCOunt;
    private long commentCount;
    /**
     * Loaded from the movie and clamped at zero, then moved by one for each report or
     * report-delete ReFlashEvent.
     */
    private long complaintCount;
    private long playCount;
    /**
     * Object id of the movie's uploader, sent to the profile screen when the avatar is tapped.
     */
    private String movieOwmId;
    /**
     * These keys are the names of the Movie counter columns that addInfoNum increments on the
     * server.
     */
    private final String FAVCOUNT = "favCount";
    private final String SHARECOUNT = "shareCount";
    private final String COMMENTCOUNT = "commentCount";
    private final String COMPLAINTCOUNT = "complaintCount";
    private final String PLAYCOUNT = "playCount";
    private RelativeLayout llDiscus;
    private TextView tvDiscus;
    /**
     * Object id of the first UserData row that links the current user to this movie, as found by
     * updateInfoOrDelete.
     */
    private String userDataObjId;
    private TextView title;
    private TextView desc;
    private TextView username;
    /**
     * Movie id read from the "Intent_object_id" argument. It is used both to fetch the movie and
     * as the target of every counter update.
     */
    private String object_id;
    private SimpleDraweeView ivPic;
    private Movie mMovie;
    private ClearEditText etMsgSearch;
    private TextView send;
    private String videoUrl;
    private TextView tvCollect;
    private RelativeLayout llCollect;
    private RelativeLayout llShare;
    private TextView tvShare;
    private View rootView;
    private HunterVideo mHunterVideo;
    private MovieCommentAdapter mMovieCommentAdapter;
    private PopMovieView mPopMovieView;
    /**
     * True when the current user uploaded the movie; it decides which options PopMovieView offers.
     * It is computed only when the popup is first built.
     */
    private boolean isCanEdite;

    /**
     * Whether the current user has collected this movie. updateInfoOrDelete, addCollect and
     * deleteUserData set it, and the collect taps read it to choose hashCollect or addCollect.
     */
    private boolean isLike;
    private TextView time;
    private TextView from;
    private User movieUser;
    private long shareCount;
    private CustomerShareDialog mShareManager;
    /**
     * Prefix taken from the remote "shareurl" config. The movie's objectId is appended to it to
     * form the link in the share dialog.
     */
    private String shareurl;
    /**
     * Value of the "pre_setting_liuliang" preference. When it is true, playing on a non-Wi-Fi
     * connection asks the user first.
     */
    private boolean isCloseLiuliang;

    /**
     * Stays null until the service connects. setContent uses it to stop the service's own playback
     * before this video starts.
     */
    private NatureService.NatureBinder natureBinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable
                             ViewGroup container,
                             @Nullable
                             Bundle savedInstanceState) {
        // rootView is kept, so when the fragment's view is re-created the same tree is returned
        // and findViews runs only the first time. The steps after this block run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_works_detail, container, false);
            imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            findViews();
        }
        // Vitamio's library check runs before the HunterVideo view is used for playback.
        LibsChecker.checkVitamioLibs(baseActivity);
        // Binding is asynchronous, so natureBinder can still be null when the movie arrives and
        // setContent runs.
        connectToNatureService();
        iniData();
        // The fragment receives ReFlashEvent through onEventMainThread until onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        initListtener();
        return rootView;
    }

    private void connectToNatureService() {
        Intent intent = new Intent(baseActivity, NatureService.class);
        baseActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * onServiceConnected stores the binder. A disconnect leaves natureBinder unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            natureBinder = (NatureService.NatureBinder) service;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // unbindService is called only if the service actually connected and delivered a binder.
        if (natureBinder != null) {
            baseActivity.unbindService(serviceConnection);
        }

    }

    private void initListtener() {
        llDiscus.setOnClickListener(this);
        send.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        jb.setOnClickListener(this);
        share.setOnClickListener(this);
        discus.setOnClickListener(this);
        // The video view's follow button leads to the same collect toggle as the ll_collect button
        // in onClick. A logged-out user is sent to login instead.
        mHunterVideo.setOnGuanzhuChangeListener(new HunterVideo.OnGuanzhuChangeListener() {
            @Override
            public void onGuanzhuChange(boolean isGuanzhu) {
                if (currentUser == null) {
                    gotoLogin();
                } else if (isLike) {
                    hashCollect();
                } else {
                    addCollect();
                }
            }
        });

        // The video view's second button opens the same share dialog as the share icon in onClick.
        mHunterVideo.setOnSoucangChangeListener(new HunterVideo.OnSoucangChangeListener() {
            @Override
            public void onSoucangChange(boolean isSoucang) {
                // Taps before getData has stored mMovie do nothing.
                if (mMovie != null) {

                    // The dialog is built once from the movie's title, description, picture and
                    // shareurl plus objectId. Later taps reuse it but replace its completion
                    // listener.
                    if (mShareManager == null) {
                        mShareManager = new CustomerShareDialog(baseActivity, mMovie.getTitle(), mMovie.getDesc(), mMovie.getPicurl(), shareurl + mMovie.getObjectId());
                    }
                    mShareManager.setOnShareCompleted(new CustomerShareDialog.OnShareCompleted() {
                        @Override
                        public void shareCompleteCallback() {
                            // A value of 0 asks addInfoNum to add one to the server counter. The
                            // local count is then bumped to match, and the bottom bar goes back to
                            // the info row.
                            addInfoNum(SHARECOUNT, 0);
                            shareCount++;
                            reflashButtonViewCount();
                            showInfoView();
                        }
                    });

                    mShareManager.show();
                }
            }
        });
    }

    /**
     * 关注
     */

    private void attentionInfo(final boolean isShowTag, final User toUser) {
        // Looks up UserData rows whose user is the current user and whose toUser is the given
        // user. With isShowTag true it toggles following: it deletes the first match, or adds a
        // row if none exists. With isShowTag false it only sets the connect icon to show the
        // current state.
        if (currentUser == null) {
            gotoLogin();
        } else {
            BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
            eq1.addWhereEqualTo("user", currentUser);
            BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
            eq2.addWhereEqualTo("toUser", toUser);
            List<BmobQuery<UserData>> queries = new ArrayList<>();
            queries.add(eq1);
            queries.add(eq2);
            BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
            // and() joins both conditions, so only rows that match both user and toUser come back.
            mainQuery.and(queries);
            mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> object) {
                    // Only the first match is used. Any further matching rows are left as they
                    // are.
                    if (object.size() != 0) {
                        if (isShowTag) {
                            String objectId = object.get(0).getObjectId();
                            deleteAttention(objectId);
                        } else {
                            connect.setImageDrawable(getResources().getDrawable(R.drawable.movie_attention_added));
                        }
                    } else {
                        if (isShowTag) {
                            addattention(toUser);
                        } else {
                            connect.setImageDrawable(getResources().getDrawable(R.drawable.movie_attention_add));
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    ToastUtil.toast(R.string.cancel_like_fail);
                    mProgressBar.dismiss();
                }
            });
        }
    }

    /**
     * Saves a new follow row from the current user to toUser without checking for an existing one.
     * attentionInfo calls it only after finding no match.
     */
    private void addattention(final User toUser) {
        if (currentUser == null) {
            gotoLogin();
        } else {
            UserData userData = new UserData();
            userData.setToUser(toUser);
            userData.setUser(currentUser);
            userData.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    ToastUtil.toast(R.string.like_success);
                    connect.setImageDrawable(getResources().getDrawable(R.drawable.movie_attention_added));

                }

                @Override
                public void onFailure(int code, String arg0) {
                    ToastUtil.toast(R.string.like_fail);
                }
            });
        }
    }

    /**
     * A bare UserData that carries only the object id is enough for Bmob to delete the row.
     */
    private void deleteAttention(String objectId) {
        UserData userData = new UserData();
        userData.setObjectId(objectId);
        userData.delete(baseActivity, new DeleteListener() {
            @Override
            public void onSuccess() {
                ToastUtil.toast(R.string.cancel_like_success);
                connect.setImageDrawable(getResources().getDrawable(R.drawable.movie_attention_add));
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toast(R.string.cancel_like_fail);
            }
        });
    }

    private void iniData() {
        if (getArguments() != null) {
            // Without arguments object_id stays null, and getData then fetches with a null id.
            object_id = getArguments().getString("Intent_object_id");
        }
        // A null currentUser means nobody is logged in. Every write action checks this and opens
        // the login screen instead.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        // The default of true means that when the preference is missing, the user is asked before
        // playing on mobile data.
        isCloseLiuliang = SPHelper.getInstance().getBoolData("pre_setting_liuliang", true);
    }

    /**
     * With the setting off, or on Wi-Fi, the video plays at once. With the setting on and no
     * Wi-Fi, a dialog asks first: OK plays the video, and dismissing it finishes the host
     * activity.
     */
    private void isShowFlawDailog(final String url) {
        if (isCloseLiuliang) {
            if (!CommUtils.isWifiConnected(AppContext.getInstance())) {
                MovieFlowDialog movieFlowDialog = new MovieFlowDialog(baseActivity);
                movieFlowDialog.setOnBtnClickListener(new MovieFlowDialog.OnBtnClickListener() {
                    @Override
                    public void onbtnOk() {
                        playVieo(url);
                    }

                    @Override
                    public void onDiss() {
                        baseActivity.finish();
                    }
                });
                movieFlowDialog.show();
            } else {
                playVieo(url);
            }
        } else {
            playVieo(url);
        }
    }

    private void playVieo(String path) {
        LogUtils.i("path______" + path);
        // The path is set before focus is requested and doPauseResume is called on the video view.
        mHunterVideo.setVideoPath(path);
        mHunterVideo.requestFocus();
        mHunterVideo.doPauseResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle(" ");
        // isFirstLoad makes this setup and the getData fetch run only once, even when the kept
        // view is attached again.
        if (isFirstLoad) {
            isFirstLoad = false;
            // Pull-to-refresh is off, so comments reload only after this fragment adds or deletes
            // one.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            mAdapterViewBase.setOnScrollListener(this);
            mToolBar.setVisibility(View.GONE);
            mAdapterViewBase.setOnItemClickListener(this);
            // An alpha of 80 out of 255 leaves the info bar background mostly transparent.
            info.getBackground().setAlpha(80);
            getData();
            DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
                @Override
                public void getConfigfinshed(String value) {
                    // An empty config value is treated as fatal and throws inside the callback. A
                    // failed fetch only shows a toast and leaves shareurl null.
                    if (TextUtils.isEmpty(value)) {
                        throw new RuntimeException("Config 没有匹配的值");
                    }
                    shareurl = value;
                }

                @Override
                public void failure(String msg) {
                    ToastUtil.toast(msg);
                }
            }, "shareurl");
        }

    }

    /**
     * Binds only views from the root layout. The header views live in a separately inflated layout
     * and are bound in initHeadView.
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
        // Taps on tag_ll go through this fragment's onClick switch.
        rootView.findViewById(R.id.tag_ll).setOnClickListener(this);

        share = (ImageView) rootView.findViewById(R.id.share);
        jb = (ImageView) rootView.findViewById(R.id.jb);
        collect = (ImageView) rootView.findViewById(R.id.collect);
        discus = (ImageView) rootView.findViewById(R.id.discus);

        mHunterVideo = (HunterVideo) rootView.findViewById(R.id.hunter_video);
        rootView.findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow finishes the host activity instead of popping the fragment.
                baseActivity.finish();
            }
        });

    }

    private void getData() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<Movie> query = new BmobQuery<Movie>();
        // include() fills the user, reward and type pointers, so setContent can read the uploader,
        // the reward title and the rest without more requests.
        query.include("user,reward,type");
        query.getObject(baseActivity, object_id, new GetListener<Movie>() {
            @Override
            public void onSuccess(Movie object) {
                // mMovie must be set before the calls below: the comment, collect and follow
                // queries all use it as a pointer value.
                mMovie = object;
                setContent(object);
                getCommentList();
                // Collect and follow state are looked up only for a logged-in user.
                if (currentUser != null) {
                    updateInfoOrDelete();
                    attentionInfo(false, mMovie.getUser());
                }
                // Each successful load adds one play on the server, even if the user then declines
                // to play on mobile data.
                addInfoNum(PLAYCOUNT, 0);
            }

            @Override
            public void onFailure(int code, String arg0) {
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    private void getCommentList() {
        BmobQuery<MovieComment> query = new BmobQuery<>();
        // At most 1000 comments are fetched. Sorting by vvv descending, then newest first, puts
        // comments with the higher vvv value at the top, and including user supplies the nick for
        // replies.
        query.addWhereEqualTo("movie", mMovie);
        query.setLimit(1000);
        query.order("-vvv,-createdAt");
        query.include("user");
        query.findObjects(baseActivity, new FindListener<MovieComment>() {
            @Override
            public void onSuccess(List<MovieComment> list) {
                // Tags are computed while isTitle is still true, and the reset afterward prepares
                // the flag for the next reload.
                setMovieComentSetTag(list);
                isTitle = true;
                setDatas(list);

            }

            // On error the list keeps its current contents. After an add or a delete those were
            // cleared just before the reload.
            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * One-shot flag for setMovieComentSetTag: it stays true until the first comment whose vvv is
     * not 1 has been tagged 2.
     */
    private boolean isTitle = true;

    /**
     * Marks where the sections of the sorted list start. The first item gets tag 1 if its vvv is
     * 1, and the first item whose vvv is not 1 gets tag 2. For example, vvv values [1,1,0,0] tag
     * index 0 with 1 and index 2 with 2, [0,0] tags only index 0 with 2, and [1,1] tags only index
     * 0 with 1.
     */
    private void setMovieComentSetTag(List<MovieComment> list) {
        for (int i = 0; i < list.size(); i++) {
            MovieComment mMovieComment = list.get(i);
            if (mMovieComment.getVvv() == 1) {
                if (i == 0) {
                    mMovieComment.setTags(1);
                }
            } else {
                if (isTitle) {
                    mMovieComment.setTags(2);
                    isTitle = false;
                }
            }

        }
    }

    /**
     * @param key   name of the counter field on the movie
     * @param value 0 increments by one, otherwise the amount to add
     */

    private void addInfoNum(String key, int value) {
        // Sends a Movie that holds only the object id and an increment operation, so the server
        // changes just that counter without reading the movie first. A value of 0 means +1 and any
        // other value is added as given; for example, addInfoNum(FAVCOUNT, -1) subtracts one.
        // Results are ignored, so local counters are not rolled back when the update fails.
        Movie mv = new Movie();
        if (value == 0) {
            mv.increment(key);
        } else {
            mv.increment(key, value);
        }
        mv.setObjectId(object_id);
        mv.update(baseActivity, new UpdateListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    private void addDiscus() {
        // Empty input only shows a toast, and nothing is saved.
        if (TextUtils.isEmpty(etMsgSearch.getText().toString())) {
            ToastUtil.toast("请输入评论");
        } else {
            MovieComment movieComment = new MovieComment();
            movieComment.setUser(currentUser);
            movieComment.setMovie(mMovie);
            // The comment's vvv is 1 only when the cached UserDetail exists and its vvv equals 1.
            // A null detail or a null vvv gives 0.
            final UserDetail userDetail = UserDetailManager.getInstance().getUserDetail();
            if (userDetail != null) {
                if (userDetail.getVvv() != null && userDetail.getVvv() == 1) {
                    movieComment.setVvv(1);
                } else {
                    movieComment.setVvv(0);
                }
            } else {
                movieComment.setVvv(0);
            }

            movieComment.setContent(etMsgSearch.getText().toString());
            // A new comment starts with zero likes. updataPraise raises the count on the server
            // later.
            movieComment.setLike(0L);
            movieComment.save(baseActivity, new SaveListener() {

                @Override
                public void onSuccess() {
                    // Bumps the comment counter on the server and locally, and returns the bottom
                    // bar to the info row. It then clears and reloads the list so the new comment
                    // shows in its sorted place, hides the keyboard and empties the input.
                    addInfoNum(COMMENTCOUNT, 0);
                    commentCount++;
                    reflashButtonViewCount();
                    showInfoView();
                    getItems().clear();
                    getCommentList();
                    close();
                    etMsgSearch.setText("");
                }

                @Override
                public void onFailure(int code, String arg0) {

                }
            });
        }
    }

    /**
     * Saves a UserData row that links the current user to this movie. On success it sets isLike,
     * both collect indicators and the fav count, which are all left unchanged on failure.
     */
    private void addCollect() {
        mProgressBar.show();
        UserData userData = new UserData();
        userData.setMovie(mMovie);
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
                mHunterVideo.setGuanzhuButton(true);
            }

            @Override
            public void onFailure(int i, String s) {
                mProgressBar.dismiss();
                ToastUtil.toast(s);
            }
        });
    }

    /**
     * Only reads the server. It finds the UserData row for this user and movie, then sets isLike,
     * the collect icon and the video view's button to match, and keeps the first row's id.
     */
    private void updateInfoOrDelete() {
        BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);
        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("movie", mMovie);
        List<BmobQuery<UserData>> queries = new ArrayList<>();
        queries.add(eq1);
        queries.add(eq2);
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);
        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                if (object.size() == 0) {
                    collect.setImageResource(R.drawable.works_detail_collect);
                    isLike = false;
                    mHunterVideo.setGuanzhuButton(false);
                } else {
                    isLike = true;
                    userDataObjId = object.get(0).getObjectId();
                    collect.setImageResource(R.drawable.works_detail_collect_h);
                    mHunterVideo.setGuanzhuButton(true);
                }
            }

            @Override
            public void onError(int i, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });
    }

    /**
     * Deletes the collect row by id. On success it undoes the local collect state and lowers the
     * fav count both locally and on the server.
     */
    private void deleteUserData(String objectId) {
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
                mHunterVideo.setGuanzhuButton(false);
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });
    }

    /**
     * Checks the server again instead of trusting isLike. If a row exists, the first one is
     * deleted; if none exists, a new one is added, so a stale isLike still toggles the real state.
     */
    private void hashCollect() {
        BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);
        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("movie", mMovie);
        List<BmobQuery<UserData>> queries = new ArrayList<>();
        queries.add(eq1);
        queries.add(eq2);
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);
        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                if (object.size() != 0) {
                    String objectId = object.get(0).getObjectId();
                    deleteUserData(objectId);
                } else {
                    addCollect();
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Writes the three shown counters as decimal text. complaintCount is not part of this display.
     */
    private void reflashButtonViewCount() {
        tvCollect.setText("" + favCOunt);
        tvDiscus.setText("" + commentCount);
        tvShare.setText("" + shareCount);
    }

    private void setContent(Movie object) {
        if (object != null) {
            User user = object.getUser();
            movieUser = user;
            // A movie without an uploader leaves the avatar, name and follow button as they are.
            if (user != null) {

                if (!TextUtils.isEmpty(user.getAvatar())) {
                    ivPic.setImageURI(Uri.parse(user.getAvatar()));
                }
                username.setText(pareStr(baseActivity, R.string.movie_detail,
                        partServiceStr(user.getNick()), partServiceStr(user.getResume_city())));
                movieOwmId = user.getObjectId();
                // The follow button is hidden on the viewer's own movie, since following oneself
                // is not offered.
                if (currentUser != null && user.getObjectId().equals(currentUser.getObjectId())) {
                    connect.setVisibility(View.GONE);
                }
            }

            // createdAt is parsed in the full date-time pattern and formatted again as date only,
            // which drops the time of day.
            timeStr = TimeUtil.longToString(TimeUtil.stringToLong(object.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
            playCount = object.getPlayCount();
            time.setText(timeStr);
            String reWardName = "";
            if (object.getReward() != null) {
                reWardName = object.getReward().getTitle();
            }
            // The title gets the 【分享】 prefix unless original is 1, which gives 【原创】. With a
            // reward, the reward title sits between bars, for example 【原创】|reward|title.
            String origin = "【分享】";
            if (object.getOriginal() == 1) {
                origin = "【原创】";
            }

            if (TextUtils.isEmpty(reWardName)) {
                title.setText(origin + partServiceStr(object.getTitle()));
            } else {
                title.setText(origin + "|" + reWardName + "|" + partServiceStr(object.getTitle()));
            }

            desc.setText(partServiceStr(object.getDesc()));
            from.setText("推送单位: " + partServiceStr(object.getFrom()));
            // The sender line is filled but then hidden.
            from.setVisibility(View.GONE);
            changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
            videoUrl = object.getVideourl();
            // Null counters from the server become 0 through pareLong.
            favCOunt = pareLong(object.getFavCount());
            commentCount = pareLong(object.getCommentCount());
            complaintCount = pareLong(object.getComplaintCount());
            shareCount = pareLong(object.getShareCount());
            tvCollect.setText("" + favCOunt);
            // A negative complaint count from the server is clamped to 0.
            complaintCount = complaintCount >= 0 ? complaintCount : 0;
            tvDiscus.setText("" + commentCount);
            tvShare.setText("" + shareCount);
            // The service's own playback is stopped so only this video plays. If the binder has
            // not connected yet, this step is skipped.
            if (natureBinder != null && natureBinder.isPlaying()) {
                natureBinder.stopPlay();
            }
            isShowFlawDailog(videoUrl);

        }
    }

    /**
     * Turns a null Long into 0 and otherwise unboxes the value.
     */
    private long pareLong(Long pareLong) {
        return pareLong == null ? 0 : pareLong;
    }

    @Override
    protected View initHeaderChildView() {
        // The header is inflated and bound only on first load, and later calls return the same
        // headView. Its views must exist before setContent fills them.
        if (isFirstLoad) {
            headView = View.inflate(baseActivity, R.layout.include_movie_works_header, null);
            initHeadView();
        }
        return headView;
    }

    private void initHeadView() {
        ivPic = (SimpleDraweeView) headView.findViewById(R.id.iv_pic);
        username = (TextView) headView.findViewById(R.id.username);
        time = (TextView) headView.findViewById(R.id.time);
        connect = (ImageView) headView.findViewById(R.id.connect);
        title = (TextView) headView.findViewById(R.id.title);
        desc = (TextView) headView.findViewById(R.id.desc);
        from = (TextView) headView.findViewById(R.id.push);
        connect.setOnClickListener(this);
        ivPic.setOnClickListener(this);
    }

    private void gotoLogin() {
        // Opens ProxyActivity in movie-login mode.
        Bundle bundle = new Bundle();
        bundle.putInt("Intent_movie_type", 1);
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);
        goToOthers(ProxyActivity.class, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    protected void loadFinished(int action, List<MovieComment> result) {

    }

    @Override
    public Loader onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    public void close() {
        // imm comes from onCreateView, so this works only after the view has been created.
        imm.hideSoftInputFromWindow(etMsgSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected BaseListAdapter<MovieComment> getAdapter() {
        // Each call adds another footer view to the list.
        View footder = View.inflate(baseActivity, R.layout.include_footer, null);
        mAdapterViewBase.getRefreshableView().addFooterView(footder);
        // The adapter receives the current user's id, or an empty string when nobody is logged in.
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
                    // A comment can be praised only once per loaded list. Items already marked
                    // isPraise ignore further taps, and a logged-out user goes to login.
                    if (!getItems().get(position).isPraise()) {
                        updataPraise(obid, position);
                    }
                }
            }

            @Override
            public void delete(String movieCommentid) {
                deleteComment(movieCommentid);
            }

            @Override
            public void gotoInfo(String uid) {
                Bundle bundle = new Bundle();
                bundle.putString("Intent_object_id", uid);
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                bundle.putInt("pre_public", 1);
                goToOthers(ProxyActivity.class, bundle);
            }
        });
        return mMovieCommentAdapter;
    }

    /**
     * After a successful delete, the comment count drops both on the server and locally, and the
     * list is cleared and reloaded. On failure the server's message is shown.
     */
    private void deleteComment(final String movieCommentid) {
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
            public void onFailure(int i, String s) {
                mProgressBar.dismiss();
                ToastUtil.toast(s);
            }
        });
    }

    /**
     * Adds one to the comment's like column on the server. On success it marks the item at
     * position as praised and redraws, so the same item cannot be praised again until the list
     * reloads.
     */
    private void updataPraise(final String objId, final int position) {
        mProgressBar.show();
        MovieComment movieComment = new MovieComment();
        movieComment.setObjectId(objId);
        movieComment.increment("like");
        movieComment.update(baseActivity, new UpdateListener() {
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

    @Override
    protected void getDatas() {

    }

    /**
     * The bottom bar has two states that exclude each other: showDisccView shows the comment input
     * and hides the info row, and showInfoView does the opposite.
     */
    private void showDisccView() {
        commentll.setVisibility(View.VISIBLE);
        info.setVisibility(View.GONE);
    }

    private void showInfoView() {
        commentll.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShowBackButton() {
        return true;
    }

    @Override
    protected void onRealItemClick(AdapterView<?> parent, View view, int realPosition, long arg3) {
        // Tapping a comment with a known author fills the input with "回复" plus the author's nick
        // and a colon, puts the cursor at the end and shows the input row. Comments without a user
        // are ignored.
        MovieComment movieComment = getItems().get(realPosition);
        if (movieComment.getUser() != null) {
            etMsgSearch.setFocusable(true);
            etMsgSearch.setFocusableInTouchMode(true);
            etMsgSearch.requestFocus();
            etMsgSearch.setText("回复" + movieComment.getUser().getNick() + ":");
            etMsgSearch.setSelection(etMsgSearch.getText().length());
            showDisccView();
        }
    }

    private void openInput() {
        showDisccView();
        // SHOW_FORCED makes the keyboard appear even when the system would not show it on its own.
        imm.showSoftInput(etMsgSearch, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share dialog so a share that comes back through an activity
        // result can finish its flow.
        if (mShareManager != null) {
            mShareManager.showInResultSina(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the uploader's profile list using the id stored by setContent.
            case R.id.iv_pic:
                Bundle bundle = new Bundle();
                bundle.putString("Intent_object_id", movieOwmId);
                bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_INFO_LIST);
                bundle.putInt("pre_public", 1);
                goToOthers(ProxyActivity.class, bundle);
                break;
            case R.id.share:
                // Same share flow as the video view's share button. The dialog is reused, and its
                // completion listener is replaced.
                if (mShareManager == null) {
                    mShareManager = new CustomerShareDialog(baseActivity, mMovie.getTitle(), mMovie.getDesc(), mMovie.getPicurl(), shareurl + mMovie.getObjectId());
                }
                mShareManager.setOnShareCompleted(new CustomerShareDialog.OnShareCompleted() {
                    @Override
                    public void shareCompleteCallback() {
                        addInfoNum(SHARECOUNT, 0);
                        shareCount++;
                        reflashButtonViewCount();
                        showInfoView();
                    }
                });
                mShareManager.show();

                break;
            case R.id.connect:

                // isShowTag true makes attentionInfo toggle following. The login check happens
                // inside attentionInfo.
                attentionInfo(true, mMovie.getUser());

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
                    // Same toggle as the video view's follow button: hashCollect when isLike is
                    // set, otherwise addCollect.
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
                    // The popup is built once, so isCanEdite and its options are fixed by whoever
                    // was logged in at the first tap.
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
                                    // callme opens the about page. tousu opens the report screen
                                    // in WorksDetailActivity with the movie's biz type and id.
                                    // edite opens the upload screen with the movie passed as a
                                    // Serializable and finishes this activity.
                                    case R.id.callme:
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_about);
                                        goToOthers(ProxyActivity.class, bundle);
                                        break;
                                    case R.id.tousu:
                                        bundle = new Bundle();
                                        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_report);
                                        bundle.putInt("Intent_movie_type", mMovie.getBizType());
                                        bundle.putString("Intent_object_id", mMovie.getObjectId());
                                        goToOthers(WorksDetailActivity.class, bundle);
                                        break;
                                    case R.id.edite:
                                        bundle = new Bundle();
                                        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_movie_upload);
                                        bundle.putSerializable("pre_public", mMovie);
                                        bundle.putInt("Intent_movie_type", 1);
                                        goToOthers(ProxyActivity.class, bundle);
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

    @Subscribe
    public void onEventMainThread(final ReFlashEvent event) {
        // 刷新模块
        if (Constants.EVENT_REFASH == event.type) {
            // EVENT_REFASH only reloads currentUser. It does not refresh the collect or follow
            // state, or the adapter's user id.
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        } else if (Constants.EVENT_MOVIE_DETAIL_REPORT == event.type) {
            // Report events move the local complaint count by one in either direction.
            complaintCount += 1;
            reflashButtonViewCount();
        } else if (Constants.EVENT_MOVIE_DETAIL_REPORT_DELETE == event.type) {
            complaintCount -= 1;
            reflashButtonViewCount();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDeal = true;
        // A back press while the comment row is visible only switches back to the info row and
        // returns false. Every other key, or back with the row hidden, returns true.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && commentll.getVisibility() == View.VISIBLE) {
            showInfoView();
            isDeal = false;
        }
        return isDeal;
    }
}
