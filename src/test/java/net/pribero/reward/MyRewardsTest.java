/*
 * Robolectric tests for two screens that ProxyActivity opens by intent mode: the signed-in user's
 * joined rewards, split into film, script and music tabs, and the followed-topics list. Each test
 * seeds users, rewards and UserData rows through Seed, opens the screen with open, reads its lists
 * with rows or items, and follows a tap with tapAndCheck. The tests expect the most recently
 * seeded user to be the one signed in, so seeding order decides whose rows appear.
 */
package net.pribero.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.movie.mine.MyAttentionRewardFragment;
import net.pribero.movie.mine.MyRewardMovieListNewFragment;
import net.pribero.movie.mine.MyRewardMusicListNewFragment;
import net.pribero.movie.mine.MyRewardScriptListNewFragment;
import net.pribero.movie.reward.RewardDeitalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My joined rewards (code 67) and my followed topics (code 38). */
@RunWith(RobolectricTestRunner.class)
public class MyRewardsTest {

    /**
     * Puts the mode in a Bundle under "intentData", the way every ProxyActivity screen is launched
     * in these tests. The 500 ms idle gives the screen's queries time to answer before the caller
     * reads it.
     */
    private static Activity open(int code) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", code);
        Activity activity = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        return activity;
    }

    /**
     * A UserData row that links a user to a reward is what makes that user a joiner. The same row
     * type with setToUser marks a follow instead.
     */
    private static void join(User user, Reward reward) {
        UserData row = new UserData();
        row.setUser(user);
        row.setReward(reward);
        Seed.save(row);
    }

    /**
     * Keeps only Reward items, so header, footer or spacer positions holding anything else are
     * skipped, and indexes into the result count real rows only.
     */
    private static List<Reward> rows(ListView list) {
        List<Reward> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Reward) {
                out.add((Reward) list.getItemAtPosition(i));
            }
        }
        return out;
    }

    /**
     * Finds the tab's fragment by class, then unwraps its pull-to-refresh wrapper to reach the
     * inner ListView. RewardHomeTest.fragment fails the test if the tab isn't shown.
     */
    private static ListView list(Activity activity, Class<? extends android.support.v4.app.Fragment> tab) {
        return ((PullToRefreshListView) RewardHomeTest.fragment(activity, tab).getView().findViewById(R.id.list)).getRefreshableView();
    }

    /** Opens the row's reward as a tap would and checks what the detail gets. */
    private static void tapAndCheck(Activity from, ListView list, Reward expected) {
        // Clicks only the first Reward position, skipping non-reward rows. The view argument is
        // null and the id is simply the position.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Reward) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        // The tap must start ProxyActivity in mode 33 with the same extras that
        // RewardDetailTest.detail builds: the object id, and the reward type under "pre_public".
        Bundle args = shadowOf(from).peekNextStartedActivity().getBundleExtra("intentData");
        assertEquals(33, args.getInt("intent_mode"));
        assertEquals(expected.getObjectId(), args.getString("Intent_object_id"));
        assertEquals(expected.getType().intValue(), args.getInt("pre_public"));
        Activity detail = Screens.next(from);
        Screens.idle(500);
        RewardHomeTest.fragment(detail, RewardDeitalFragment.class);
        // Type 1 maps to the film label, 2 to the script label and any other value to music. A
        // type 3 reward, for example, must show "音乐作品要求" on its detail.
        String kind = expected.getType() == 1 ? "微电影" : expected.getType() == 2 ? "剧本" : "音乐";
        assertTrue(Screens.texts(detail).contains(kind + "作品要求"));
    }

    @Test
    public void myJoinedRewardsByKind() {
        // Another user joins a type 1 reward first, so the film tab must filter by user and still
        // hold exactly one row.
        Reward other = Seed.reward(1, "别人揭的榜", 3, 10);
        join(Seed.user("13800000081", "secret1", 0), other);
        // This user is created last, so it is the one signed in when the screen opens.
        User me = Seed.user("13800000082", "secret1", 0);
        Reward film = Seed.reward(1, "我的微电影榜", 3, 10);
        Reward script = Seed.reward(2, "我的剧本榜", 3, 10);
        Reward music = Seed.reward(3, "我的音乐榜", 3, 10);
        join(me, film);
        join(me, script);
        join(me, music);

        Activity mine = open(67);
        assertTrue(Screens.texts(mine).contains("我的榜单"));
        ListView films = list(mine, MyRewardMovieListNewFragment.class);
        assertEquals(1, rows(films).size());
        assertEquals(film.getObjectId(), rows(films).get(0).getObjectId());
        // list is called again for each check, so every lookup finds the fragment afresh instead
        // of reusing a view held from earlier.
        assertEquals(script.getObjectId(), rows(list(mine, MyRewardScriptListNewFragment.class)).get(0).getObjectId());
        assertEquals(1, rows(list(mine, MyRewardScriptListNewFragment.class)).size());
        tapAndCheck(mine, films, film);
        ((android.support.v4.view.ViewPager) mine.findViewById(R.id.pager)).setCurrentItem(2);
        // The music list is read only after the pager has moved to item 2 and idled, so that page
        // is showing when its fragment is looked up.
        Screens.idle(500);
        assertEquals(music.getObjectId(), rows(list(mine, MyRewardMusicListNewFragment.class)).get(0).getObjectId());

        // With nobody signed in, the joined list must show its nodata view instead of rows.
        Seed.logout();
        mine = open(67);
        assertEquals(View.VISIBLE, RewardHomeTest.fragment(mine, MyRewardMovieListNewFragment.class).getView().findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void myFollowedTopicsOpenTheirDetail() {
        User me = Seed.user("13800000091", "secret1", 0);
        Reward script = Seed.reward(2, "关注的剧本榜", 3, 10);
        join(me, script);
        // A UserData row with setToUser marks a follow of another user, and it sits beside the
        // join row of the same user.
        UserData follow = new UserData();
        follow.setUser(me);
        follow.setToUser(Seed.user("13800000092", "secret1", 0));
        Seed.save(follow);
        // The followed user was seeded after me and so became the signed-in one. Logging back in
        // as me, with an empty callback, restores me, and the 100 ms idle lets the login finish
        // before the screen opens.
        BmobUser.loginByAccount(Seed.app(), "13800000091", "secret1", new LogInListener<User>() {
            @Override
            public void done(User user, BmobException e) {
            }
        });
        Screens.idle(100);
        Activity topics = open(38);
        assertTrue(Screens.texts(topics).contains("我关注的主题"));
        ListView grid = (ListView) topics.findViewById(R.id.grid_view);
        // Me owns two UserData rows, but only the join row names a reward, so exactly one Reward
        // row must be shown.
        assertEquals(1, rows(grid).size());
        tapAndCheck(topics, grid, script);
    }

    /** More topics than one page (1000): stopping at the bottom, twice, loads the next page once. */
    @Test
    public void myFollowedTopicsLoadTheNextPageAtTheBottom() {
        User me = Seed.user("13800000093", "secret1", 0);
        Reward reward = Seed.reward(1, "关注的榜", 3, 10);
        SaveListener saved = new SaveListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };
        // Creates 1001 join rows for the same reward, one more than the page size of 1000, so the
        // first load fills exactly one page and leaves one row for the next.
        for (int i = 0; i < 1001; i++) {
            UserData row = new UserData();
            row.setUser(me);
            row.setReward(reward);
            // Saved directly, with a listener that ignores the outcome, so nothing here waits on
            // each save. The idle below gives the saves time before the screen opens.
            row.save(Seed.app(), saved);
        }
        Screens.idle(100);
        Activity topics = open(38);
        ListView grid = (ListView) topics.findViewById(R.id.grid_view);
        // items counts up to the first null item, which gives the rows loaded so far: 1000 after
        // the first page.
        assertEquals(1000, items(grid));

        // the user scrolls to the last row and stops there, twice, before the next page arrives
        for (int i = 0; i < grid.getCount(); i++) {
            // Scrolls one full list height per pass and repeats once per row, so the list ends at
            // its bottom.
            grid.scrollListBy(grid.getHeight());
        }
        Screens.idle(100);
        MyAttentionRewardFragment page = RewardHomeTest.fragment(topics, MyAttentionRewardFragment.class);
        // Two idle states go straight to the fragment's listener, as if the user stopped twice at
        // the bottom. The expected total of 1001, not 1002, holds only if the second stop doesn't
        // append the next page again.
        page.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        page.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.idle(300);
        assertEquals(1001, items(grid));
    }

    /**
     * Unlike rows, this doesn't filter by type. It counts positions from 0 up to the first null
     * item, so a non-null header would also be counted.
     */
    private static int items(ListView grid) {
        int n = 0;
        while (grid.getItemAtPosition(n) != null) {
            n++;
        }
        return n;
    }
}
