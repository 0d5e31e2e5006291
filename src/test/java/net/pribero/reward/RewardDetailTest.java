/*
 * Robolectric tests for a reward's detail screen, which ProxyActivity opens in mode 33. The tests
 * seed users and rewards through Seed, add join rows with join, open the screen with detail, and
 * read the bottom bar with buttons. buttons reduces the bar to "cancel", the label of its single
 * action button, or "none". After each action the tests check the toast, the bar's new state, the
 * join rows stored on the server through joins, and the extras of the next started activity
 * through nextArgs. Rewards are seeded with different last two Seed.reward arguments, and each
 * combination is paired with the bar state it must produce.
 */
package net.pribero.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.AwardItem;
import net.pribero.bean.Config;
import net.pribero.bean.Movie;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.bean.UserPrize;
import net.pribero.movie.login.MovieLoginFragment;
import net.pribero.movie.reward.IAttentionListFragment;
import net.pribero.movie.script.MovieScriptNewFragment;
import net.pribero.movie.upload.MovieUploadFragment;
import net.pribero.movie.works.WarksUploadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reward's detail: joining, cancelling, submitting, who joined; and the time windows behind the buttons. */
@RunWith(RobolectricTestRunner.class)
public class RewardDetailTest {

    /** Opens the detail as the home list does (ProxyActivity 33 with the id and the type). */
    private static Activity detail(Reward reward) {
        // Builds the same extras that a tap on a home or my-rewards row sends: the mode, the
        // object id, and the type under "pre_public". The 500 ms idle lets the detail load before
        // any assertion runs.
        Bundle b = new Bundle();
        b.putInt("intent_mode", 33);
        b.putString("Intent_object_id", reward.getObjectId());
        b.putInt("pre_public", reward.getType());
        Activity activity = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        return activity;
    }

    /**
     * Returns the row from Seed.save so the caller can keep it. The saved UserData row is what
     * makes the user a joiner.
     */
    private static UserData join(User user, Reward reward) {
        UserData row = new UserData();
        row.setUser(user);
        row.setReward(reward);
        return Seed.save(row);
    }

    /** What the detail's bottom bar offers: join, cancel (with upload), upload, or none. */
    private static String buttons(Activity detail) {
        // This check runs first, so when the cancel group and the action button are both visible
        // the result is "cancel". With only R.id.other visible, the result is its label: "确认揭榜"
        // before joining, or "上传作品" in the upload phase.
        if (detail.findViewById(R.id.can_cancle).getVisibility() == View.VISIBLE) {
            return "cancel";
        }
        if (detail.findViewById(R.id.other).getVisibility() == View.VISIBLE) {
            return ((TextView) detail.findViewById(R.id.upload_desc)).getText().toString();
        }
        return "none";
    }

    /**
     * Reads the stored join rows rather than the screen, so the UI state can be compared with what
     * the server holds.
     */
    private static List<UserData> joins(Reward reward) {
        final List<UserData> out = new ArrayList<>();
        BmobQuery<UserData> q = new BmobQuery<>();
        q.addWhereEqualTo("reward", reward);
        // The callback fills the list, so the list is returned only after the idle below. A query
        // error becomes a test failure through the AssertionError.
        q.findObjects(Seed.app(), new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                out.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        Screens.idle(100);
        return out;
    }

    private static Bundle nextArgs(Activity from) {
        return shadowOf(from).peekNextStartedActivity().getBundleExtra("intentData");
    }

    @Test
    public void viewDetailWithWinnersAndJoiners() {
        User author = Seed.user("13800000021", "secret1", 0);
        Reward reward = Seed.reward(1, "校园短片悬赏", 3, 10);
        Movie script = Seed.work(2, "获奖剧本", author, reward);
        AwardItem award = new AwardItem();
        // The award's name is set by reflection through RewardHomeTest.set. The prize then ties
        // together the reward, the work, the award, the author and a comment text.
        RewardHomeTest.set(award, "name", "一等奖");
        Seed.save(award);
        UserPrize prize = new UserPrize();
        prize.setReward(reward);
        prize.setMovie(script);
        prize.setAward(award);
        prize.setMovieUser(author);
        prize.setIntro("评委评语");
        Seed.save(prize);
        join(author, reward);
        join(Seed.user("13800000022", "secret1", 0), reward);

        Activity detail = detail(reward);
        List<String> texts = Screens.texts(detail);
        // Each expected string must appear on screen as a whole text. These include the two dates
        // the reward reports and, for type 1, the kind label "微电影作品要求".
        for (String s : new String[]{"校园短片悬赏", "￥1000", "主办方", "原创", "三分钟以内", reward.getJoinEndTime(),
                reward.getUploadEndTime(), "微电影作品要求", "获奖作品"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.like_grid_layout);
        // Two joins give three children, one more than the joiners. Likewise one join gives two
        // children in joinAReward, and seven give eight in seeWhoJoinedThroughTheMoreCell.
        assertEquals(3, grid.getChildCount());

        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.list)).getRefreshableView();
        int row = 0;
        // Scans for the first UserPrize row past any other items, then selects it so its texts are
        // on screen when they are read again.
        while (!(list.getItemAtPosition(row) instanceof UserPrize)) {
            row++;
        }
        list.setSelection(row);
        Screens.idle(100);
        texts = Screens.texts(detail);
        for (String s : new String[]{"一等奖", "获奖剧本", "评委评语"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
        // Tapping the prize opens the prized work itself: the next activity carries the script's
        // id and shows the script fragment.
        list.performItemClick(null, row, row);
        assertEquals(script.getObjectId(), nextArgs(detail).getString("Intent_object_id"));
        Activity work = Screens.next(detail);
        RewardHomeTest.fragment(work, MovieScriptNewFragment.class);
    }

    @Test
    public void joinAReward() {
        User me = Seed.user("13800000031", "secret1", 0);
        Reward reward = Seed.reward(2, "剧本悬赏", 3, 10);
        Activity detail = detail(reward);
        // The user hasn't joined and the reward is seeded with 3 and 10, so the single button
        // offers to join.
        assertEquals("确认揭榜", buttons(detail));

        // Joining through the button makes me a joiner. The toast confirms it, the bar switches to
        // "cancel", one stored row names me, and the grid grows to two children.
        detail.findViewById(R.id.other).performClick();
        Screens.idle(300);
        assertEquals("揭榜成功", ShadowToast.getTextOfLatestToast());
        assertEquals("cancel", buttons(detail));
        assertEquals(me.getObjectId(), joins(reward).get(0).getUser().getObjectId());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.like_grid_layout)).getChildCount());
    }

    @Test
    public void cancelJoining() {
        User me = Seed.user("13800000041", "secret1", 0);
        Reward reward = Seed.reward(3, "音乐悬赏", 3, 10);
        join(me, reward);
        Activity detail = detail(reward);
        assertEquals("cancel", buttons(detail));

        // Cancelling deletes the join row: the bar returns to the join label and no stored row
        // remains for the reward.
        detail.findViewById(R.id.cancel).performClick();
        Screens.idle(300);
        assertEquals("取消揭榜", ShadowToast.getTextOfLatestToast());
        assertEquals("确认揭榜", buttons(detail));
        assertEquals(0, joins(reward).size());
    }

    @Test
    public void submitAWorkBeforeTheJoinDeadlineAndInTheUploadWindow() {
        User me = Seed.user("13800000051", "secret1", 0);
        // A joined reward seeded with 3 and 10 shows the cancel group. Its R.id.upload button
        // starts mode 59, passes the Reward serialized under "Intent_Object", and opens
        // MovieUploadFragment.
        Reward early = Seed.reward(1, "还能揭榜的悬赏", 3, 10);
        join(me, early);
        Activity detail = detail(early);
        detail.findViewById(R.id.upload).performClick();
        Bundle args = nextArgs(detail);
        assertEquals(59, args.getInt("intent_mode"));
        assertEquals(early.getObjectId(), ((Reward) args.getSerializable("Intent_Object")).getObjectId());
        RewardHomeTest.fragment(Screens.next(detail), MovieUploadFragment.class);

        // Seeded with -1 and 5 and joined, the bar offers only "上传作品". That button starts mode 34
        // instead and opens WarksUploadFragment, which shows the reward's title.
        Reward late = Seed.reward(2, "上传期的悬赏", -1, 5);
        join(me, late);
        detail = detail(late);
        assertEquals("上传作品", buttons(detail));
        detail.findViewById(R.id.other).performClick();
        args = nextArgs(detail);
        assertEquals(34, args.getInt("intent_mode"));
        assertEquals(late.getObjectId(), ((Reward) args.getSerializable("Intent_Object")).getObjectId());
        Activity upload = Screens.next(detail);
        RewardHomeTest.fragment(upload, WarksUploadFragment.class);
        assertTrue(Screens.texts(upload).contains("上传期的悬赏"));
        // Opening the upload screen adds no join row, so the count stays at the one seeded above.
        assertEquals(1, joins(late).size());
    }

    @Test
    public void buttonsFollowTheTimeWindowsAndStatus() {
        User me = Seed.user("13800000061", "secret1", 0);
        // The cases are checked in turn. Seeded with -1 and 5 and not joined, the bar gives
        // "none"; the same reward joined gives the upload label. Seeded with -5 and -1 and joined,
        // it gives "none". Status 1 set by RewardHomeTest.finish gives "none" both before and
        // after joining, even with 3 and 10.
        assertEquals("none", buttons(detail(Seed.reward(1, "揭榜已截止", -1, 5))));
        Reward between = Seed.reward(1, "上传期", -1, 5);
        join(me, between);
        assertEquals("上传作品", buttons(detail(between)));
        Reward over = Seed.reward(1, "上传已截止", -5, -1);
        join(me, over);
        assertEquals("none", buttons(detail(over)));
        Reward finished = Seed.reward(1, "已完成", 3, 10);
        RewardHomeTest.finish(finished);
        assertEquals("none", buttons(detail(finished)));
        join(me, finished);
        assertEquals("none", buttons(detail(finished)));
    }

    @Test
    public void shareWithoutAShareLinkSettingOrBeforeTheRewardLoads() {
        Seed.user("13800000081", "secret1", 0);
        // The setting stored under "config02" is overwritten with an empty value, and the detail
        // must still load and show the title.
        Config link = new Config();
        RewardHomeTest.set(link, "value", "");
        Seed.update(link, "config02");
        Reward reward = Seed.reward(1, "无分享链接的悬赏", 3, 10);
        assertTrue(Screens.texts(detail(reward)).contains("无分享链接的悬赏"));

        Reward gone = Seed.reward(1, "已撤下的悬赏", 3, 10);
        // The reward is deleted before its detail opens, so the menu item is selected on a screen
        // whose reward never loaded. The test only requires that the activity doesn't finish.
        gone.delete(Seed.app(), new DeleteListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        Activity detail = detail(gone);
        Toolbar bar = (Toolbar) detail.findViewById(R.id.toolBar);
        // Selects the toolbar item the way the framework dispatches an options-menu choice.
        detail.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, bar.getMenu().findItem(R.id.menu_like));
        Screens.idle(300);
        assertFalse(detail.isFinishing());
    }

    @Test
    public void loggedOutUserIsSentToLoginToJoin() {
        // With nobody signed in, the join label still shows. Its button starts mode 44 with
        // "Intent_movie_type" 1 and opens the login fragment, and no join row is stored.
        Reward open = Seed.reward(1, "开放的悬赏", 3, 10);
        Seed.logout();
        Activity detail = detail(open);
        assertEquals("确认揭榜", buttons(detail));
        detail.findViewById(R.id.other).performClick();
        Bundle args = nextArgs(detail);
        assertEquals(44, args.getInt("intent_mode"));
        assertEquals(1, args.getInt("Intent_movie_type"));
        RewardHomeTest.fragment(Screens.next(detail), MovieLoginFragment.class);
        assertEquals(0, joins(open).size());

        // A logged-out user sees "none" for a reward seeded with -1 and 5, the same as a signed-in
        // user who hasn't joined.
        assertEquals("none", buttons(detail(Seed.reward(1, "截止的悬赏", -1, 5))));
    }

    @Test
    public void seeWhoJoinedThroughTheMoreCell() {
        Reward reward = Seed.reward(1, "热门悬赏", 3, 10);
        // Seeds seven users with distinct numbers, ending in 0 to 6, and each joins once.
        for (int i = 0; i < 7; i++) {
            join(Seed.user("1380000007" + i, "secret1", 0), reward);
        }
        Activity detail = detail(reward);
        ViewGroup grid = (ViewGroup) detail.findViewById(R.id.like_grid_layout);
        // Seven joins give eight children, and the child at index 7 is the one that opens the full
        // list.
        assertEquals(8, grid.getChildCount());
        grid.getChildAt(7).performClick();
        Bundle args = nextArgs(detail);
        // The joiners list opens as ProxyActivity mode 57, with the reward type 1 under
        // "pre_public".
        assertEquals(57, args.getInt("intent_mode"));
        assertEquals(1, args.getInt("pre_public"));
        Activity joiners = Screens.next(detail);
        Screens.idle(500);
        RewardHomeTest.fragment(joiners, IAttentionListFragment.class);
        List<String> texts = Screens.texts(joiners);
        // Both the list title and a joiner's nickname must appear among the screen texts.
        assertTrue(texts.toString(), texts.contains("揭榜列表") && texts.contains("nick0070"));
        ListView list = ((PullToRefreshListView) joiners.findViewById(R.id.list)).getRefreshableView();
        int users = 0;
        // Only UserData items are counted, so header or footer rows are left out, and all seven
        // joiners must be listed.
        for (int i = 0; i < list.getCount(); i++) {
            users += list.getItemAtPosition(i) instanceof UserData ? 1 : 0;
        }
        assertEquals(7, users);
    }
}
