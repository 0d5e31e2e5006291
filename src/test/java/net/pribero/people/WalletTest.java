/*
 * Robolectric tests of the wallet in ProxyActivity: the balance, binding a phone, the withdrawal
 * form and its password confirmation, the account history, and the checks that stop a withdrawal.
 * Balances come from AccountHistory rows saved through entry, each holding a signed change in fee
 * and a running total in lastFee; entries reads them back to check what a withdrawal booked. Users
 * are made either by login, which goes through the login screen, or by userWithoutPhone. pick and
 * password act on the latest dialog, so each must follow the click that opens that dialog.
 */
package net.pribero.people;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.bean.WalletDetail;
import net.pribero.movie.login.MovieRegistByOtherFragment;
import net.pribero.movie.mine.WalletFragment;
import net.pribero.movie.mine.WalletListFragment;
import net.pribero.movie.mine.WalletSuccessFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wallet balance, a withdrawal and the account history, and the withdrawal rules. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** An entry of a user's account in the back end, as the operator books it. */
    public static class AccountHistory extends BmobObject {
        /**
         * uid holds the user's object id as plain text, and entries matches on it by equality.
         */
        public String uid;
        /**
         * fee is the signed change and lastFee the balance after it. For example, 100 then 50
         * gives lastFee 100 then 150, and the wallet shows ￥150.
         */
        public Integer fee;
        public Integer lastFee;
        public String type;
    }

    /** The balance is shown; with no phone bound the button binds one first, then leads to withdrawal. */
    @Test
    public void balanceAndBindingAPhone() {
        User me = userWithoutPhone("wx_user", "pw5678");
        entry(me, 100, 100, "悬赏奖金");
        entry(me, 50, 150, "悬赏奖金");
        Activity wallet = open(40);
        assertTrue(Screens.texts(wallet).toString(), Screens.texts(wallet).contains("￥150"));

        // Without a bound phone the button leads to the bind screen with
        // MovieRegistByOtherFragment, not to the withdrawal.
        wallet.findViewById(R.id.btn).performClick();
        Activity bind = Screens.next(wallet);
        PeopleTest.fragment(bind, MovieRegistByOtherFragment.class);
        text(bind, R.id.phone, "13900000001");
        // Requesting the code must log it under BmobSMS before smsCode reads it, hence the wait.
        bind.findViewById(R.id.valid_code).performClick();
        Screens.idle(300);
        text(bind, R.id.ed_code, smsCode());
        text(bind, R.id.pw, "pw5678");
        bind.findViewById(R.id.btn).performClick();
        Screens.idle(1000);
        assertTrue(ShadowToast.showedToast("绑定成功"));
        assertTrue(bind.isFinishing());

        // After binding, the same button opens the withdrawal form and passes the balance as the
        // string pre_money.
        wallet.findViewById(R.id.btn).performClick();
        Activity withdraw = Screens.next(wallet);
        PeopleTest.fragment(withdraw, WalletFragment.class);
        assertEquals("150", withdraw.getIntent().getBundleExtra("intentData").getString("pre_money"));
    }

    /** A withdrawal to a bank card, confirmed with the password, leads to the success screen. */
    @Test
    public void withdrawToABankCard() {
        User me = login("13800000020", "pw0020");
        entry(me, 150, 150, "悬赏奖金");
        Activity wallet = open(40);
        wallet.findViewById(R.id.btn).performClick();
        Activity form = Screens.next(wallet);

        form.findViewById(R.id.bamename).performClick();
        // bamename opens the choice dialog, and pick(1) takes its second row.
        pick(1);
        text(form, R.id.banknum, "6222000011112222");
        text(form, R.id.username, "张三");
        text(form, R.id.money, "60");
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) form.findViewById(R.id.money)).getInputType());
        text(form, R.id.phone, "13800000020");
        form.findViewById(R.id.next).performClick();
        password("pw0020");

        Activity done = Screens.next(form);
        PeopleTest.fragment(done, WalletSuccessFragment.class);
        List<String> texts = Screens.texts(done);
        // 6222000011112222 is the card, 60 the amount and 90 what is left of the 150.
        assertTrue(texts.toString(), texts.contains("6222000011112222") && texts.contains("60") && texts.contains("90"));
        assertTrue(form.isFinishing());
        assertEquals("￥90", ((TextView) wallet.findViewById(R.id.count)).getText().toString());
        // The withdrawal is expected as the second entry, after the seeded one, booked as -60.
        AccountHistory cash = entries(me).get(1);
        assertEquals(-60, (int) cash.fee);
        assertEquals("提现", cash.type);
    }

    /** After cancelling the confirmation and changing the amount, the confirmation shows the new amount. */
    @Test
    public void confirmationShowsTheAmountTypedLast() {
        login("13800000020", "pw0020");
        Activity form = open(41);
        form.findViewById(R.id.type).performClick();
        pick(0);
        text(form, R.id.banknum, "me@example.com");
        text(form, R.id.username, "张三");
        text(form, R.id.phone, "13800000020");
        // The first pass confirms 60 and cancels. The second must show ￥50元, so the dialog reads
        // the amount typed last rather than keeping 60.
        for (String amount : new String[]{"60", "50"}) {
            text(form, R.id.money, amount);
            form.findViewById(R.id.next).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("￥" + amount + "元", ((TextView) d.findViewById(R.id.money)).getText().toString());
            d.findViewById(R.id.cancle).performClick();
        }
    }

    /** The wallet's menu opens the account history, newest entry first. */
    @Test
    public void accountHistory() {
        User me = login("13800000020", "pw0020");
        entry(me, 100, 100, "悬赏奖金");
        entry(me, -30, 70, "提现");
        Activity wallet = open(40);
        Toolbar bar = (Toolbar) wallet.findViewById(R.id.toolBar);
        // The first toolbar menu item opens the history.
        wallet.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, bar.getMenu().getItem(0));
        Screens.idle(300);
        Activity history = Screens.next(wallet);
        ListAdapter rows = PeopleTest.items(PeopleTest.fragment(history, WalletListFragment.class).getView());
        assertEquals(2, rows.getCount());
        WalletDetail first = (WalletDetail) rows.getItem(0);
        // The newest entry is first: the -30 withdrawal leaving 70 comes before the 100 credit,
        // even though it was saved second.
        assertEquals("提现 -30 70", first.getType() + " " + first.getFee() + " " + first.getLastFee());
    }

    /** The checks before a withdrawal: no balance, no stored password, wrong password, fee over the balance. */
    @Test
    public void withdrawalRules() {
        User me = login("13800000020", "pw0020");
        Activity wallet = open(40);
        wallet.findViewById(R.id.btn).performClick();
        Screens.idle(100);
        // With no entries the button gives 余额不足 and starts no screen.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(wallet));

        entry(me, 50, 50, "悬赏奖金");
        // open(41) goes straight to the form, with a balance of 50.
        Activity form = open(41);
        form.findViewById(R.id.type).performClick();
        pick(0);
        // Row 0 of the type dialog sets the account kind to 支付宝账户, so banknum takes an email
        // address here.
        assertEquals("支付宝账户", ((TextView) form.findViewById(R.id.bank)).getText().toString());
        text(form, R.id.banknum, "me@example.com");
        text(form, R.id.username, "张三");
        text(form, R.id.money, "80");
        text(form, R.id.phone, "13800000020");
        form.findViewById(R.id.next).performClick();
        // A wrong password gives a toast and leaves the confirmation dialog open for another try.
        password("wrong");
        assertEquals("密码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The right password still fails because 80 is over the balance of 50. No screen starts,
        // and only the seeded entry remains.
        password("pw0020");
        assertEquals("提取失败", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.next(form));
        assertEquals(1, entries(me).size());

        // Blanking the value stored under pre_key_pw is the case the method's doc calls no stored
        // password.
        net.pribero.util.SPHelper.getInstance().saveData("pre_key_pw", "");
        Activity again = open(41);
        text(again, R.id.banknum, "6222000011112222");
        text(again, R.id.username, "张三");
        text(again, R.id.money, "20");
        text(again, R.id.phone, "13800000020");
        again.findViewById(R.id.bamename).performClick();
        pick(0);
        again.findViewById(R.id.next).performClick();
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static Activity open(int code) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", code);
        Activity a = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(300);
        return a;
    }

    /** Signs up, then logs in on the login screen (which keeps the password check's digest). */
    private static User login(String phone, String pw) {
        // The user is signed up, logged out, then logged in on the screen with intent_mode 44 and
        // Intent_movie_type 1. The returned user is whoever BmobUser reports as current after the
        // 500 wait.
        Seed.user(phone, pw, 0);
        Seed.logout();
        Bundle b = new Bundle();
        b.putInt("intent_mode", 44);
        b.putInt("Intent_movie_type", 1);
        Activity a = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        text(a, R.id.count, phone);
        text(a, R.id.pw, pw);
        a.findViewById(R.id.btn).performClick();
        Screens.idle(500);
        return cn.bmob.v3.BmobUser.getCurrentUser(Seed.app(), User.class);
    }

    /** A user signed up without a phone number (as after a third-party sign-in). */
    private static User userWithoutPhone(String name, String pw) {
        // The detail is saved first so the new user can point to it; the name serves as both
        // username and nick, and no phone is set.
        UserDetail detail = new UserDetail();
        detail.setUsertype(0);
        detail.setStatus(0);
        detail.setVvv(0);
        Seed.save(detail);
        User user = new User();
        user.setUsername(name);
        user.setPassword(pw);
        user.setNick(name);
        user.setDetail(detail);
        return Seed.signUp(user);
    }

    private static void entry(User user, int fee, int lastFee, String type) {
        AccountHistory e = new AccountHistory();
        e.uid = user.getObjectId();
        e.fee = fee;
        e.lastFee = lastFee;
        e.type = type;
        Seed.save(e);
    }

    /**
     * Starts empty and is filled only in onSuccess, so a failed or late query reads as no entries.
     */
    private static List<AccountHistory> entries(User user) {
        BmobQuery<AccountHistory> q = new BmobQuery<>();
        q.addWhereEqualTo("uid", user.getObjectId());
        final List<AccountHistory> out = new ArrayList<>();
        q.findObjects(Seed.app(), new FindListener<AccountHistory>() {
            @Override
            public void onSuccess(List<AccountHistory> list) {
                out.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        Screens.idle(100);
        return out;
    }

    /**
     * Casts the view to EditText, so the id must name one on that activity.
     */
    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Picks a row of the choice dialog that is showing. */
    private static void pick(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.reg_city);
        // Clicks a laid-out child of the dialog's reg_city list, so position must be among its
        // visible rows.
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.idle(100);
    }

    /** Types the password into the confirmation dialog and confirms. */
    private static void password(String pw) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.pw)).setText(pw);
        d.findViewById(R.id.ok).performClick();
        Screens.idle(300);
    }

    private static String smsCode() {
        // Reads only the first BmobSMS log line and takes the digits after code; assertTrue fails
        // if none are found.
        Matcher m = Pattern.compile("code (\\d+)").matcher(ShadowLog.getLogsForTag("BmobSMS").get(0).msg);
        assertTrue(m.find());
        return m.group(1);
    }
}
