/*
 * Application object that, at start, sets up preferences, user details, directories, the Bmob
 * cache directory and the non-test config flag, then exposes itself through a static getter. It
 * also owns logout, which clears the Bmob session, the saved coordinates, the push channel and the
 * social OAuth grant in that order, and it can write this device's installation id onto a user
 * record.
 */
package net.pribero.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import com.bmob.BmobConfiguration;
import com.bmob.BmobPro;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.telleria.sfhcore.CoreApplication;

import net.pribero.bean.User;
import net.pribero.config.Config;
import net.pribero.util.PathUtil;
import net.pribero.util.PushManager;
import net.pribero.util.SPHelper;
import net.pribero.util.ShareManager;
import net.pribero.widget.UserDetailManager;

public class AppContext extends CoreApplication
{
    public static final String PREFERENCE_NAME = "_sharedinfo";

    /**
     * getAppContext returns null until onCreate reaches the assignment of this field.
     */
    private static AppContext mAppContext;

    NotificationManager mNotificationManager;

    private SPHelper mSpUtil;
    /**
     * setLatitude writes this same literal key, to the default shared preferences rather than to a
     * file named by PREFERENCE_NAME.
     */
    public final String PREF_LATITUDE = "latitude";
    // 纬度
    private String latitude = "";
    public final String PREF_LONGTITUDE = "longtitude";
    // 经度
    private String longtitude = "";

    @Override
    public void onCreate()
    {
        super.onCreate();
        init();
        mAppContext = this;

        SPHelper.getInstance().init(this);
        UserDetailManager.getInstance().initUserDetail(this);
        PathUtil.getInstance().initDirs(null, "camera", this);

        BmobConfiguration config = new BmobConfiguration.Builder(this).customExternalCacheDir("movie").build();
        BmobPro.getInstance(this).initConfig(config);
        Config.getInstance(this).isTest = false;
    }

    public static AppContext getAppContext()
    {
        return mAppContext;
    }

    private void init()
    {
    }

    public NotificationManager getNotificationManager()
    {
        // Looked up once, then cached for later calls.
        if (mNotificationManager == null)
        {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return mNotificationManager;
    }

    public void logout()
    {

        BmobUser.logOut(this);

        // Null goes through the same commit path, so the cached field is cleared only if the write
        // commits.
        setLatitude(null);
        setLongtitude(null);
        PushManager.getInstance().clearChannel();
        // Runs last; its callbacks are empty, so a failed OAuth removal does not affect the steps
        // before it.
        logoutAuto();
    }

    public void setLatitude(String lat)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously and returns whether it succeeded; on false the in-memory
        // value keeps its old content.
        if (preferences.edit().putString("latitude", lat).commit())
        {
            this.latitude = lat;
        }
    }

    public void setLongtitude(String lon)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.edit().putString("longtitude", lon).commit())
        {
            this.longtitude = lon;
        }
    }

    public void setInstallId(String UserId)
    {
        // Only installId and deviceType are set on this fresh object, so the update touches just
        // those fields of the record with id UserId; the empty callbacks ignore the outcome.
        User user = new User();
        user.setInstallId(BmobInstallation.getInstallationId(getAppContext()));
        user.setDeviceType("android");
        user.update(getAppContext(), UserId, new UpdateListener()
        {

            @Override
            public void onSuccess()
            {

            }

            @Override
            public void onFailure(int i, String s)
            {

            }
        });
    }

    public void logoutAuto()
    {
        ShareManager.loginController.deleteOauth(this, ShareManager.currentPlatform, new SocializeListeners.SocializeClientListener()
        {
            @Override
            public void onStart()
            {

            }

            @Override
            public void onComplete(int status, SocializeEntity entity)
            {
            }
        });
    }

}
