/*
 * Shows another user's profile, loaded by the object id passed in the arguments. It fills in the
 * avatar, name and city, a type badge and two counts taken from UserData rows, and puts three
 * child list fragments in a tabbed pager. A UserData row links its "user" (the follower) to its
 * "toUser" (the one followed), so both counts and the follow toggle are queries over those rows.
 * onCreateView reads the arguments and binds the views, and onViewCreated starts getUser once. Its
 * success builds the pager and then checks whether the logged-in user already follows this one,
 * which sets the menu icon.
 */
package net.pribero.movie.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telleria.sfhcore.ui.fragment.CoreFragment;
import com.telleria.sfhcore.ui.fragment.LoadFragment;
import com.telleria.sfhcore.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.bean.UserDetail;
import net.pribero.movie.reward.RewardListFragment;
import net.pribero.util.CommUtils;
import net.pribero.widget.observableScrollView.SlidingTabLayout;

public class StrangeInfoMoreFragment extends LoadFragment<User> implements View.OnClickListener {
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDraweeView ivPic;
    private int mode;
    private View rootView;
    /**
     * The logged-in user, read in initData; it is null when nobody is logged in, and menuListener
     * checks for that before any follow change.
     */
    private User currentUser;
    private boolean isLoadFirst = true;
    /**
     * The three child pages, added in getUser's success as movie, script, music; the adapter reads
     * this list by position, so its order must match TITLES.
     */
    private List<Fragment> list = new ArrayList<Fragment>();
    /**
     * Height in pixels left for the child lists below the header and tabs, worked out in findViews
     * and passed to each child under "pre_public".
     */
    private int grideH;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_stanger_list, container, false);
        // The arguments are read before the views are bound; getUser later needs obj_id.
        initData();
        findViews();
        return rootView;
    }

    private ImageView tagImageView;
    private TextView notice, funs, nameinfo;
    private ViewPager viewpager;

    private void findViews() {
        ivPic = (SimpleDraweeView) rootView.findViewById(R.id.iv_pic);
        tagImageView = (ImageView) rootView.findViewById(R.id.tag);
        notice = (TextView) rootView.findViewById(R.id.notice);
        funs = (TextView) rootView.findViewById(R.id.funs);
        nameinfo = (TextView) rootView.findViewById(R.id.name_city);
        viewpager = (ViewPager) rootView.findViewById(R.id.pager);
        notice.setOnClickListener(this);
        funs.setOnClickListener(this);
        // getDimension returns pixels as a float and the cast truncates it; for example, a 1920 px
        // screen with a 144 title, 120 tabs, a 480 header and a 60 margin gives 1920 - 804 = 1116
        // for grideH.
        int screenHeight = CommUtils.getScreenHeight(getActivity());
        int titleH = (int) baseActivity.getResources().getDimension(R.dimen.public_tab);
        int slideH = (int) baseActivity.getResources().getDimension(R.dimen.tab_height);
        int info_head = (int) baseActivity.getResources().getDimension(R.dimen.info_head_h);
        int mapH = (int) baseActivity.getResources().getDimension(R.dimen.margin_20);
        grideH = screenHeight - (titleH + slideH + info_head + mapH);
        initSlidingTabLayout();

    }

    private SlidingTabLayout mSlidingTabLayout;

    private void initSlidingTabLayout() {
        mSlidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tabs);
        // Each tab is inflated from tab_indicator, with its label in android.R.id.text1 and the
        // two given colours passed to the tab layout.
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1,
                R.color.movie_green, R.color.movie_222222);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.movie_green));
        // Tabs share the strip width equally rather than sizing to their text.
        mSlidingTabLayout.setDistributeEvenly(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("个人信息");
    }


    /**
     * A null user leaves every view as it is. Otherwise the avatar is set, or a fixed resource URI
     * when the avatar is null, and two count queries start at once, each updating its own label
     * when it answers.
     */
    private void setContent(User aUser) {
        if (aUser != null) {
            if (aUser.getAvatar() != null) {
                ivPic.setImageURI(Uri.parse(aUser.getAvatar()));
            } else {
                ivPic.setImageURI(Uri.parse("res://net.lzbang/2130837676"));
            }

            // A null or empty city or nick becomes "", so nick "abc" with no city shows "abc"
            // followed by three spaces.
            String city = TextUtils.isEmpty(aUser.getResume_city()) ? "" : aUser.getResume_city();
            String name = TextUtils.isEmpty(aUser.getNick()) ? "" : aUser.getNick();

            nameinfo.setText(name + "   " + city);

            finFuns(aUser);
            findAtention(aUser);
        }
    }

    private void setUserDetail(UserDetail userDetail) {
        if (userDetail != null) {

            // A null user type is treated as 0; only 0, 2 and 4 pick a badge, and any other value
            // leaves the badge image unchanged.
            int userType = userDetail.getUsertype() == null ? 0 : userDetail.getUsertype();

            switch (userType) {
                case 0:
                    tagImageView.setImageResource(R.drawable.movie_info_north);
                    break;
                case 2:
                    tagImageView.setImageResource(R.drawable.movie_info_company);
                    break;
                case 4:
                    tagImageView.setImageResource(R.drawable.movie_info_vip);
                    break;
            }
        }
    }


    @Override
    public TextView setTextDrawable(Context context, TextView textview, int id, int direction) {

        // Bounds must be set because setCompoundDrawables draws drawables at their own bounds;
        // here they take the drawable's minimum size.
        Drawable drawable = context.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // 1 puts the drawable on the left, 2 on the right, and 3 clears all four sides; any other
        // value leaves the view as it was. The same TextView is returned.
        switch (direction) {
            case 1:
                textview.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                textview.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                textview.setCompoundDrawables(null, null, null, null);
                break;

        }

        return textview;
    }

    /**
     * Counts the rows in which aUser is the follower and toUser is set, that is how many users
     * aUser follows, and shows the count on the notice label.
     */
    private void findAtention(User aUser) {
        BmobQuery<UserData> qu = new BmobQuery<>();
        qu.addWhereExists("toUser");

        BmobQuery<UserData> userQuery = new BmobQuery<>();
        userQuery.addWhereEqualTo("user", aUser);

        List<BmobQuery<UserData>> queries = new ArrayList<>();
        queries.add(qu);
        queries.add(userQuery);

        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        // and() combines the two conditions, so a row must match both to be counted.
        mainQuery.and(queries);
        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                if (list != null) {
                    notice.setText("关注  " + list.size());
                }
            }

            @Override
            public void onError(int code, String s) {
                // On failure a toast is shown, the progress bar is dismissed, and the label keeps
                // its old text.
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });
    }

    /**
     * Counts the rows whose toUser is aUser, that is aUser's followers, and shows the count on the
     * funs label. With one sub-query, the and() wrapper matches the same rows as qu alone.
     */
    private void finFuns(User aUser) {
        BmobQuery<UserData> qu = new BmobQuery<>();
        qu.addWhereEqualTo("toUser", aUser);

        List<BmobQuery<UserData>> queries = new ArrayList<>();
        queries.add(qu);
        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);
        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                if (list != null) {
                    funs.setText("粉丝  " + list.size());
                }
            }

            @Override
            public void onError(int code, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
            }
        });
    }

    private String obj_id;
    private User otherUser;

    /**
     * With no arguments, obj_id stays null and mode stays 0.
     */
    private void initData() {
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        Bundle data = getArguments();
        if (data != null) {
            obj_id = data.getString("Intent_object_id");
            mode = data.getInt("pre_public");
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolBar.setTitle("个人信息");
        // onViewCreated runs again whenever the view is recreated. The flag makes the user query
        // and the pager setup run once, so list is not filled a second time; a recreated view
        // shows the loaded user again and gets the same adapter.
        if (isFirstLoad) {
            isFirstLoad = false;
            getUser();
        } else if (otherUser != null) {
            setContent(otherUser);
            setUserDetail(otherUser.getDetail());
            viewpager.setAdapter(mPagerAdapter);
            mSlidingTabLayout.setViewPager(viewpager);
        }
    }

    private MenuItem menuMore;
    private MenuItem menuNote;

    private void getUser() {
        changeViewState(CoreFragment.LoadResult.LOADING);
        BmobQuery<User> qu = new BmobQuery<>();
        // include("detail") makes the detail pointer come back filled in, so setUserDetail can
        // read its user type.
        qu.include("detail");
        qu.getObject(baseActivity, obj_id, new GetListener<User>() {
            @Override
            public void onSuccess(User user) {
                // The screen was left before the answer came.
                if (getActivity() == null) return;
                changeViewState(CoreFragment.LoadResult.LOAD_SUCCESS);
                setContent(user);
                setUserDetail(user.getDetail());
                // Kept so a recreated view, the click handlers and the menu can use the loaded
                // user; until this runs it is null.
                otherUser = user;
                MimeMovieFragment movie = new MimeMovieFragment();
                MimeScriptFragment script = new MimeScriptFragment();
                MimeMusicFragment music = new MimeMusicFragment();
                // One Bundle is shared by all three children; under this key it carries grideH,
                // while the screens opened by gotoAttenList and the menu get a mode under the same
                // key.
                Bundle data = new Bundle();
                data.putSerializable("Intent_Object", user);
                data.putInt("pre_public", grideH);
                movie.setArguments(data);
                script.setArguments(data);
                music.setArguments(data);
                list.add(movie);
                list.add(script);
                list.add(music);

                // The child fragment manager makes the pages belong to this fragment rather than
                // to the activity.
                mPagerAdapter = new NavigationAdapter(getChildFragmentManager());
                viewpager.setAdapter(mPagerAdapter);
                mSlidingTabLayout.setViewPager(viewpager);

                // Passing true only checks for an existing follow row and sets the menu icon; it
                // does not change any data.
                updateAttentionOrDelete(true, user);
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.toast(msg);
                // Moves the load view into its failed state after the server message is shown.
                changeViewState(CoreFragment.LoadResult.LOAD_FAIL);
            }

        });
    }

    @Override
    protected void loadFinished(int id, User data) {

    }

    @Override
    public Loader<User> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // The follow-count label opens the list with mode 3 and the follower label with mode 2.
        switch (view.getId()) {
            case R.id.notice:
                gotoAttenList(3);
                break;
            case R.id.funs:
                gotoAttenList(2);
                break;
        }
    }

    private void gotoAttenList(int mode) {
        Bundle data = new Bundle();
        data.putInt(Constants.intent_mode, Constants.proxy_movie_attention_list);
        data.putInt("pre_public", mode);
        // otherUser is null if the user has not loaded yet, and it is passed on as it is.
        data.putSerializable("Intent_user", otherUser);
        goToOthers(ProxyActivity.class, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.info_detail, menu);
        // menuNote is the follow toggle whose icon the follow methods change, and menuMore opens
        // this user's info screen.
        menuNote = menu.findItem(R.id.action_notie);
        menuMore = menu.findItem(R.id.action_attention);
    }

    @Override
    public void menuListener(MenuItem item) {
        super.menuListener(item);

        switch (item.getItemId()) {
            case R.id.action_notie:
                if (currentUser == null) {
                    ToastUtil.toast("请登录");
                } else if (otherUser != null && currentUser.getObjectId().equals(otherUser.getObjectId())) {
                    ToastUtil.toast("不能关注自己");
                } else {
                    // Passing false turns the existence check into a toggle: an existing row is
                    // deleted, and a missing one is created.
                    if (otherUser != null)
                        updateAttentionOrDelete(false, otherUser);
                }
                break;
            case R.id.action_attention:
                if (otherUser != null) {
                    Bundle data = new Bundle();
                    data.putString("Intent_object_id", otherUser.getObjectId());
                    data.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                    // Opens this user's info screen through ProxyActivity, with the object id and
                    // mode 1 under "pre_public".
                    data.putInt("pre_public", 1);
                    goToOthers(ProxyActivity.class, data);
                }
                break;

        }

    }

    private NavigationAdapter mPagerAdapter;

    /**
     * 设置适配器
     *
     */
    private class NavigationAdapter extends FragmentStatePagerAdapter {
        /**
         * getCount is the length of this array, so list must hold three fragments before the
         * adapter is used; getUser adds them before it creates the adapter.
         */
        private final String[] TITLES = {getResources().getString(R.string.head_movie), getResources().getString(R.string.head_sript), getResources().getString(R.string.head_music)};

        private RewardListFragment f;

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }


    /**
     *  更新关注状态
     */
    private void updateAttentionOrDelete(final boolean isFisrt, final User user) {
        // Finds the rows whose follower is the logged-in user and whose target is user. For
        // example, with isFisrt false and one matching row, that row is deleted; with no match, a
        // new row is saved. With isFisrt true, the result only sets the menu icon to added or not
        // added.
        BmobQuery<UserData> currentUserQuery = new BmobQuery<>();
        currentUserQuery.addWhereEqualTo("user", currentUser);

        BmobQuery<UserData> userQuery = new BmobQuery<>();
        userQuery.addWhereEqualTo("toUser", user);

        List<BmobQuery<UserData>> queries = new ArrayList<>();
        queries.add(currentUserQuery);
        queries.add(userQuery);

        BmobQuery<UserData> mainQuery = new BmobQuery<UserData>();
        mainQuery.and(queries);
        mainQuery.findObjects(baseActivity, new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                if (list.size() != 0) {
                    if (isFisrt) {
                        menuNote.setIcon(R.drawable.music_added);
                    } else {
                        // Only the first match is removed; the callback receives the query result
                        // under the name list, which here is not the field that holds the pages.
                        deleteAttention(list.get(0).getObjectId());
                    }
                } else {
                    if (isFisrt) {
                        menuNote.setIcon(R.drawable.music_add_notice);
                    } else {
                        addattention(user);
                    }
                }
            }

            @Override
            public void onError(int code, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });
    }


    private void deleteAttention(String id) {
        UserData attention = new UserData();
        // Deleting needs only the object id, so a new UserData that carries just that id is
        // enough.
        attention.setObjectId(id);
        attention.delete(baseActivity, new DeleteListener() {
            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                ToastUtil.toast(R.string.cancel_like_success);
                menuNote.setIcon(R.drawable.music_add_notice);
            }

            @Override
            public void onFailure(int i, String s) {
                ToastUtil.toast(R.string.cancel_like_fail);
                mProgressBar.dismiss();
            }
        });

    }


    /**
     * Saves a row with the logged-in user as follower and user as target; on success the icon
     * switches to added and the progress bar is dismissed.
     */
    private void addattention(User user) {
        UserData attention = new UserData();
        attention.setToUser(user);
        attention.setUser(currentUser);
        attention.save(baseActivity, new SaveListener() {

            @Override
            public void onSuccess() {
                mProgressBar.dismiss();
                ToastUtil.toast(R.string.like_success);
                menuNote.setIcon(R.drawable.music_added);
            }

            @Override
            public void onFailure(int code, String msg) {
                mProgressBar.dismiss();
                // On failure the icon is left as it was, so it still shows the user as not
                // followed.
                ToastUtil.toast(R.string.like_fail);
            }
        });
    }


}
