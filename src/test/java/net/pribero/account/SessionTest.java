/*
 * Checks what the splash screen does with a saved session: it repairs a user without a detail,
 * logs out a disabled account, and routes to home or to the mode-44 login. launch() starts the
 * splash, idles past its wait, and returns the screen it opened. Each test first launches with no
 * user, seeds or changes rows, and then launches again. Account.started() is called before a
 * launch so that its later list holds only that launch's starts. The last test logs out from
 * settings and checks that the session, the install id, the channels, the QQ flag and the drawer
 * name are all cleared.
 */
package net.pribero.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.SplashActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.util.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Restoring the session at start (the first-run guide is in start/LaunchTest). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static Activity launch() {
        Activity splash = Screens.start(new Intent(Seed.app(), SplashActivity.class));
        // Idles 3000 ms so the splash's delay runs out before the started screen is read.
        Screens.idle(3000);
        return Screens.next(splash);
    }


    @Test
    public void aRestoredUserWithoutDetailGetsOneAndGoesHome() {
        // This first launch runs before any user exists; the launch under test comes after the
        // user is signed up.
        launch();
        User user = new User();
        user.setUsername("13800000021");
        user.setMobilePhoneNumber("13800000021");
        user.setPassword("pw21");
        // Signs up a user with no detail, so the next launch must create one and link it.
        String id = Seed.signUp(user).getObjectId();

        assertEquals(MainActivity.class, launch().getClass());
        JSONObject row = Seed.row("_User", id);
        JSONObject detail = Seed.row("UserDetail", row.getJSONObject("detail").getString("objectId"));
        // The detail the launch creates has status, usertype and vvv all 0.
        assertEquals(0, (int) detail.getInteger("status"));
        assertEquals(0, (int) detail.getInteger("usertype"));
        assertEquals(0, (int) detail.getInteger("vvv"));
        // The launch also writes this installation's id and deviceType "android" onto the user
        // row.
        assertEquals(BmobInstallation.getInstallationId(Seed.app()), row.getString("installId"));
        assertEquals("android", row.getString("deviceType"));
        assertNotNull("the session stays", BmobUser.getCurrentUser(Seed.app(), User.class));
    }

    /** When the new detail cannot be linked (the session ended meanwhile) the launch goes on to login. */
    @Test
    public void aRestoredUserWhoseNewDetailCannotBeLinkedIsSentToLogin() {
        launch();
        User user = new User();
        user.setUsername("13800000023");
        user.setPassword("pw23");
        Seed.signUp(user);
        // Clears the started list so that get(0) below is the start from this launch.
        Account.started();
        Screens.start(new Intent(Seed.app(), SplashActivity.class));
        // Logging out after the splash starts but before it idles is what makes linking the new
        // detail fail.
        Seed.logout();
        Screens.idle(3000);
        assertEquals("更新用户失败", ShadowToast.getTextOfLatestToast());
        assertEquals(44, Account.modeOf(Account.started().get(0)));
    }

    @Test
    public void aDisabledAccountIsLoggedOutOfItsChannelsAndSentToLogin() {
        launch();
        User me = Seed.user("13800000022", "pw22", 0);
        PushManager.getInstance().addChannel("login");
        UserDetail off = new UserDetail();
        // Status 1 on the detail is what the launch treats as disabled.
        off.setStatus(1);
        Seed.update(off, me.getDetail().getObjectId());

        Activity next = launch();
        assertEquals(ProxyActivity.class, next.getClass());
        assertEquals(44, Account.modeOf(next.getIntent()));
        assertEquals("该账号已经被禁用，请联系客服", ShadowToast.getTextOfLatestToast());
        assertNull(BmobUser.getCurrentUser(Seed.app(), User.class));
        // The login channel added above is dropped, and only "user" remains.
        assertEquals(Arrays.asList("user"), Account.channels());
    }

    /** Offline the splash picture setting cannot be read; routing still waits for the fade and checks the account. */
    @Test
    public void offlineADisabledAccountIsStillSentToLoginOnly() {
        launch();
        User me = Seed.user("13800000024", "pw24", 0);
        UserDetail off = new UserDetail();
        off.setStatus(1);
        Seed.update(off, me.getDetail().getObjectId());
        // With the network off, the launch still checks the account and starts only the login
        // screen.
        Screens.online(false);
        Account.started();
        Screens.start(new Intent(Seed.app(), SplashActivity.class));
        Screens.idle(3000);
        java.util.List<Intent> started = Account.started();
        assertEquals(1, started.size());
        assertEquals(44, Account.modeOf(started.get(0)));
    }

    @Test
    public void loggingOutFromSettingsClearsTheUserItsChannelsAndTheQQAuthorisation() {
        // Tapping qq on the login screen leaves a current user, whose nick the drawer must show.
        Account.click(Account.open(44), R.id.qq);
        User me = BmobUser.getCurrentUser(Seed.app(), User.class);
        PushManager.getInstance().addChannel("user");
        PushManager.getInstance().addChannel("j_reward1");
        Account.started();
        Bundle args = new Bundle();
        args.putInt("pre_public", 0);
        // pre_public 0 in the intentData bundle opens home so the drawer shows the current user.
        Activity home = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", args));
        TextView drawerName = (TextView) home.findViewById(R.id.user_name);
        assertEquals(me.getNick(), drawerName.getText().toString());

        Activity settings = Account.open(39);
        Account.click(settings, R.id.ll_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Logging out needs the positive button of the confirm dialog; the idle lets the logout
        // finish.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(500);

        assertNull(BmobUser.getCurrentUser(Seed.app(), User.class));
        // The install id is set to an empty string, not removed.
        assertEquals("", Seed.row("_User", me.getObjectId()).getString("installId"));
        assertEquals(Arrays.asList("user"), Account.channels());
        assertFalse(Seed.app().getSharedPreferences("umeng_socialize_standin", 0).getBoolean("oauth_QQ", false));
        // The still-open home screen's drawer name is cleared too.
        assertEquals("the drawer shows nobody", "", drawerName.getText().toString());
        assertEquals(44, Account.modeOf(Account.started().get(0)));
    }
}
