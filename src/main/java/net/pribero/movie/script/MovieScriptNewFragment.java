/*
 * Shows one script record fetched from a Bmob backend by the object id in the fragment arguments:
 * its poster, author, counters, description, role notes and comment list. A signed-in user can
 * comment, like comments, collect the script, follow its author, share, report or edit it. getData
 * loads the Movie first, and its success callback fills the header and then starts the comment,
 * collect-state and follow-state queries, all of which read the mMovie field it sets. Counter
 * fields mirror server values: an action updates the server through addInfoNum, adjusts the local
 * count and redraws the labels with reflashButtonViewCount. A scroll listener slides the tab strip
 * and picks the highlighted tab against a role-section offset that is measured once.
 */
package net.pribero.movie.script;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.nineoldandroids.view.ViewHelper;
import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.MovieCommentScriptAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieComment;
import net.pribero.bean.TaskType;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.bean.UserDetail;
import net.pribero.config.DefaultConfig;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.LogUtils;
import net.pribero.util.TimeUtil;
import net.pribero.widget.ClearEditText;
import net.pribero.widget.CustomerShareDialog;
import net.pribero.widget.MarqueeText;
import net.pribero.widget.MyListView;
import net.pribero.widget.PopMovieView;
import net.pribero.widget.UserDetailManager;
import net.pribero.widget.observableScrollView.ObservableScrollView;
import net.pribero.widget.observableScrollView.ObservableScrollViewCallbacks;
import net.pribero.widget.observableScrollView.ScrollState;

/**
 * Relies on members from its base classes (changeViewState, loadResult, isFirstLoad, mToolBar,
 * mProgressBar, baseActivity, goToOthers); the loader hooks stay empty because all data arrives
 * through Bmob callbacks instead.
 */
public class MovieScriptNewFragment extends LoadFragment<TaskType> implements View.OnClickListener, ObservableScrollViewCallbacks {

    private SimpleDraweeView mSimpleDrawwe;
    private SimpleDraweeView ivPic;
    private MarqueeText title;
    private TextView username;
    private TextView time;
    private TextView tvCollect;
    private TextView tvDiscus;
    private TextView tvShare;
    private TextView tvRole;
    private TextView send;
    private TextView tvScript;
    private LinearLayout info;
    private String timeStr;
    private RelativeLayout commentll;
    private RelativeLayout llCollect;
    private RelativeLayout llDiscus;
    private RelativeLayout llShare;
    private RelativeLayout llJb;
    private ClearEditText etMsgSearch;
    private ImageView collect;
    private ImageView jb;
    private ImageView connect;
    private ImageView share;
    private ImageView discus;
    private LinearLayout tabLl;
    private View vStory;
    private View vScript;
    private View vRole;
    private TextView tvStory;
    /**
     * Set only in getData's success callback; the click handlers and queries that dereference it
     * need the initial load to have succeeded first.
     */
    private Movie mMovie;

    private PopMovieView mPopMovieView;
    /**
     * Local copy of the server counter, filled by setContent and then stepped by user actions so
     * labels update without reloading the Movie.
     */
    private long favCOunt;
    private long shareCount;
    private long commentCount;
    private long playCount;

    /**
     * Id of the Movie to show, read from the "Intent_object_id" argument in iniData; stays null
     * when no arguments were passed.
     */
    private String object_id;
    private String userDataObjId;
    /**
     * True when a UserData row links the current user to this script; the collect button uses it
     * to choose between removing and adding.
     */
    private boolean isLike;
    /**
     * Object id of the script's author, set in setContent; used for the avatar profile link and
     * for the script-text permission check.
     */
    private String movieOwmId;

    private InputMethodManager imm;
    private boolean isCanEdite;
    private String videoUrl;

    private User currentUser;
    private CustomerShareDialog mShareManager;

    private MyListView mlistView;
    private TextView storyDetail;
    private TextView roleDetail;
    private ObservableScrollView scrollView;
    /**
     * Pixel height the tab strip may slide upward before it stops; read from a dimension resource
     * in solveNum.
     */
    private int scriptHeight;
    private int slidTabH;
    private View roleLine;
    private View rootView;
    /**
     * Scroll offset past which the role tab is highlighted; computed once by getRoleLineTop and 0
     * until then.
     */
    private int roleLineTop;
    /**
     * Lets setMovieComentSetTag give tag 2 to only the first non-vvv comment of a load; reset to
     * true after each load.
     */
    private boolean isTitle = true;

    /**
     * Column names on Movie, passed to addInfoNum as the counter key to change.
     */
    private final String FAVCOUNT = "favCount";
    private final String SHARECOUNT = "shareCount";
    private final String COMMENTCOUNT = "commentCount";
    private final String COMPLAINTCOUNT = "complaintCount";
    private final String PLAYCOUNT = "playCount";

    private long complaintCount;
    /**
     * User type from the cached UserDetail, left at 0 when none is cached; the value 1 unlocks
     * reading the script text.
     */
    private int status;
    /**
     * Base share link from the "shareurl" config entry; the shared link is this value with the
     * movie object id appended.
     */
    private String shareurl;
    /**
     * The same list instance is handed to the adapter, so reloads refill it in place with clear
     * and addAll instead of replacing it.
     */
    private List<MovieComment> movieCommentList = new ArrayList<>();
    private MovieCommentScriptAdapter mMovieCommentAdapter;
    private boolean isOncliTabScoll = false;
    /**
     * Gate that lets getRoleLineTop measure the role line only on its first call.
     */
    private boolean siFisrtScoll = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so layout and lookups reuse the same
        // tree; only the first call inflates.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_script_new, container, false);
        }
        imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // solveNum and findViews need resources and rootView; iniData then reads the arguments and
        // the signed-in user.
        solveNum();
        findViews();
        iniData();
        // onCreateView can run again for a retained rootView, so registration is guarded to avoid
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void iniData() {
        if (getArguments() != null) {
            object_id = getArguments().getString("Intent_object_id");
        }
        // Null when nobody is signed in; many click paths check it and redirect to login.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        // status keeps its previous value, initially 0, when no UserDetail is cached.
        if (UserDetailManager.getInstance().getUserDetail() != null) {
            status = UserDetailManager.getInstance().getUserDetail().getUsertype();
        }
    }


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
        title = (MarqueeText) rootView.findViewById(R.id.title_left);
        rootView.findViewById(R.id.tag_ll).setOnClickListener(this);
        share = (ImageView) rootView.findViewById(R.id.share);
        jb = (ImageView) rootView.findViewById(R.id.jb);
        collect = (ImageView) rootView.findViewById(R.id.collect);
        discus = (ImageView) rootView.findViewById(R.id.discus);
        mSimpleDrawwe = (SimpleDraweeView) rootView.findViewById(R.id.mSimpleDrawwes);
        ivPic = (SimpleDraweeView) rootView.findViewById(R.id.iv_pic);
        username = (TextView) rootView.findViewById(R.id.username);
        time = (TextView) rootView.findViewById(R.id.time);
        connect = (ImageView) rootView.findViewById(R.id.connect);
        scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll);
        mlistView = (MyListView) rootView.findViewById(R.id.script_list);
        tabLl = (LinearLayout) rootView.findViewById(R.id.tab_ll);
        roleLine = rootView.findViewById(R.id.role_vv);
        storyDetail = (TextView) rootView.findViewById(R.id.story_detail);
        roleDetail = (TextView) rootView.findViewById(R.id.role_detail);
        initSlidingTabLayout();
        // Adding a footer makes the list one row longer than movieCommentList, which the item
        // click handler guards against.
        View footder = View.inflate(baseActivity, R.layout.include_footer, null);
        mlistView.addFooterView(footder);

        // Tapping the title closes the hosting activity.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any title the host toolbar may show while this fragment is resumed.
        mToolBar.setTitle("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reapplies the stored load state, so a recreated view shows loading, failure or content
        // as before.
        changeViewState(loadResult);
        // isFirstLoad confines listeners, the data fetch and the config lookup to the first view
        // creation; later recreations reuse the fetched data.
        if (isFirstLoad) {
            isFirstLoad = false;
            mToolBar.setVisibility(View.GONE);
            // Alpha runs from 0 to 255, so 80 leaves the info bar background about one third
            // opaque.
            info.getBackground().setAlpha(80);
            initListener();
            getData();
            // Fetches the share base link; an empty value is routed to failure and shown as a
            // toast, leaving shareurl unchanged.
            DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
                @Override
                public void getConfigfinshed(String value) {
                    if (TextUtils.isEmpty(value)) {
                        failure("Config 没有匹配的值");
                        return;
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

    private void getData() {
        // Shows the loading state until setContent switches to success or the failure callback
        // switches to the error state.
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<Movie> query = new BmobQuery<>();
        // Makes the user and reward pointers come back as full objects, so setContent can read the
        // author's nick, avatar and city and the reward title.
        query.include("user,reward");
        query.getObject(baseActivity, object_id, new GetListener<Movie>() {
            @Override
            public void onSuccess(Movie object) {
                // Assigned before setContent and getCommentList because both read mMovie rather
                // than the callback argument.
                mMovie = object;
                setContent(object);
                getCommentList();
                // Collect and follow state depend on who is signed in, so those two queries run
                // only for a signed-in user.
                if (currentUser != null) {
                    updateInfoOrDelete();
                    // Passing false only refreshes the follow icon; true would toggle the follow.
                    attentionInfo(false, mMovie.getUser());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    /**
     * Changes one numeric column of this Movie on the server; a value of 0 selects the
     * one-argument increment(key) form, used by callers to add one, and any other value is applied
     * as a delta, e.g. -1 after a deletion.
     */
    private void addInfoNum(String key, int value) {
        Movie mv = new Movie();
        if (value == 0) {
            mv.increment(key);
        } else {
            mv.increment(key, value);
        }
        // The Movie carries only the object id and the increment, so the update touches just that
        // counter; success and failure are both ignored, leaving local counts unchecked.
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

    /**
     * Looks up a UserData row whose user is the current user and whose toUser is the author; with
     * isShowTag true it toggles the follow (delete when found, add when not), with false it only
     * sets the follow icon.
     */
    private void attentionInfo(final boolean isShowTag, final User toUser) {
        if (currentUser == null) {
            // Signed-out users go to login instead of querying.
            gotoLogin();
        } else {
            BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
            eq1.addWhereEqualTo("user", currentUser);
            BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
            eq2.addWhereEqualTo("toUser", toUser);
            List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
            queries.add(eq1);
            queries.add(eq2);
            BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
            // Combines both conditions with AND, so only the row for this exact pair matches.
            mainQuery.and(queries);
            mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> object) {

                    // Any match counts as following; only the first row's id is used for deletion.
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
                public void onError(int code, String msg) {
                    ToastUtil.toast(R.string.cancel_like_fail);
                    mProgressBar.dismiss();
                }
            });
        }
    }


    /**
     * Saves a new UserData linking the current user to toUser as a follow, then switches the icon
     * to the followed state.
     */
    private void addattention(User toUser) {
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
                public void onFailure(int code, String msg) {
                    ToastUtil.toast(R.string.like_fail);
                }
            });
        }


    }


    /**
     * Deletes the follow row with the given id and switches the icon back to the follow state.
     */
    private void deleteAttention(final String objectId) {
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


    /**
     * Opens the login screen through ProxyActivity; the movie type 1 extra goes along with the
     * mode.
     */
    private void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putInt("Intent_movie_type", 1);
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);    //进入登陆页面
        goToOthers(ProxyActivity.class, bundle);
    }

    /**
     * Reads whether the current user has collected this script, setting isLike, the collect icon
     * and the id of the matching row.
     */
    private void updateInfoOrDelete() {
        BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);
        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("script", mMovie);
        List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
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
                } else {
                    isLike = true;
                    // Only the first matching row is kept when several exist.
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
     * Replaces the shown comments with every comment of this movie, each with its author loaded.
     */
    private void getCommentList() {

        BmobQuery<MovieComment> query = new BmobQuery<MovieComment>();
        query.addWhereEqualTo("movie", mMovie);    // 查询当前影片的所有评论
        // A single request returns at most 1000 comments; there is no paging beyond that.
        query.setLimit(1000);

        // Descending vvv first, so comments with vvv 1 lead, then newest first within each group;
        // setMovieComentSetTag relies on this order.
        query.order("-vvv,-createdAt");

        query.include("user");// 希望在查询评论信息的同时也把发布人的信息查询出来
        query.findObjects(baseActivity, new FindListener<MovieComment>() {
            @Override
            public void onSuccess(List<MovieComment> list) {
                // Tags are set on the fetched objects before they are copied into the adapter's
                // list.
                setMovieComentSetTag(list);
                isTitle = true;
                movieCommentList.clear();
                movieCommentList.addAll(list);
                setListViewDate();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });

    }

    /**
     * Creates the adapter once, bound to movieCommentList and the current user's id, then on every
     * call only notifies it of data changes.
     */
    protected void setListViewDate() {
        if (mMovieCommentAdapter == null) {
            // An empty id is passed when signed out, since currentUser is null then.
            String userid = "";
            if (currentUser != null) {
                userid = currentUser.getObjectId();
            }
            mMovieCommentAdapter = new MovieCommentScriptAdapter(movieCommentList, baseActivity, userid);
            mMovieCommentAdapter.setOnPositionListr(new MovieCommentScriptAdapter.OnPositionList() {
                @Override
                public void setOnPosition(String obid, int position) {
                    if (currentUser == null) {
                        gotoLogin();
                    } else {
                        // A comment already marked praised in this session is not liked again.
                        if (!movieCommentList.get(position).isPraise()) {
                            updataPraise(obid, position);
                        }
                    }
                }

                @Override
                public void delete(String movieCommentid) {
                    deleteComment(movieCommentid);
                }

                // Opens the commenter's profile screen with their id.
                @Override
                public void gotoInfo(String uid) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Intent_object_id", uid);
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                    bundle.putInt("pre_public", 1);
                    goToOthers(ProxyActivity.class, bundle);
                }
            });
            mlistView.setAdapter(mMovieCommentAdapter);
        }
        mMovieCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Increments the comment's like column on the server and, on success, marks the local item
     * praised so the adapter can show it.
     */
    private void updataPraise(String objId, final int position) {
        mProgressBar.show();
        MovieComment movieComment = new MovieComment();
        movieComment.setObjectId(objId);
        movieComment.increment("like");  // 点赞数加一
        movieComment.update(baseActivity, new UpdateListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                // position indexes movieCommentList as it was at tap time; a reload in between
                // could make it point at another comment.
                movieCommentList.get(position).setIsPraise(true);
                mMovieCommentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int i, String s) {
                mProgressBar.dismiss();
            }
        });
    }


    /**
     * Deletes the comment; on success lowers the server and local comment counts by one and
     * reloads the list.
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
     * Marks section heads in a list sorted by descending vvv: the first item gets tag 1 when its
     * vvv is 1, and the first item with another vvv gets tag 2. E.g. vvv values 1,1,0,0 tag index
     * 0 with 1 and index 2 with 2; values 0,0 tag only index 0 with 2.
     */
    private void setMovieComentSetTag(List<MovieComment> list) {
        for (int i = 0; i < list.size(); i++) {
            MovieComment mMovieComment = list.get(i);
            if (mMovieComment.getVvv() == 1) {
                if (i == 0) {
                    mMovieComment.setTags(1);
                }
            } else {
                // isTitle must be true on entry; getCommentList resets it after each pass so the
                // next load can tag again.
                if (isTitle) {
                    mMovieComment.setTags(2);
                    isTitle = false;
                }
            }

        }
    }


    /**
     * Swaps the bottom info bar for the comment input bar.
     */
    private void showDisccView() {
        commentll.setVisibility(View.VISIBLE);
        info.setVisibility(View.GONE);
    }

    /**
     * Swaps the comment input bar back for the info bar.
     */
    private void showInfoView() {

        commentll.setVisibility(View.GONE);
        info.setVisibility(View.VISIBLE);
    }


    /**
     * Fills the header from the loaded Movie and switches the fragment to the success state; a
     * null argument leaves the loading state showing.
     */
    private void setContent(Movie object) {
        if (object != null) {
            mSimpleDrawwe.setImageURI(Uri.parse(object.getPicurl()));
            User user = object.getUser();
            if (user != null) {
                if (!TextUtils.isEmpty(user.getAvatar())) {
                    ivPic.setImageURI(Uri.parse(user.getAvatar()));
                }

                // Formats the author's nick and city into the movie_detail string resource.
                username.setText(pareStr(baseActivity, R.string.movie_detail, partServiceStr(user.getNick()), partServiceStr(user.getResume_city())));

                movieOwmId = user.getObjectId();
                // Hides the follow button when the signed-in user is the author, since a user
                // cannot follow their own script this way.
                if (currentUser != null && user.getObjectId().equals(currentUser.getObjectId())) {
                    connect.setVisibility(View.GONE);
                }
            }

            // Parses createdAt with a date-and-time pattern and reformats it to show only the
            // year, month and day part.
            timeStr = TimeUtil.longToString(TimeUtil.stringToLong(object.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
            playCount = object.getPlayCount();
            time.setText(timeStr);

            String rewardTitle = "";
            if (object.getReward() != null) {
                rewardTitle = object.getReward().getTitle();
            }

            // A custom type is wrapped in hashes, so a type "Drama" gives "Title #Drama#"; with no
            // type the title is followed by one space.
            String cusType = "";
            if (TextUtils.isEmpty(object.getCustomType())) {
                cusType = "";
            } else {
                cusType = "#" + object.getCustomType() + "#";
            }
            title.setText(object.getTitle()
                    + " " + (cusType));

            if (object.getOriginal() == 1) {
            }
            changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
            videoUrl = object.getVideourl();
            // pareLong turns a null counter into 0, so a movie without counters shows 0.
            favCOunt = pareLong(object.getFavCount());
            commentCount = pareLong(object.getCommentCount());
            complaintCount = pareLong(object.getComplaintCount());

            shareCount = pareLong(object.getShareCount());
            tvCollect.setText(favCOunt + "");

            // Keeps the complaint count from starting below zero.
            complaintCount = complaintCount >= 0 ? complaintCount : 0;
            tvDiscus.setText(commentCount + "");
            tvShare.setText(shareCount + "");
            storyDetail.setText(mMovie.getDesc());      //内容
            roleDetail.setText(mMovie.getExtra());      //角色相关
        }
    }


    /**
     * Loads a string resource and fills its two format arguments in order.
     */
    public String pareStr(Context mContext, int str, String value1, String value2) {
        String agentStr = mContext.getString(str);
        return String.format(agentStr, value1, value2);
    }

    /**
     * Unboxes a possibly null Long, mapping null to 0.
     */
    private long pareLong(Long l) {
        return l == null ? 0 : l;
    }


    /**
     * Reads the slide height and the tab height in pixels for the scroll calculations.
     */
    private void solveNum() {
        scriptHeight = getResources().getDimensionPixelSize(R.dimen.script_height);
        slidTabH = getResources().getDimensionPixelSize(R.dimen.public_h);
    }

    /**
     * Attaches the click and scroll listeners; called once from onViewCreated, after findViews has
     * set the views.
     */
    private void initListener() {
        llDiscus.setOnClickListener(this);
        send.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        jb.setOnClickListener(this);
        share.setOnClickListener(this);
        discus.setOnClickListener(this);
        connect.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        scrollView.setScrollViewCallbacks(this);

        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row has position equal to the list size, so taps on it are ignored.
                if (position >= movieCommentList.size()) {
                    return;//列表尾部的footer
                }
                MovieComment movieComment = movieCommentList.get(position);
                if (movieComment.getUser() != null) {
                    etMsgSearch.setFocusable(true);
                    etMsgSearch.setFocusableInTouchMode(true);
                    etMsgSearch.requestFocus();
                    // Prefills a reply prefix with the commenter's nick and moves the cursor to
                    // the end so typing continues after it.
                    etMsgSearch.setText("回复" + movieComment.getUser().getNick() + ":");
                    etMsgSearch.setSelection(etMsgSearch.getText().length());
                    showDisccView();
                }
            }
        });
    }

    /**
     * Returns "Item 1" through "Item num"; num of 0 or less gives an empty list.
     */
    public static ArrayList<String> getDummyData(int num) {
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 1; i <= num; i++) {
            items.add("Item " + i);
        }
        return items;
    }

    /**
     * Binds the three tab labels and their underline views and routes tab taps to onClick.
     */
    private void initSlidingTabLayout() {
        tvStory = (TextView) rootView.findViewById(R.id.tv_story_detail);
        tvScript = (TextView) rootView.findViewById(R.id.tv_script_detail);
        tvRole = (TextView) rootView.findViewById(R.id.tv_role_detail);
        vStory = rootView.findViewById(R.id.v_story_detail);
        vScript = rootView.findViewById(R.id.v_script_detail);
        vRole = rootView.findViewById(R.id.v_role_detail);
        rootView.findViewById(R.id.ll_story_detail).setOnClickListener(this);
        rootView.findViewById(R.id.ll_script_detail).setOnClickListener(this);
        rootView.findViewById(R.id.ll_role_detail).setOnClickListener(this);
    }

    /**
     * Resets all three tabs to the unselected colour and hides every underline; callers then
     * highlight exactly one tab.
     */
    private void changeTv() {
        tvStory.setTextColor(getResources().getColor(R.color.movie_222222));
        tvScript.setTextColor(getResources().getColor(R.color.movie_222222));
        tvRole.setTextColor(getResources().getColor(R.color.movie_222222));
        vStory.setVisibility(View.INVISIBLE);
        vScript.setVisibility(View.INVISIBLE);
        vRole.setVisibility(View.INVISIBLE);
    }

    /**
     * Loader results are not used; data comes from Bmob callbacks.
     */
    @Override
    protected void loadFinished(int action, TaskType result) {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * EVENT_REFASH rereads the signed-in user; the two report events adjust the local complaint
     * count up or down by one.
     */
    @Subscribe
    public void onEventMainThread(ReFlashEvent event) {
        if (Constants.EVENT_REFASH == event.type) {
            currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        } else if (Constants.EVENT_MOVIE_DETAIL_REPORT == event.type) {
            complaintCount += 1;
            reflashButtonViewCount();
        } else if (Constants.EVENT_MOVIE_DETAIL_REPORT_DELETE == event.type) {
            complaintCount -= 1;
            reflashButtonViewCount();
        }
    }

    /**
     * Returns no loader, since this screen loads through Bmob rather than the loader framework.
     */
    @Override
    public Loader<TaskType> onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    /**
     * Dispatches taps from the header, tab strip, bottom bar and popup triggers; most actions need
     * a loaded mMovie and many redirect signed-out users to login.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Opens the author's profile list screen using the id saved in setContent.
            case R.id.iv_pic:
                Bundle bundle4 = new Bundle();
                bundle4.putString("Intent_object_id", movieOwmId);
                bundle4.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_INFO_LIST);
                bundle4.putInt("pre_public", 1);
                goToOthers(ProxyActivity.class, bundle4);
                break;

            case R.id.share:
                // The dialog is built once, so its title, text, image and link keep the values
                // from the first tap.
                if (mShareManager == null) {
                    mShareManager = new CustomerShareDialog(baseActivity
                            , mMovie.getTitle(), mMovie.getDesc(), mMovie.getPicurl(), shareurl + mMovie.getObjectId());
                }
                // Each tap re-registers the callback; a completed share adds one to the server and
                // local share counts.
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
            case R.id.connect:   // 关注用户
                attentionInfo(true, mMovie.getUser());
                break;

            case R.id.ll_story_detail:

                // Scrolls to scriptHeight, the point where the tab strip has fully slid up, so the
                // story section starts under it.
                scrollView.smoothScrollTo(0, scriptHeight);
                getRoleLineTop();
                changeTv();
                vStory.setVisibility(View.VISIBLE);
                tvStory.setTextColor(getResources().getColor(R.color.movie_green));
                break;

            case R.id.ll_script_detail:
                getRoleLineTop();
                changeTv();
                vScript.setVisibility(View.VISIBLE);
                tvScript.setTextColor(getResources().getColor(R.color.movie_green));
                // Reading the script text opens the movie's videourl with a VIEW intent; a
                // signed-out user only gets a toast.
                if (currentUser != null) {
                    // 只有特定用户类型或剧本作者本人可以阅读正文
                    if (status != 1 && !(currentUser.getObjectId().equals(movieOwmId))) {
                        ToastUtil.toast("感谢您对影视通缉令的喜欢，目前暂时不开放剧本正文阅读，如有需要请联系我们！");
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(mMovie.getVideourl()));
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.toast("请登录");
                }
                break;

            case R.id.ll_role_detail:
                getRoleLineTop();
                // Jumps to 40 pixels past the computed role offset, just beyond the threshold
                // onScrollChanged uses to highlight the role tab.
                scrollView.scrollTo(0, roleLineTop + 40);
                changeTv();
                vRole.setVisibility(View.VISIBLE);
                tvRole.setTextColor(getResources().getColor(R.color.movie_green));
                break;

            case R.id.send:
                if (currentUser == null) {
                    gotoLogin();
                } else {
                    addDiscus();
                }
                break;
            case R.id.ll_collect:  // 收藏
                if (currentUser == null) {
                    gotoLogin();
                } else {
                    // isLike comes from updateInfoOrDelete or the last collect action; hashCollect
                    // re-checks the server before removing.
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

                    if (mPopMovieView == null) {

                        // The popup is built on the first tap, so edit rights are fixed by
                        // ownership at that moment.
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
                                    case R.id.edite:
                                        Bundle bundle = new Bundle();
                                        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_script_upload);    //进入编辑页面
                                        bundle.putSerializable("pre_public", mMovie);
                                        bundle.putInt("Intent_movie_type", 1);
                                        goToOthers(ProxyActivity.class, bundle);
                                        // The edit screen replaces this one, so the hosting
                                        // activity is finished after launching it.
                                        baseActivity.finish();
                                        break;

                                    case R.id.callme:
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putInt(Constants.intent_mode, Constants.proxy_movie_about);
                                        goToOthers(ProxyActivity.class, bundle2);
                                        break;

                                    // Opens the report flow with the movie id and its biz type.
                                    case R.id.tousu:
                                        Bundle bundle3 = new Bundle();
                                        bundle3.putInt(Constants.intent_mode, Constants.proxy_movie_report);    //跳转到详情页面
                                        bundle3.putString("Intent_object_id", mMovie.getObjectId());
                                        bundle3.putInt("Intent_movie_type", mMovie.getBizType());
                                        goToOthers(WorksDetailActivity.class, bundle3);
                                        break;
                                }
                            }
                        });
                    }
                    mPopMovieView.showPopupWindow(jb);
                }
                break;

            default:
                break;

        }
    }

    /**
     * Builds a VIEW intent for a plain-text URI in a new task; the caller starts it.
     */
    public Intent getTextFileIntent(String savePath) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse(savePath), "text/plain");
        return intent;
    }

    /**
     * Re-queries the current user's collect row for this script; deletes it when found, otherwise
     * adds a new one.
     */
    private void hashCollect() {
        BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
        eq1.addWhereEqualTo("user", currentUser);
        BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
        eq2.addWhereEqualTo("script", mMovie);
        List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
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
     * Deletes the collect row, then resets isLike and the icon and lowers the local and server
     * favourite counts by one.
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
                addInfoNum(FAVCOUNT, -1);  //收藏数 减一
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });
    }


    /**
     * Saves the typed text as a new comment by the current user on this movie; empty input only
     * shows a toast.
     */
    private void addDiscus() {
        if (TextUtils.isEmpty(etMsgSearch.getText().toString())) {
            ToastUtil.toast("请输入评论");
        } else {
            MovieComment movieComment = new MovieComment();
            movieComment.setUser(currentUser);
            movieComment.setMovie(mMovie);

            UserDetail userDetail = UserDetailManager.getInstance().getUserDetail();
            if (userDetail != null) {
                // vvv is 1 only when the cached UserDetail has vvv equal to 1; a missing detail or
                // any other value gives 0, which decides the comment's sort group.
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

            //增加一条评论回复
            movieComment.save(baseActivity, new SaveListener() {
                @Override
                public void onSuccess() {
                    // On success the counts go up, the input bar closes, the list reloads, the
                    // keyboard hides and the field clears; a failed save changes nothing.
                    addInfoNum(COMMENTCOUNT, 0);
                    commentCount++;
                    reflashButtonViewCount();
                    showInfoView();
                    getCommentList();
                    close();
                    etMsgSearch.setText("");
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }


    /**
     * Saves a UserData linking the user to this script, then raises the local and server favourite
     * counts and marks the script collected.
     */
    private void addCollect() {
        mProgressBar.show();
        UserData userData = new UserData();
        userData.setScript(mMovie);
        userData.setUser(currentUser);
        userData.save(baseActivity, new SaveListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                favCOunt++;
                ToastUtil.toast("收藏成功");
                reflashButtonViewCount();
                addInfoNum(FAVCOUNT, 0);  //收藏数 加一
                isLike = true;
                collect.setImageResource(R.drawable.works_detail_collect_h);
            }

            @Override
            public void onFailure(int code, String msg) {
                mProgressBar.dismiss();
                ToastUtil.toast(msg);
            }
        });


    }

    /**
     * Redraws the three visible counters from the local fields.
     */
    private void reflashButtonViewCount() {

        tvCollect.setText(favCOunt + "");
        tvDiscus.setText(commentCount + "");
        tvShare.setText(shareCount + "");
    }

    /**
     * Hides the soft keyboard attached to the comment field's window.
     */
    public void close() {
        imm.hideSoftInputFromWindow(etMsgSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Moves the tab strip up with the scroll until scriptHeight is reached: with scriptHeight 300,
     * scrollY 120 shifts it by -120 and scrollY 500 caps it at -300.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        LogUtils.i(scrollY + "scrollY");
        int scollH;
        if (scrollY < scriptHeight) {
            scollH = -scrollY;
        } else {
            scollH = -scriptHeight;
        }

        ViewHelper.setTranslationY(tabLl, scollH);
        // Beyond roleLineTop the role tab is highlighted, otherwise the story tab; the script tab
        // is never chosen by scrolling.
        if (scrollY > roleLineTop) {
            changeTv();
            vRole.setVisibility(View.VISIBLE);
            tvRole.setTextColor(getResources().getColor(R.color.movie_green));
        } else {
            changeTv();
            vStory.setVisibility(View.VISIBLE);
            tvStory.setTextColor(getResources().getColor(R.color.movie_green));
        }
        // The first scroll event also triggers the one-time role offset measurement.
        if (firstScroll) {
            getRoleLineTop();
        }
    }


    /**
     * Measures the role line's on-screen top once and subtracts twice the tab height plus 100;
     * e.g. top 1400 with slidTabH 96 gives 1400 - 292 = 1108. The result depends on the scroll
     * position at that first call.
     */
    private void getRoleLineTop() {
        if (siFisrtScoll) {
            siFisrtScoll = false;
            int[] location = new int[2];
            roleLine.getLocationOnScreen(location);
            roleLineTop = location[1] - (slidTabH * 2 + 100);
            LogUtils.e("sdfsdfsdfsd", roleLineTop + "--");
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Forwards activity results to the share dialog, which needs them to finish some share flows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mShareManager != null) {
            mShareManager.showInResultSina(requestCode, resultCode, data);
        }
    }

    /**
     * When the comment bar is showing, back switches to the info bar and returns false; in every
     * other case it returns true without acting.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && commentll.getVisibility() == View.VISIBLE) {
            showInfoView();
            return false;
        }
        return true;
    }

}
