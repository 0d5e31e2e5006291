/*
 * Walks the register and reset-password screens that are reached from the login screen (mode 44)
 * and checks the stored user, the preferences, the push channels and the screens that are started.
 * Registration takes its code from Account.smsCode() after valid_code is tapped. The tests follow
 * the screen's validation order one field at a time, so each toast shows which check fired. A
 * failed registration must leave no current user and no extra UserDetail row.
 */
package net.pribero.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.bean.User;
import net.pribero.util.MD5;
import net.pribero.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.bmob.v3.BmobUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registering with an SMS code and an identity, and resetting a forgotten password by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static String wrongCode() {
        // Returns a code that always differs from the real one: 111111 when the real code is
        // 000000, and 000000 otherwise.
        return "000000".equals(Account.smsCode()) ? "111111" : "000000";
    }

    @Test
    public void aNewUserRegistersAsACompanyWithAnSmsCode() {
        Activity login = Account.open(44);
        Account.click(login, R.id.regit);
        // Taking the screen started from login shows that regit opens mode 45.
        Activity regist = Screens.next(login);
        assertEquals(45, Account.modeOf(regist.getIntent()));
        Account.click(regist, R.id.ll_company);
        Account.type(regist, R.id.phone, "13800000041");
        // valid_code is tapped before Account.smsCode() is read and typed in.
        Account.click(regist, R.id.valid_code);
        Account.type(regist, R.id.ed_code, Account.smsCode());
        Account.type(regist, R.id.pw, "pw41");
        Account.click(regist, R.id.btn);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        User me = BmobUser.getCurrentUser(Seed.app(), User.class);
        assertEquals("13800000041", me.getUsername());
        assertEquals("13800000041", me.getMobilePhoneNumber());
        // Choosing ll_company gives the new UserDetail usertype 2.
        assertEquals(2, (int) Seed.row("UserDetail", me.getDetail().getObjectId()).getInteger("usertype"));
        // The preference keeps the MD5 of the plain password, not the password itself.
        assertEquals(MD5.string2MD5("pw41"), SPHelper.getInstance().getStringData("pre_key_pw", ""));
        assertTrue(Account.channels().contains("login"));
        Intent home = Account.started().get(0);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Home is started with pre_public 0 inside the intentData bundle.
        assertEquals(0, home.getBundleExtra("intentData").getInt("pre_public", -1));
        assertTrue(regist.isFinishing());
        assertTrue("the login screen closes on the user change", login.isFinishing());
    }

    @Test
    public void registeringNeedsEveryFieldTheAgreementARightCodeAndAFreePhone() {
        Seed.user("13800000042", "pw42", 0);
        Seed.logout();
        // Counts the detail rows first, so the rollback after the duplicate phone can be checked.
        int details = Seed.rows("UserDetail").size();
        Activity regist = Account.open(45);
        // The expected toasts come in the screen's order: phone, password, code, agreement, code
        // correctness, phone already taken.
        Account.click(regist, R.id.btn);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        Account.type(regist, R.id.phone, "13800000042");
        Account.click(regist, R.id.btn);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        Account.type(regist, R.id.pw, "pw43");
        Account.click(regist, R.id.btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        Account.click(regist, R.id.valid_code);
        Account.type(regist, R.id.ed_code, wrongCode());
        ((CheckBox) regist.findViewById(R.id.cb)).setChecked(false);
        Account.click(regist, R.id.btn);
        assertEquals("请选择用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) regist.findViewById(R.id.cb)).setChecked(true);
        Account.click(regist, R.id.btn);
        assertEquals("验证验证码错误", ShadowToast.getTextOfLatestToast());
        Account.type(regist, R.id.ed_code, Account.smsCode());
        Account.click(regist, R.id.btn);
        assertEquals("该手机号已经被注册", ShadowToast.getTextOfLatestToast());
        assertNull(BmobUser.getCurrentUser(Seed.app(), User.class));
        // The UserDetail made for the attempt is deleted again, so the count returns to its
        // earlier value.
        assertEquals("the new detail is deleted again", details, Seed.rows("UserDetail").size());
        assertFalse(regist.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetBySmsAndTheNewOneLogsIn() {
        Seed.user("13800000044", "old44", 0);
        Seed.logout();
        Activity login = Account.open(44);
        Account.click(login, R.id.login_forget);
        Activity reset = Screens.next(login);
        // login_forget opens mode 56 for the reset.
        assertEquals(56, Account.modeOf(reset.getIntent()));
        Account.type(reset, R.id.phone, "13800000044");
        Account.click(reset, R.id.valid_code);
        Account.type(reset, R.id.pw, "new44");
        // A wrong code makes the password change fail and leaves the old password in place.
        Account.type(reset, R.id.ed_code, wrongCode());
        Account.click(reset, R.id.btn);
        assertEquals("修改密码失败", ShadowToast.getTextOfLatestToast());
        Account.type(reset, R.id.ed_code, Account.smsCode());
        Account.click(reset, R.id.btn);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // Logging in again with the new password on a fresh login screen shows the reset reached
        // the stored user.
        Activity again = Account.open(44);
        Account.type(again, R.id.count, "13800000044");
        Account.type(again, R.id.pw, "new44");
        Account.click(again, R.id.btn);
        assertEquals("13800000044", BmobUser.getCurrentUser(Seed.app(), User.class).getUsername());
    }
}
