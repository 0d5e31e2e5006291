/*
 * Builds the movie section's main screen: five tabs plus a slide-out side menu showing the
 * logged-in user and shortcut entries. addTabs creates the tabs, registers for EventBus events and
 * binds to NatureService, and onDestroy undoes both. initSlide and setUserInfo fill the side menu,
 * and every menu entry and the avatar launch ProxyActivity with an intent_mode that picks the
 * screen. ReFlashEvent posts open or close the menu, refresh user info, switch tabs or show the
 * message badge, and leaving the music tab stops NatureService playback.
 */
package net.pribero.movie;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.music.MusicFragment;
import net.pribero.movie.reward.RewardMainFragment;
import net.pribero.movie.script.ScriptFragment;
import net.pribero.movie.upload.UploaderMainFragment;
import net.pribero.movie.works.WorksListFragment;
import net.pribero.service.NatureService;
import net.pribero.util.SPHelper;
import net.pribero.widget.QQSliddingMenu;
import net.pribero.widget.UserDetailManager;

public class MovieMainFragment extends AbsMovieTabFragment implements View.OnClickListener {

    /**
     * Side menu container; only the event handler opens and closes it.
     */
    private QQSliddingMenu mQQSliddingMenu;

    private ImageView tagImageView;
    private SimpleDraweeView ivPic;
    private TextView userName;
    private TextView city;

    private TextView myWorks, myCollect, myWallet, mySettin, myCallBack,mybang,mymessage;
    private TextView loginTips;
    /**
     * Snapshot taken in setUserInfo. onClick uses it to choose between login and the user's own
     * screens, so it is only as fresh as the last setUserInfo call.
     */
    private User currentUser;

    /**
     * Badge view inside the music tab item, looked up in addTabs.
     */
    private View tipsView;

    @Override
    protected void addTabs() {
        // The order of these calls fixes the tab order: home, works, upload, script, then music.
        addTab(initTabView(R.drawable.main_tab_home_selector, R.string.tab_home), RewardMainFragment.class, null);
        addTab(initTabView(R.drawable.main_tab_work_selector, R.string.tab_movie), WorksListFragment.class, null);
        addTab(initTabView(R.drawable.main_tab_send_selector, R.string.tab_sort), UploaderMainFragment.class, null);
        addTab(initTabView(R.drawable.main_tab_script_select, R.string.tab_sort), ScriptFragment.class, null);
        // The music tab view is kept in a local so its message badge can be looked up before the
        // view is handed to addTab.
        View messageView=initTabView(R.drawable.main_tab_music_selector, R.string.tab_message);
        tipsView=messageView.findViewById(R.id.message);
        addTab(messageView, MusicFragment.class, null);
        // Registering and binding here pairs with onDestroy, which undoes both. Events posted
        // before this call are not received.
        EventBus.getDefault().register(this);
        connectToNatureService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // natureBinder is set only once onServiceConnected has run, so unbinding is skipped if the
        // connection never completed.
        if(natureBinder!=null){
            baseActivity.unbindService(serviceConnection);
        }
    }

    @Override
    protected void initSlide(View view) {

        ivPic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
        userName = (TextView) view.findViewById(R.id.user_name);
        city = (TextView) view.findViewById(R.id.city);

        myWorks = (TextView) view.findViewById(R.id.my_works);
        myCollect = (TextView) view.findViewById(R.id.my_collect);
        myWallet = (TextView) view.findViewById(R.id.my_wallet);
        mySettin = (TextView) view.findViewById(R.id.my_settin);
        myCallBack = (TextView) view.findViewById(R.id.my_callback);
        mybang = (TextView) view.findViewById(R.id.my_bang);
        mymessage = (TextView) view.findViewById(R.id.my_message);
        loginTips = (TextView) view.findViewById(R.id.login_tips);
        tagImageView = (ImageView) view.findViewById(R.id.tag);
        mQQSliddingMenu = (QQSliddingMenu) view.findViewById(R.id.qqsm);

        initListener();

        // getArguments() must be non-null here. With mode 0, the stored preference decides whether
        // setTabChange(1) is called, and it defaults to true. Any other mode always calls it.
        // Example: a fresh install with mode 0 has no stored value, reads true and switches.
        int mode = getArguments().getInt("pre_public", 0);
        if (mode == 0) {
            if (SPHelper.getInstance().getBoolData("pre_setting_movie_pro", true)) {
                setTabChange(1);
            }
        } else {
            setTabChange(1);
        }
    }

    @Override
    protected void setUserInfo() {
        // The user is re-read on every call, including each EVENT_REFASH, so login and logout show
        // up without recreating the fragment.
        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        // Both views are made visible first so that an earlier logged-out call that hid them does
        // not leave them hidden after a later login.
        city.setVisibility(View.VISIBLE);
        tagImageView.setVisibility(View.VISIBLE);
        if (currentUser == null) {
            // The same resource URI is used as the avatar fallback below when a logged-in user has
            // no avatar.
            ivPic.setImageURI(Uri.parse("res://net.lzbang/2130837676"));
            userName.setText("");
            city.setVisibility(View.GONE);
            tagImageView.setVisibility(View.GONE);
            loginTips.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(currentUser.getAvatar())) {
                ivPic.setImageURI(Uri.parse(currentUser.getAvatar()));
            } else {
                ivPic.setImageURI(Uri.parse("res://net.lzbang/2130837676"));
            }
            // The display name falls back to the username when no nick is set.
            if (TextUtils.isEmpty(currentUser.getNick())) {
                userName.setText(currentUser.getUsername());
            } else {
                userName.setText(currentUser.getNick());
            }
            String scity = "";
            // An empty resume city shows as empty text, but the city view stays visible.
            if (TextUtils.isEmpty(currentUser.getResume_city())) {
                scity = "";
            } else {
                scity = currentUser.getResume_city();
            }
            city.setText(scity);
            UserDetail userDetail = UserDetailManager.getInstance().getUserDetail();
            if (userDetail != null) {
                // A missing usertype counts as 0. Types 0, 2 and 4 map to badges, and any other
                // value leaves whatever image the tag view already had. No user detail at all also
                // leaves it unchanged.
                int usertype = 0;
                if (userDetail.getUsertype() != null) {
                    usertype = userDetail.getUsertype();
                }
                switch (usertype) {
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

            loginTips.setVisibility(View.GONE);
        }
    }

    /**
     * Every side-menu entry, the avatar and the login tip share this fragment's onClick.
     */
    private void initListener() {
        myWorks.setOnClickListener(this);
        myCollect.setOnClickListener(this);
        myWallet.setOnClickListener(this);
        mySettin.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        loginTips.setOnClickListener(this);
        myCallBack.setOnClickListener(this);
        mybang.setOnClickListener(this);
        mymessage.setOnClickListener(this);
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Leaving the music tab stops any running playback
                if(!"MusicFragment".equals(tabId)){
                    // Playback stops only when the binder is connected and playing, and then
                    // EVENT_MUSIC_PLAY is posted so other subscribers can refresh their play
                    // state. Nothing is posted if playback was already stopped.
                    if(natureBinder!=null){
                        if(natureBinder.isPlaying()){
                            natureBinder.stopPlay();
                            ReFlashEvent play=new ReFlashEvent();
                            play.type=Constants.EVENT_MUSIC_PLAY;
                            EventBus.getDefault().post(play);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears all seven entries to transparent, then paints the one with the given id green, so at
     * most one entry is highlighted. An id that matches no entry leaves all of them cleared.
     */
    private void changeBgView(int id) {

        myWorks.setBackgroundColor(getResources().getColor(R.color.transparent));
        myCollect.setBackgroundColor(getResources().getColor(R.color.transparent));
        myWallet.setBackgroundColor(getResources().getColor(R.color.transparent));
        mySettin.setBackgroundColor(getResources().getColor(R.color.transparent));
        mybang.setBackgroundColor(getResources().getColor(R.color.transparent));
        mymessage.setBackgroundColor(getResources().getColor(R.color.transparent));
        myCallBack.setBackgroundColor(getResources().getColor(R.color.transparent));

        switch (id) {
            case R.id.my_message:
                mymessage.setBackgroundColor(getResources().getColor(R.color.movie_green));
                break;
            case R.id.my_works:
                myWorks.setBackgroundColor(getResources().getColor(R.color.movie_green));
                break;
            case R.id.my_collect:
                myCollect.setBackgroundColor(getResources().getColor(R.color.movie_green));
                break;
            case R.id.my_bang:
                mybang.setBackgroundColor(getResources().getColor(R.color.movie_green));
                break;
            case R.id.my_wallet:
                myWallet.setBackgroundColor(getResources().getColor(R.color.movie_green));
                break;
            case R.id.my_callback:
                myCallBack.setBackgroundColor(getResources().getColor(R.color.movie_green));
                break;
            case R.id.my_settin:
                mySettin.setBackgroundColor(getResources().getColor(R.color.movie_green));
                break;
        }
    }

    /**
     * Inflates one tab indicator with the given icon and label. The null parent leaves the view
     * unattached until addTab uses it.
     */
    private View initTabView(int imageResource, int springResource) {
        View view = LayoutInflater.from(baseActivity).inflate(R.layout.main_tab_item, null);
        ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
        TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
        iv_tab.setImageResource(imageResource);
        tv_tab.setText(springResource);
        return view;
    }

    @Override
    public void menuListener(MenuItem item) {

    }

    @Override
    public void initBackButton() {
        // Back closes the whole hosting activity instead of popping this fragment.
        baseActivity.finish();
    }

    @Override
    public boolean isUseToolBar() {
        return false;
    }

    /**
     * Only stores the binder. natureBinder stays null until the service connects, and both places
     * that use it check for null.
     */
    private ServiceConnection serviceConnection=new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            natureBinder=(NatureService.NatureBinder)service;
        }
    };

    private void connectToNatureService(){
        Intent service=new Intent(baseActivity,NatureService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running and keeps it alive
        // while this binding lasts.
        baseActivity.bindService(service,serviceConnection,baseActivity.BIND_AUTO_CREATE);

    }
    private NatureService.NatureBinder natureBinder;

    @Override
    public void onClick(View v) {
        // intent_mode selects the ProxyActivity screen. login_tips always opens login, and the
        // works, collect and wallet entries fall back to it when nobody is logged in. Message,
        // bang, callback and settings send their mode whether or not a user is logged in.
        switch (v.getId()) {
            // The avatar opens the user's own info when logged in and login otherwise. Unlike the
            // menu entries, it does not change the highlight.
            case R.id.iv_pic:

                Bundle bundle = new Bundle();
                if (currentUser == null) {
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);
                } else {
                    bundle.putInt(Constants.intent_mode, Constants.proxy_movie_mine_info);
                }
                goToOthers(ProxyActivity.class, bundle);
                break;
            case R.id.login_tips:
                Bundle bundle1 = new Bundle();
                bundle1.putInt(Constants.intent_mode, Constants.proxy_movie_login);
                goToOthers(ProxyActivity.class, bundle1);
                break;
            case R.id.my_message:
                // The highlight is set before the screen opens, marking this entry in the menu.
                changeBgView(v.getId());
                Bundle bundle7 = new Bundle();
                bundle7.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_PUSH_MESSAGE);
                goToOthers(ProxyActivity.class, bundle7);
                break;
            case R.id.my_works:
                changeBgView(v.getId());
                Bundle bundle2 = new Bundle();
                if (currentUser == null) {
                    bundle2.putInt(Constants.intent_mode, Constants.proxy_movie_login);
                } else {
                    bundle2.putInt(Constants.intent_mode, Constants.proxy_movie_my_works);
                }
                goToOthers(ProxyActivity.class, bundle2);
                break;

            case R.id.my_collect:
                changeBgView(v.getId());
                Bundle bundle3 = new Bundle();
                if (currentUser == null) {
                    bundle3.putInt(Constants.intent_mode, Constants.proxy_movie_login);
                } else {
                    bundle3.putInt(Constants.intent_mode, Constants.proxy_movie_my_collect);
                }
                goToOthers(ProxyActivity.class, bundle3);

                break;
            case R.id.my_bang:
                changeBgView(v.getId());
                Bundle bundle6 = new Bundle();
                bundle6.putInt(Constants.intent_mode, Constants.PROXY_MOVIE_REWARD);
                goToOthers(ProxyActivity.class, bundle6);
                break;

            case R.id.my_wallet:
                changeBgView(v.getId());
                Bundle bundle4 = new Bundle();
                if (currentUser == null) {
                    bundle4.putInt(Constants.intent_mode, Constants.proxy_movie_login);
                } else {
                    bundle4.putInt(Constants.intent_mode, Constants.proxy_movie_my_count);
                }
                goToOthers(ProxyActivity.class, bundle4);
                break;
            case R.id.my_callback:
                changeBgView(v.getId());
                Bundle bundle5 = new Bundle();
                bundle5.putInt(Constants.intent_mode, Constants.proxy_movie_callback);
                goToOthers(ProxyActivity.class, bundle5);

                break;
            case R.id.my_settin:
                changeBgView(v.getId());
                Bundle bundle9 = new Bundle();
                bundle9.putInt(Constants.intent_mode, Constants.proxy_movie_my_setting);
                goToOthers(ProxyActivity.class, bundle9);
                break;
        }

    }


    @Subscribe
    public void onEventMainThread(ReFlashEvent reFlashEvent) {
        // Each event type is compared against the constants in turn, and types not listed here are
        // ignored. EVENT_REFASH rebuilds the side menu through setUserInfo.
        if (Constants.EVENT_TAB_OPEN_SLIME == reFlashEvent.type) {
            mQQSliddingMenu.openMenu();
        } else if (Constants.EVENT_REFASH == reFlashEvent.type) {
            setUserInfo();
        } else if (Constants.EVENT_TAB_CLOSE_SLIME == reFlashEvent.type) {
            mQQSliddingMenu.closeMenu();
        }else if (Constants.EVENT_MOVIE_logout_visit_home == reFlashEvent.type) {
            setTabChange(1);
        }else if(Constants.EVENT_MOVIE_NORTH_VISIT_HOME == reFlashEvent.type){
            setTabChange(0);
        }else if(Constants.EVENT_MOVIE_MESSAGE == reFlashEvent.type){
            // This only shows the badge; nothing in this class hides it again.
            tipsView.setVisibility(View.VISIBLE);
        }else if(Constants.EVENT_MOVIE_GOTO_MESSAGE == reFlashEvent.type){
            setTabChange(3);
        }
    }
}
