/*
 * Upload tab of the main screen. onCreateView sends the three entry views to onClick. onResume
 * sets the toolbar title and makes the navigation icon post a ReFlashEvent on EventBus that
 * toggles the side menu, chosen at tap time from QQSliddingMenu.mIsOpen. onClick first lets
 * isCloseSlier use up the tap, then reads the Bmob current user and either calls gotoLogin or
 * opens ProxyActivity with the intent_mode that matches the view id.
 */
package net.pribero.movie.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bmob.v3.BmobUser;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.android.AppContext;
import net.pribero.android.BaseFragment;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;
import net.pribero.widget.QQSliddingMenu;

/**
 * Upload tab of the main screen: three entries open the film (59), script (58) and music (60)
 * upload screens. Without a logged-in user they open the login screen instead. While the side
 * menu is open a tap only closes it.
 */
public class UploaderMainFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.movie_upload_main, container, false);
        rootView.findViewById(R.id.ll_upload_movie).setOnClickListener(this);
        rootView.findViewById(R.id.ll_upload_script).setOnClickListener(this);
        rootView.findViewById(R.id.ll_upload_music).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolBar.setTitle("上传");
        mToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.tab_head));
        // The navigation icon opens the side menu, or closes it when it is open.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReFlashEvent reFlashEvent = new ReFlashEvent();
                reFlashEvent.type = QQSliddingMenu.mIsOpen ? Constants.EVENT_TAB_CLOSE_SLIME : Constants.EVENT_TAB_OPEN_SLIME;
                EventBus.getDefault().post(reFlashEvent);
            }
        });
    }

    @Override
    public boolean isShowBackButton() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Checked before the login test, so a tap made while the menu is open never reaches login
        // or upload.
        if (isCloseSlier()) {
            return;
        }
        // The current user is read on every tap, so a login done elsewhere takes effect without
        // reopening this tab.
        User currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);
        if (currentUser == null) {
            gotoLogin();
            return;
        }
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_upload_movie:
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_movie_upload);
                break;
            case R.id.ll_upload_script:
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_script_upload);
                break;
            case R.id.ll_upload_music:
                bundle.putInt(Constants.intent_mode, Constants.proxy_movie_music_upload);
                break;
        }
        goToOthers(ProxyActivity.class, bundle);
    }

    /**
     * When the side menu is open, posts type 4 to close it and returns true.
     */
    private boolean isCloseSlier() {
        // Closing the menu wins over any tap action. Only the close event is posted here; the flag
        // itself is not changed in this class.
        if (QQSliddingMenu.mIsOpen) {
            ReFlashEvent reFlashEvent = new ReFlashEvent();
            reFlashEvent.type = Constants.EVENT_TAB_CLOSE_SLIME;
            EventBus.getDefault().post(reFlashEvent);
            return true;
        }
        return false;
    }

    /**
     * Opens the login screen by the same ProxyActivity route as the upload screens, with a
     * different intent_mode.
     */
    private void gotoLogin() {
        Bundle bundle = new Bundle();
        bundle.putInt("Intent_movie_type", 1);
        bundle.putInt(Constants.intent_mode, Constants.proxy_movie_login);
        goToOthers(ProxyActivity.class, bundle);
    }
}
