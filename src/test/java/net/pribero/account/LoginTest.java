/*
 * Robolectric tests that drive the login screen, which is ProxyActivity opened with screen code
 * 44, and the phone-binding screen, which uses code 51. Each test seeds its own back-end rows
 * through Seed, then types and taps through the Account helpers. The outcome is read from several
 * places: the current Bmob user, the stored rows, SPHelper preferences, the latest toast and the
 * intents the screens started. Seed.user logs the new user in, so the tests log out before using
 * the form.
 */
package net.pribero.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.util.MD5;
import net.pribero.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Logging in with a password, browsing as a guest, and logging in with QQ and then binding a phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Opens the login screen and fills both fields without tapping, so a test can change a field
     * or the checkbox before it submits.
     */
    private static Activity login(String account, String password) {
        Activity activity = Account.open(44);
        Account.type(activity, R.id.count, account);
        Account.type(activity, R.id.pw, password);
        return activity;
    }

    @Test
    public void aUserLogsInWithPhoneAndPasswordAndTheFormRemembersThem() {
        Seed.user("13800000031", "pw31", 4);
        // Seeding left this user logged in, so the login must start from no current user.
        Seed.logout();
        Activity activity = login("13800000031", "pw31");
        ((CheckBox) activity.findViewById(R.id.cb)).setChecked(true);
        Account.click(activity, R.id.btn);

        assertEquals("13800000031", BmobUser.getCurrentUser(Seed.app(), User.class).getUsername());
        // The preference is expected to hold the MD5 of the typed password, not the plain text.
        assertEquals(MD5.string2MD5("pw31"), SPHelper.getInstance().getStringData("pre_key_pw", ""));
        assertTrue(Account.channels().contains("login"));
        // The home intent is expected to carry pre_public 1 in its intentData bundle.
        Intent home = Account.started().get(0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getBundleExtra("intentData").getInt("pre_public"));
        assertTrue(activity.isFinishing());

        Seed.logout();
        // After logout the login screen opens again and should refill both fields and the box from
        // what the checked login saved.
        Activity again = Account.open(44);
        assertEquals("13800000031", ((TextView) again.findViewById(R.id.count)).getText().toString());
        assertEquals("pw31", ((TextView) again.findViewById(R.id.pw)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb)).isChecked());
    }

    @Test
    public void emptyFieldsAWrongPasswordAndADisabledAccountStayOnTheLoginScreen() {
        User me = Seed.user("13800000032", "pw32", 0);
        Seed.logout();
        // The account field is empty while the password is set, so only the empty-account message
        // can appear.
        Activity activity = login("", "pw32");
        Account.click(activity, R.id.btn);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        Account.type(activity, R.id.count, "13800000032");
        Account.type(activity, R.id.pw, "");
        Account.click(activity, R.id.btn);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        Account.type(activity, R.id.pw, "wrong");
        Account.click(activity, R.id.btn);
        assertEquals("用户名或者密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(BmobUser.getCurrentUser(Seed.app(), User.class));
        // The default "x" makes this require an empty string to be stored; a missing key would
        // fail the check.
        assertEquals("the unchecked box keeps no password", "", SPHelper.getInstance().getStringData("pre_password", "x"));

        // Only status is set on this detail, so the update writes status 1 onto the seeded user's
        // detail row and leaves its other fields alone.
        UserDetail off = new UserDetail();
        off.setStatus(1);
        Seed.update(off, me.getDetail().getObjectId());
        Account.type(activity, R.id.pw, "pw32");
        Account.click(activity, R.id.btn);
        assertEquals("该账号已经被禁用，请联系客服", ShadowToast.getTextOfLatestToast());
        assertNull(BmobUser.getCurrentUser(Seed.app(), User.class));
        assertFalse(activity.isFinishing());
        // A refused login starts no screen at all.
        assertTrue(Account.started().isEmpty());
    }

    @Test
    public void aGuestGoesHomeWithoutAnAccount() {
        // Nothing is seeded here: the guest button needs no account.
        Activity activity = Account.open(44);
        Account.click(activity, R.id.go_btn);
        assertEquals(MainActivity.class.getName(), Account.started().get(0).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(BmobUser.getCurrentUser(Seed.app(), User.class));
    }

    @Test
    public void aQQLoginMakesAnAccountThatBindsAFreePhoneWithAnSmsCode() {
        // This user takes 13800000033, so binding that number later must be refused as already
        // registered.
        Seed.user("13800000033", "pw33", 0);
        Seed.logout();
        Account.click(Account.open(44), R.id.qq);
        User me = BmobUser.getCurrentUser(Seed.app(), User.class);
        assertTrue(me.getNick(), me.getNick().startsWith("qq_"));
        assertEquals(0, (int) Seed.row("UserDetail", me.getDetail().getObjectId()).getInteger("status"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        List<Intent> started = Account.started();
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        // The second started intent is the binding screen, code 51, which the test then starts
        // itself.
        assertEquals(51, Account.modeOf(started.get(1)));

        Activity bind = Screens.start(started.get(1));
        Account.click(bind, R.id.ll_vip);
        Account.type(bind, R.id.phone, "13800000033");
        Account.click(bind, R.id.valid_code);
        Account.type(bind, R.id.pw, "pw34");
        // This picks a code that cannot match the one sent. If the sent code is 483920, it types
        // 000000; only a sent 000000 makes it type 111111.
        Account.type(bind, R.id.ed_code, "000000".equals(Account.smsCode()) ? "111111" : "000000");
        Account.click(bind, R.id.btn);
        assertEquals("验证验证码错误", ShadowToast.getTextOfLatestToast());
        // smsCode reads the last six characters of the latest BmobSMS log line.
        Account.type(bind, R.id.ed_code, Account.smsCode());
        Account.click(bind, R.id.btn);
        assertEquals("该手机号已经被注册", ShadowToast.getTextOfLatestToast());

        // Runs the main looper for a full minute before the code button is tapped again for the
        // second number.
        Screens.idle(60000);
        Account.type(bind, R.id.phone, "13800000034");
        Account.click(bind, R.id.valid_code);
        Account.type(bind, R.id.ed_code, Account.smsCode());
        Account.click(bind, R.id.btn);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // The user's stored row should now hold the new phone and password, and the detail's
        // usertype should be 4.
        JSONObject row = Seed.row("_User", me.getObjectId());
        assertEquals("13800000034", row.getString("mobilePhoneNumber"));
        assertEquals("pw34", row.getString("password"));
        assertEquals(4, (int) Seed.row("UserDetail", me.getDetail().getObjectId()).getInteger("usertype"));
        assertEquals(MD5.string2MD5("pw34"), SPHelper.getInstance().getStringData("pre_key_pw", ""));
    }

    /** When the user's detail cannot be updated (the operator removed it) binding stops with a message. */
    @Test
    public void bindingAPhoneTellsWhenTheDetailCannotBeUpdated() {
        Account.click(Account.open(44), R.id.qq);
        UserDetail gone = BmobUser.getCurrentUser(Seed.app(), User.class).getDetail();
        // The listener ignores the outcome, so the test does not check that the row was deleted.
        gone.delete(Seed.app(), new cn.bmob.v3.listener.DeleteListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // Opens the binding screen directly by code instead of following the intent the QQ login
        // started.
        Activity bind = Account.open(51);
        Account.type(bind, R.id.phone, "13800000035");
        Account.click(bind, R.id.valid_code);
        Account.type(bind, R.id.pw, "pw35");
        Account.type(bind, R.id.ed_code, Account.smsCode());
        Account.click(bind, R.id.btn);
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());
        // On failure the binding screen stays open.
        assertFalse(bind.isFinishing());
    }
}
