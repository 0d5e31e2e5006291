/*
 * Hosts the movie home fragment, giving it the bundle from the launching intent, and turns each
 * later intent into a ReFlashEvent posted on EventBus. It also needs two Back presses within two
 * seconds to quit, and hands activity results to the social SSO handler.
 */
package net.pribero.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.bmob.v3.BmobUser;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;
import com.telleria.sfhcore.util.ToastUtil;

import de.greenrobot.event.EventBus;

import net.pribero.Constants;
import net.pribero.R;
import net.pribero.bean.User;
import net.pribero.event.ReFlashEvent;
import net.pribero.movie.MovieMainFragment;
import net.pribero.util.ShareManager;

public class MainActivity extends BaseActivity
{

    private Bundle mbundle;
    private long pressedTime;
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.update(this);

        currentUser = BmobUser.getCurrentUser(AppContext.getAppContext(), User.class);

        UmengUpdateAgent.update(this);
    }

    @Override
    public void addContainer()
    {
        MovieMainFragment movieMainFragment = new MovieMainFragment();
        // mbundle is set in initIntentData; if addContainer ran first, the fragment would get null
        // arguments.
        movieMainFragment.setArguments(mbundle);
        replaceFragment(R.id.activity_container, movieMainFragment, false);
    }

    @Override
    public void initIntentData(Bundle intentBundle)
    {
        super.initIntentData(intentBundle);
        mbundle = intentBundle;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The mode comes from the pre_public key of the intentData bundle and defaults to 0: 0
        // posts the home event, 9 the message event, and any other value, such as 3, the
        // logout-home event.
        int mode = intent.getBundleExtra("intentData").getInt("pre_public", 0);
        ReFlashEvent reFlashEvent = new ReFlashEvent();
        if (mode == 0)
        {
            reFlashEvent.type = Constants.EVENT_MOVIE_NORTH_VISIT_HOME;
        }
        else if (mode == 9)
        {
            reFlashEvent.type = Constants.EVENT_MOVIE_GOTO_MESSAGE;

        }
        else
        {
            reFlashEvent.type = Constants.EVENT_MOVIE_logout_visit_home;
        }

        EventBus.getDefault().post(reFlashEvent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Example: a press at t=0 records the time and shows the toast; a press at t=1500 exits; a
        // press at exactly t=2000 matches neither branch, so nothing happens and the earlier time
        // is kept.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 两秒内连按两次返回键退出
            if (pressedTime == 0
                    || ((System.currentTimeMillis() - pressedTime) > 2000))
            {
                pressedTime = System.currentTimeMillis();
                ToastUtil.toast(getResources().getString(R.string.string_exit_remind));
            }
            else if ((pressedTime > 0)
                    && (System.currentTimeMillis() - pressedTime < 2000))
            {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
            // Every key, Back or not, returns false without calling super.onKeyDown.
            return false;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler for this request code completes a pending social login; request codes
        // that are not SSO requests give null and are ignored.
        UMSsoHandler ssoHandler = ShareManager.mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }



}
