/*
 * Shows one reward read from Bmob. A header holds its picture, title, requirement lines,
 * deadlines, fee and creator, and below it sit a grid of joined users' avatars, a list of prize
 * entries and one button area. Loading runs as a chain: a cloud endpoint returns the server time,
 * then the reward is fetched. That fetch's success fills the header, loads the prize list, reloads
 * the join list and picks the visible buttons by comparing the server time with the reward's
 * deadlines. Joining saves a UserData row linking user and reward, and cancelling finds and
 * deletes it. The fields myReward, user and isUploadWark are shared by these callbacks and the
 * click handlers, and myReward stays null until the reward fetch succeeds.
 */
package net.pribero.movie.reward;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.CloudCodeListener;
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
import com.telleria.sfhcore.ui.widget.MyGridLayout;
import com.telleria.sfhcore.util.ToastUtil;
import com.telleria.sfhcore.util.Tools;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.adapter.RewardDetailAdapter;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.bean.UserPrize;
import net.pribero.config.DefaultConfig;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.util.CommUtils;
import net.pribero.util.LogUtils;
import net.pribero.util.MusicManager;
import net.pribero.util.PushManager;
import net.pribero.util.TimeUtil;
import net.pribero.widget.CustomerShareDialog;
import net.pribero.widget.MovieSimpleDraweeView;
import net.pribero.widget.RewardDetailTitleViewLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardDeitalFragment extends BaseListFragment<UserPrize, List<UserPrize>> implements View.OnClickListener, AbsListView.OnScrollListener {

    private LinearLayout reqll;
    private TextView title;
    private TextView stopTime;
    private TextView stopUploadTime;
    private TextView money;
    private TextView author;
    /**
     * Reward id from the Intent_object_id argument; used in the server-time payload, the reward
     * fetch and the push channel name "j_" plus this id.
     */
    private String objectId;
    private View rewardTitle;
    private View headView;
    private View rootView;
    private TextView uploadDesc;
    private View canCancle, other;
    private RewardDetailTitleViewLayout requireTitle;
    /**
     * Category from the pre_public argument: 1 and 2 select the first two labels in
     * initDescribeName, and any other value selects the third.
     */
    private int type;
    /**
     * Payload holding rewardId, sent to the server-time endpoint; rebuilt by each initData call.
     */
    private JSONObject js;
    /**
     * Signed-in user, or null when nobody is signed in; null sends join, upload and share taps to
     * the login page.
     */
    private User user;
    private MenuItem menuItem;
    /**
     * Separator between requirement lines inside the reward's req text.
     */
    private final String reqTYpe = "@@";
    /**
     * Loaded reward; null until getReward succeeds, and used as the reward pointer in the UserData
     * and UserPrize queries.
     */
    private Reward myReward;
    /**
     * Users joined to the reward, rebuilt by getJoinList.
     */
    private List<User> joinlist = new ArrayList<>();
    /**
     * Chooses what a tap on the other button does: true opens the upload page, false tries to
     * join. Set wherever a button is chosen.
     */
    private boolean isUploadWark = false;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the layout is inflated and the
        // listeners attached only once; initData still runs on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.movie_reward_detail, container, false);
            canCancle = rootView.findViewById(R.id.can_cancle);
            other = rootView.findViewById(R.id.other);
            rootView.findViewById(R.id.cancel).setOnClickListener(this);
            rootView.findViewById(R.id.upload).setOnClickListener(this);
            other.setOnClickListener(this);
            uploadDesc = (TextView) rootView.findViewById(R.id.upload_desc);
        }
        initData();
        // the view may be recreated without onDestroy, so only register once
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // This fetches the "shareurl2" config value used as the share link prefix. An empty value
        // leaves the prefix unset.
        DefaultConfig.getInstance(AppContext.getAppContext()).doConfigWord(new DefaultConfig.OnDefaConfigLis() {
            @Override
            public void getConfigfinshed(String value) {
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                shareurl = value;
            }

            @Override
            public void failure(String msg) {
                ToastUtil.toast(msg);
            }
        }, "shareurl2");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the requirement heading whenever the page returns; requireTitle comes from
        // initHeader, which runs in onViewCreated before the first onResume.
        initDescribeName(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // Without arguments, objectId stays null and type stays 0, so the heading uses the third
        // label.
        if (getArguments() != null) {
            objectId = getArguments().getString("Intent_object_id");
            type = getArguments().getInt("pre_public");
        }

        // Cached here and re-read only on a refresh event; every sign-in check in this class uses
        // this cached value.
        user = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        js = new JSONObject();
        try {
            js.put("rewardId", objectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initDescribeName(int type) {
        // Example: type 2 gives the second label, while 0 or 4 fall through to the third.
        String s = type == 1 ? "微电影" : type == 2 ? "剧本" : "音乐";
        mToolBar.setTitle("");
        requireTitle.setTitle(s + "作品要求");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the state view from the loadResult kept by the base class, since the root view
        // may be reused.
        changeViewState(loadResult);
        // The setup below runs only on the first view creation; later recreations reuse the
        // header, the listeners and the loaded data.
        if (isFirstLoad) {
            // Starts the toolbar almost transparent over the header picture; onScroll raises the
            // alpha as the list moves.
            mToolBar.getBackground().setAlpha(10);
            isFirstLoad = false;
            // Pull-to-refresh is off; data loads once through getServiceTimesAndInfo.
            mAdapterViewBase.setMode(PullToRefreshBase.Mode.DISABLED);
            mAdapterViewBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserPrize userPrize = (UserPrize) parent.getItemAtPosition(position);
                    if (userPrize != null) {
                        Movie movie = userPrize.getMovie();
                        if (movie != null) {
                            // Routes by the movie's bizType: 1 opens the works detail activity, 2
                            // the script page and 3 the music page. A null type shows an error
                            // toast, and any other value does nothing.
                            if (movie.getBizType() == null) {
                                ToastUtil.toast("无效数据");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("Intent_object_id", movie.getObjectId());
                                if (movie.getBizType() == 1) {

                                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_work_detail);
                                    goToOthers(WorksDetailActivity.class, bundle);
                                } else if (movie.getBizType() == 2) {

                                    bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_SCRIPT_RECENT);
                                    goToOthers(ProxyActivity.class, bundle);
                                } else if (movie.getBizType() == 3) {

                                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_detail);
                                    bundle.putInt("Intent_movie_type", 1);
                                    // The music page opens from the start, so the shared player
                                    // progress is reset first.
                                    MusicManager.getInstance().setCurrentProgress(0);
                                    goToOthers(ProxyActivity.class, bundle);
                                }
                            }
                        }
                    }
                }
            });
            mAdapterViewBase.setOnScrollListener(this);
            initHeader();
            initDescribeName(type);
            // Starts the load chain; it must come after initHeader because the reward callback
            // writes into the header views.
            getServiceTimesAndInfo();
        }
    }

    /**
     * Opens the login page through ProxyActivity.
     */
    private void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putInt("Intent_movie_type", 1);
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);
        goToOthers(ProxyActivity.class, bundle);
    }

    @Override
    protected View initHeaderChildView() {

        // Inflates the header only on the first load; later calls return the same view, so the
        // views bound in initHeader stay valid.
        if (isFirstLoad) {
            headView = View.inflate(baseActivity, R.layout.include_movie_reword_detail_header, null);
        }
        return headView;
    }


    private void initHeader() {
        mSimpleDrawwe = (MovieSimpleDraweeView) headView.findViewById(R.id.mSimpleDrawwe);
        int screenHeight = CommUtils.getScreenHeight(baseActivity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 2 / 3);

        title = (TextView) headView.findViewById(R.id.title);
        reqll = (LinearLayout) headView.findViewById(R.id.reqll);
        stopTime = (TextView) headView.findViewById(R.id.stopTime);
        stopUploadTime = (TextView) headView.findViewById(R.id.stop_upload_time);
        money = (TextView) headView.findViewById(R.id.money);
        author = (TextView) headView.findViewById(R.id.author);
        rewardTitle = headView.findViewById(R.id.reward_title);
        requireTitle = (RewardDetailTitleViewLayout) headView.findViewById(R.id.require_title);

    }

    /**
     * Fetches the reward by objectId. serviceTime is passed on unchanged to showXuanShangStatus
     * for the button decision.
     */
    private void getReward(long serviceTime) {
        BmobQuery<Reward> query = new BmobQuery<Reward>();
        query.getObject(baseActivity, objectId, new GetListener<Reward>() {
            @Override
            public void onSuccess(Reward object) {
                // Stored before setContent and updateInfoOrDelete run, because both query rows
                // with myReward as the reward pointer.
                myReward = object;
                setContent(object);
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                // With false, this only refreshes isLike and the join grid; nothing is deleted.
                updateInfoOrDelete(false);
                //获取悬赏状态
                showXuanShangStatus(object, serviceTime);
            }

            @Override
            public void onFailure(int code, String msg) {
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });

    }

    /**
     * Picks the visible buttons from the reward status, the server time and join state. Despite
     * its name, isJoins is true when no UserData row links the user to the reward. Example with
     * joinEndTime 1000 and uploadEndTime 2000: a joined user at 1500 gets the upload button and
     * isUploadWark true, and at 900 gets the cancel button. A user who has not joined gets the
     * join button at 900 and no button at 1100.
     */
    private void buttonView(long serviceTime, Reward object, boolean isJoins) {
        // A null status counts as 0, an open reward. Any status other than 0 or 1 matches no
        // branch and leaves the buttons as they were.
        int state = object.getStatus() == null ? 0 : object.getStatus();
        long joinEndTime = TimeUtil.stringToLong(object.getJoinEndTime(), "yyyy-MM-dd HH:mm");
        long uploadEndTime = TimeUtil.stringToLong(object.getUploadEndTime(), "yyyy-MM-dd HH:mm");
        LogUtils.i("时间戳:" + joinEndTime + "__uploadEndTime:" + uploadEndTime);
        if (state == 1) {
            //悬赏已完成，隐藏全部按钮
            hiddenAllButtonView();
        } else {
            // All comparisons are strict. A joined user outside both windows, at exactly
            // joinEndTime or after uploadEndTime, gets every button hidden.
            if (state == 0 && isJoins) {//如果悬赏未完成，而且未加入这个专题
                if (serviceTime > joinEndTime) {//已过接榜时间,隐藏全部按钮
                    hiddenAllButtonView();
                } else {
                    //显示接榜按钮
                    isUploadWark = false;
                    showJieBangButton();
                }
            } else if (state == 0 && serviceTime < uploadEndTime && serviceTime > joinEndTime) {
                //大于接榜时间，并且在上传时间内，显示上传作品
                showUploadButton();
                isUploadWark = true;
            } else if (state == 0 && serviceTime < joinEndTime) {
                //加入专题后，但还未到接榜截止时间，显示取消按钮
                showCannelButton();
            } else if (state == 0) {
                hiddenAllButtonView();
            }

        }

    }

    /**
     * canCancle and other are the two button areas; each show method makes exactly one of them
     * visible, and this one makes neither visible.
     */
    private void hiddenAllButtonView() {
        canCancle.setVisibility(View.GONE);
        other.setVisibility(View.GONE);
    }

    private void showUploadButton() {
        canCancle.setVisibility(View.GONE);
        other.setVisibility(View.VISIBLE);
        // other holds both the join and the upload action; only its icon and text change here, and
        // isUploadWark decides what a tap does.
        setTextDrawable(baseActivity, uploadDesc, R.drawable.reward_detail, 0).setText("上传作品");
    }

    private void showJieBangButton() {
        canCancle.setVisibility(View.GONE);
        other.setVisibility(View.VISIBLE);
        setTextDrawable(baseActivity, uploadDesc, R.drawable.jiebang, 0).setText("确认揭榜");
    }

    private void showCannelButton() {
        canCancle.setVisibility(View.VISIBLE);
        other.setVisibility(View.GONE);
    }

    /**
     * Asks the getServerTimemillis cloud endpoint for the time, so the deadlines are compared with
     * server time rather than the device clock.
     */
    private void getServiceTimesAndInfo() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
        ace.callEndpoint(baseActivity, "getServerTimemillis", js, new CloudCodeListener() {
            @Override
            public void onSuccess(Object object) {
                // The result must print as a decimal integer because Long.valueOf parses its
                // string form; that value then drives the rest of the load.
                getReward(Long.valueOf(object.toString()));
            }

            @Override
            public void onFailure(int code, String msg) {
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }
        });
    }

    /**
     * Fills the header from the reward, passing each value through partServiceStr, then starts the
     * prize list query. The fee gets the yuan sign before formatting.
     */
    private void setContent(Reward object) {
        String url = partServiceStr(object.getPicurl());
        mSimpleDrawwe.setImageURI(Uri.parse(url));

        title.setText(partServiceStr(object.getTitle()));

        // Adds one row per requirement line to reqll.
        setReq(object.getReq());

        stopTime.setText(partServiceStr(object.getJoinEndTime()));
        stopUploadTime.setText(partServiceStr(object.getUploadEndTime()));
        money.setText(partServiceStr("￥" + object.getFee()));
        author.setText(partServiceStr(object.getCreator()));

        // Runs after getReward has set myReward, since this query filters on it.
        getItemData();


    }

    /**
     * Finds the users in the reward's joins relation, using a Reward that holds only the objectId
     * as the pointer. It then shows them in the avatar grid and toasts their count.
     */
    private void getLikeList() {
        BmobQuery<User> query = new BmobQuery<User>();
        Reward reward = new Reward();
        reward.setObjectId(objectId);
        query.addWhereRelatedTo("joins", new BmobPointer(reward));
        query.findObjects(baseActivity, new FindListener<User>() {
            @Override
            public void onSuccess(List<User> object) {
                refreshPictureLayout(object);
                ToastUtil.toast("" + object.size());
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Joins by saving a UserData row that links the current user to myReward. On success it
     * switches to the cancel button and reloads the avatar grid; on failure it closes the progress
     * dialog and shows a toast.
     */
    private void addJoin() {
        mProgressBar.show("添加揭榜...");
        UserData userData = new UserData();
        userData.setUser(user);
        userData.setReward(myReward);
        userData.save(baseActivity, new SaveListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                ToastUtil.toast("揭榜成功");
                isLike = true;
                showCannelButton();
                getJoinList();
            }

            @Override
            public void onFailure(int code, String msg) {
                mProgressBar.dismiss();
                ToastUtil.toast(R.string.like_fail);
            }
        });
    }


    /**
     * Whether a UserData row links the user to the reward, as last seen by a query, a join or a
     * cancel.
     */
    private boolean isLike;

    /**
     * Finds the UserData rows whose user is the current user and whose reward is myReward,
     * combined with and. With isDelete false it sets isLike from whether any row exists and
     * reloads the join list. With true it deletes the first match, or returns without feedback
     * when there is none. Without a signed-in user it only reloads the join list.
     */
    private void updateInfoOrDelete(final boolean isDelete) {

        if (user == null) {
            getJoinList();
        } else {
            BmobQuery<UserData> eq1 = new BmobQuery<UserData>();
            eq1.addWhereEqualTo("user", user);
            BmobQuery<UserData> eq2 = new BmobQuery<UserData>();
            eq2.addWhereEqualTo("reward", myReward);
            List<BmobQuery<UserData>> queries = new ArrayList<BmobQuery<UserData>>();
            queries.add(eq1);
            queries.add(eq2);

            BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
            mainQuery.and(queries);

            mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> object) {
                    if (!isDelete) {
                        if (object.size() == 0) {
                            isLike = false;
                        } else {
                            isLike = true;
                        }
                        getJoinList();
                    } else {
                        if (object.size() == 0) {
                            return;
                        }
                        String objectId = object.get(0).getObjectId();
                        deleteJoinData(objectId);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.toast(R.string.cancel_like_fail);
                    // Closes the dialog in both modes, though the query itself does not open it.
                    mProgressBar.dismiss();
                }
            });

        }

    }

    /**
     * Deletes the UserData row through an object that carries only its id. Success flips the
     * button back to join and reloads the grid.
     */
    private void deleteJoinData(final String objectId) {
        UserData userData = new UserData();
        userData.setObjectId(objectId);
        userData.delete(baseActivity, new DeleteListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                ToastUtil.toast("取消揭榜");
                isLike = false;
                showJieBangButton();
                getJoinList();
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast("取消揭榜失败");
                mProgressBar.dismiss();
            }
        });

    }

    /**
     * Loads the prize entries for this reward, newest update first. include makes the movieUser,
     * movie, award and user pointers arrive as full objects, which the item click handler needs
     * for getMovie and getBizType.
     */
    private void getItemData() {
        BmobQuery<UserPrize> query = new BmobQuery<UserPrize>();
        query.addWhereEqualTo("reward", myReward);

        query.order("-updatedAt");
        query.include("movieUser,movie,award,user");
        query.findObjects(baseActivity, new FindListener<UserPrize>() {
            @Override
            public void onSuccess(List<UserPrize> object) {
                if (object.size() == 0) {
                    // An empty result hides the list heading; the empty list is still passed on.
                    rewardTitle.setVisibility(View.GONE);
                }
                setDatas(object);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Rebuilds joinlist from this reward's UserData rows, with user included so the avatars are
     * present, then redraws the grid.
     */
    private void getJoinList() {
        BmobQuery<UserData> query = new BmobQuery<UserData>();
        query.addWhereEqualTo("reward", myReward);

        query.order("-updatedAt");
        query.include("user");
        query.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> object) {
                // Cleared first, so repeated reloads after a join or cancel don't stack
                // duplicates.
                joinlist.clear();
                for (UserData mUserData : object
                        ) {
                    joinlist.add(mUserData.getUser());
                }
                refreshPictureLayout(joinlist);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void setRewardList(Reward reward) {
    }

    private void setReq(String reqStr) {
        if (!TextUtils.isEmpty(reqStr)) {
            if (reqStr.contains(reqTYpe)) {
                String[] split = reqStr.split("@@");

                for (int i = 0; i < split.length; i++) {
                    reqll.addView(createReqView((i + 1), split[i]));
                }
            } else {
                reqll.addView(createReqView(1, reqStr));
            }
        }

    }

    /**
     * Inflates one requirement row and sets its description text.
     */
    private View createReqView(int i, String tv) {
        View headViewReq = View.inflate(baseActivity, R.layout.item_movie_detal_req, null);
        TextView mt = (TextView) headViewReq.findViewById(R.id.desc);
        TextView view = (TextView) headViewReq.findViewById(R.id.num);
        mt.setText(tv);
        return headViewReq;
    }

    /**
     * Binds the avatar grid to list. getCount gives 0 for no users, the size plus one for up to
     * seven users, and 8 for more. The cell at index list.size() is an extra invisible slot, and
     * cell 7 is visible; both open the attention list for myReward. Example: 3 users give 4 cells
     * with cell 3 invisible, and 10 users give 8 cells with avatars in 0 to 6.
     */
    private void refreshPictureLayout(final List<User> list) {
        MyGridLayout like_layout = (MyGridLayout) headView.findViewById(R.id.like_grid_layout);
        like_layout.removeAllViews();
        like_layout.setGridAdapter(new MyGridLayout.GridAdatper() {

            @Override
            public View getView(final int i) {
                final SimpleDraweeView iv = (SimpleDraweeView) View.inflate(baseActivity, R.layout.item_like_gird, null);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (i == list.size() || i == 7) {
                            Bundle bundle = new Bundle();
                            bundle.putInt(Constants.intent_mode, Constants.proxy_movie_attention_list);
                            bundle.putInt("pre_public", 1);
                            bundle.putSerializable("Intent_object_id", myReward);
                            goToOthers(ProxyActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            // The other cells open that user's info page by objectId.
                            bundle.putString("Intent_object_id", list.get(i).getObjectId());
                            bundle.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_INFO_LIST);
                            bundle.putInt("pre_public", 1);
                            goToOthers(ProxyActivity.class, bundle);
                        }

                    }
                });
                if (i == 7 || i == list.size()) {
                    iv.setImageURI(Uri.parse("res:///2130837741"));
                    iv.setVisibility(View.INVISIBLE);
                    if (i == 7) {
                        iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    User user = list.get(i);
                    // A user without an avatar gets a fixed local resource image instead.
                    if (!Tools.isEmpty(user.getAvatar())) {
                        iv.setImageURI(Uri.parse(user.getAvatar()));
                    } else {
                        iv.setImageURI(Uri.parse("res:///2130837676"));
                    }
                }


                return iv;
            }

            @Override
            public int getCount() {
                return list.size() == 0 ? 0 : (list.size() > 7 ? 8 : list.size() + 1);
            }
        });

    }


    @Override
    protected void loadFinished(int action, List<UserPrize> result) {

    }

    @Override
    public Loader<List<UserPrize>> onCreateLoader(int action, Bundle bundle) {
        return null;
    }

    @Override
    protected BaseListAdapter<UserPrize> getAdapter() {
        // The rows loaded by getItemData are drawn by this adapter.
        return new RewardDetailAdapter(baseActivity);
    }

    @Override
    protected void getDatas() {

    }


    private CustomerShareDialog mShareManager;

    /**
     * Keeps the menu_like item; menuListener does not check which item was tapped.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_topic_detail, menu);
        menuItem = menu.findItem(R.id.menu_like);
    }

    @Override
    public void menuListener(MenuItem item) {
        // Sharing requires sign-in, and does nothing until the reward has loaded.
        if (user == null) {
            gotoLogin();
        } else if (myReward != null) {
            if (mShareManager == null) {
                // The dialog is created once, so the title, image and link (shareurl followed by
                // the reward id) are fixed at the first tap.
                mShareManager = new CustomerShareDialog(baseActivity, myReward.getTitle(), myReward.getTitle(), myReward.getPicurl(), shareurl + myReward.getObjectId());
                mShareManager.setOnShareCompleted(new CustomerShareDialog.OnShareCompleted() {
                    @Override
                    public void shareCompleteCallback() {
                        ToastUtil.toast("分享成功");
                    }
                });
            }
            mShareManager.show();

        }
    }

    /**
     * Share link prefix, set asynchronously from the shareurl2 config.
     */
    public String shareurl;

    @Deprecated
    private void addJoins2() {
        mProgressBar.show();
        Reward rewards = new Reward();
        rewards.setObjectId(objectId);
        BmobRelation relation = new BmobRelation();
        relation.add(user);
        rewards.setJoins(relation);
        rewards.update(baseActivity, new UpdateListener() {

            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                showCannelButton();
                isUploadWark = true;
                ToastUtil.toast("揭榜成功");
                PushManager.getInstance().addChannel("j_" + objectId);
            }

            @Override
            public void onFailure(int code, String msg) {
                mProgressBar.dismiss();
                ToastUtil.toast(msg);
            }

        });


    }

    /**
     * Decides the buttons once the reward is loaded. With a user, it looks for a UserData row for
     * this reward and user, then calls buttonView with true when none exists. Without a user only
     * the join deadline matters: at or before joinEndTime the join button shows, and after it no
     * button shows. A failed query leaves the buttons unchanged.
     */
    private void showXuanShangStatus(Reward reward, final long serviceTime) {
        if (user != null) {
            BmobQuery<UserData> query = new BmobQuery<UserData>();
            query.addWhereEqualTo("reward", reward);
            query.addWhereEqualTo("user", user);
            query.findObjects(baseActivity, new FindListener<UserData>() {
                @Override
                public void onSuccess(List<UserData> list) {
                    if (list.size() == 0) {
                        buttonView(serviceTime, myReward, true);
                    } else {
                        buttonView(serviceTime, myReward, false);
                    }

                }

                @Override
                public void onError(int i, String s) {
                }
            });
        } else {
            long joinEndTime = TimeUtil.stringToLong(myReward.getJoinEndTime(), "yyyy-MM-dd HH:mm");

            if (serviceTime > joinEndTime) {//已过接榜时间,隐藏全部按钮
                hiddenAllButtonView();
            } else {
                //显示接榜按钮
                isUploadWark = false;
                showJieBangButton();
            }
        }
    }

    /**
     * Makes the same decision as showXuanShangStatus, but reads membership from the reward's joins
     * relation. It looks for this reward among those whose joins include a _User with the current
     * user's objectId.
     */
    private void updatejoinsState(final long serviceTime) {

        if (user != null) {
            BmobQuery<Reward> query = new BmobQuery<Reward>();
            BmobQuery<BmobUser> innerQuery = new BmobQuery<BmobUser>();
            innerQuery.addWhereEqualTo("objectId", user.getObjectId());
            query.addWhereMatchesQuery("joins", "_User", innerQuery);
            query.addWhereEqualTo("objectId", objectId);
            query.findObjects(baseActivity, new FindListener<Reward>() {
                @Override
                public void onSuccess(List<Reward> list) {

                    if (list.size() == 0) {
                        buttonView(serviceTime, myReward, true);
                    } else {
                        buttonView(serviceTime, myReward, false);
                    }
                }

                @Override
                public void onError(int i, String s) {
                }
            });

        } else {
            long joinEndTime = TimeUtil.stringToLong(myReward.getJoinEndTime(), "yyyy-MM-dd HH:mm");

            if (serviceTime > joinEndTime) {//已过接榜时间,隐藏全部按钮
                hiddenAllButtonView();
            } else {
                //显示接榜按钮
                isUploadWark = false;
                showJieBangButton();
            }
        }


    }

    @Override
    public void onClick(View v) {
        // cancel deletes the join row and leaves the push channel at once, without waiting for the
        // delete result.
        switch (v.getId()) {
            case R.id.cancel:
                updateInfoOrDelete(true);
                PushManager.getInstance().removieChannel("j_" + objectId);
                break;
            case R.id.upload:
                if (user == null) {
                    gotoLogin();
                    return;
                }
                Bundle mBundle = new Bundle();
                // Types 1, 2 and 3 pick the movie, script and music upload pages; other types
                // leave intent_mode unset.
                if (myReward.getType() == 1) {
                    mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_movie_upload);
                } else if (myReward.getType() == 2) {
                    mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_script_upload);
                } else if (myReward.getType() == 3) {
                    mBundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_upload);
                }
                mBundle.putSerializable("Intent_Object", myReward);
                goToOthers(ProxyActivity.class, mBundle);
                break;
            case R.id.other:

                // isUploadWark, set wherever a button is chosen, tells whether this button is
                // currently the upload or the join action.
                if (isUploadWark) {
                    //上传作品
                    Bundle mBundles = new Bundle();
                    mBundles.putInt(Constants.intent_mode, Constants.proxy_movie_upload);
                    mBundles.putSerializable("Intent_Object", myReward);
                    goToOthers(ProxyActivity.class, mBundles);
                } else {
                    if (user != null) {
                        addJoin();
                        if (myReward != null) {
                            // The channel is added at once, while addJoin's save is still pending.
                            PushManager.getInstance().addChannel("j_" + objectId);
                        }
                    } else {
                        gotoLogin();
                    }
                }

                break;
        }
    }

    @Subscribe
    public void onEventMainThread(ReFlashEvent event) {
        // On a refresh event the cached user is re-read, so later taps see a new sign-in or
        // sign-out; the buttons are not recomputed here.
        if (Constants.EVENT_REFASH == event.type) {
            user = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        }
    }

    /**
     * Height of the header picture, re-read on each scroll while the first row is visible.
     */
    private int headerHeight;
    private MovieSimpleDraweeView mSimpleDrawwe;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Fades the toolbar in as the header scrolls away. top is how far the first row has moved up,
     * and dividing it by the picture height gives the fraction. Example: a 600 px picture and a
     * top of 300 give 0.5 and alpha 127. Past the picture height the alpha stays as last set, and
     * once the first row is gone the toolbar is fully opaque.
     */
    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            View view = listView.getChildAt(0);
            if (view != null) {
                int top = -view.getTop();
                LogUtils.i("top" + top + "__mSimpleDrawwe" + mSimpleDrawwe.getTop());
                headerHeight = mSimpleDrawwe.getHeight();
                LogUtils.i("headerHeight" + headerHeight + "__mSimpleDrawwe" + mSimpleDrawwe.getHeight());
                if (top <= headerHeight && top >= 0) {
                    // If headerHeight is 0, top must also be 0 here; 0f/0 yields NaN, which casts
                    // to alpha 0.
                    float f = (float) top / headerHeight;
                    mToolBar.getBackground().setAlpha((int) (255 * f));//动态设置顶部栏的透明度
                    mToolBar.invalidate();

                }
            }
        } else if (firstVisibleItem > 0) {
            mToolBar.getBackground().setAlpha(255);
        } else {
            mToolBar.getBackground().setAlpha(0);
        }
    }
}
