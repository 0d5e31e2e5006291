/*
 * Drives the scripts tab (tab 3) of MainActivity and the script detail screen under Robolectric,
 * using works that Seed creates with first argument 2, plus one with argument 1 that must not
 * appear in the list. The tests check four things: what the list shows, that the loading view and
 * the pull-to-refresh spinner stop when Screens.online(false) makes queries fail, the header
 * pager, and the reload at login. They also check which usertype may open the full text, which
 * appears as an ACTION_VIEW intent on the script's videourl. The detail screen is opened through
 * ProxyActivity with intent_mode 64 and the script's objectId, and signedIn puts a UserDetail of a
 * chosen usertype into UserDetailManager's cache.
 */
package net.pribero.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.movie.script.MovieScriptNewFragment;
import net.pribero.movie.script.ScriptFragment;
import net.pribero.start.LaunchTest;
import net.pribero.widget.UserDetailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.bmob.v3.listener.DeleteListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing scripts and reading one (full text only for usertype 1 or the author). */
@RunWith(RobolectricTestRunner.class)
public class ScriptsTest {

    @Test
    public void browseScriptsAndReadOneAsTheAuthor() {
        User author = Seed.user("13800000011", "secret1", 0);
        // Usertype 0 is refused in fullTextAccessRule, so the full-text intent expected at the end
        // of this test rests on the reader being the author.
        signedIn(0);
        Movie script = Seed.work(2, "雨夜", author, null);
        script.setCustomType("悬疑");
        // The custom type is written back so the list row can show it as the tag checked below.
        FilmsTest.update(script);
        // A work of another type by the same author; the assertion below expects only the type-2
        // title in the list.
        Seed.work(1, "不是剧本", author, null);

        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        FilmsTest.tab(main, 3);
        Screens.idle(1000);
        // The list is found inside the ScriptFragment's own view, so the test reads the scripts
        // tab and not another tab's list.
        PullToRefreshListView list = (PullToRefreshListView) FilmsTest.find(main, ScriptFragment.class)
                .getView().findViewById(R.id.list);
        assertEquals(Arrays.asList("雨夜"), FilmsTest.titles(list));
        assertTrue(Screens.texts(main).contains("#悬疑#"));

        ListView rows = list.getRefreshableView();
        // Item positions count the list's header views, so the first script row is at
        // getHeaderViewsCount(), not 0.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = Screens.next(main);
        Screens.idle(500);
        assertTrue(Screens.fragments(detail).get(0) instanceof MovieScriptNewFragment);
        detail.findViewById(R.id.ll_script_detail).performClick();
        // Tapping the full-text entry starts an outside viewer; the intent's data must be the
        // script's videourl.
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals(script.getVideourl(), read.getDataString());
    }

    @Test
    public void aFailedPageQueryEndsTheLoadingViewAndTheSpinner() {
        Seed.work(2, "雨夜", Seed.user("13800000014", "secret1", 0), null);
        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        FilmsTest.tab(main, 3);
        // Going offline only 25 ms after the tab opens makes the first page query fail instead of
        // succeed.
        Screens.idle(25);
        Screens.online(false);
        Screens.idle(500);
        View tab = FilmsTest.find(main, ScriptFragment.class).getView();
        // After the failure the loading view must be gone and the empty-data view shown in its
        // place.
        assertEquals(View.GONE, tab.findViewById(R.id.loading_parant).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata).getVisibility());

        Screens.online(true);
        // A fresh MainActivity, opened online, gives a loaded list, so the next step tests a
        // failing refresh and not a failing first load.
        main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        FilmsTest.tab(main, 3);
        Screens.idle(1000);
        PullToRefreshListView list = (PullToRefreshListView) FilmsTest.find(main, ScriptFragment.class)
                .getView().findViewById(R.id.list);
        assertEquals(Arrays.asList("雨夜"), FilmsTest.titles(list));
        Screens.online(false);
        // Starts a pull-to-refresh while offline; the spinner must stop once the query fails.
        list.setRefreshing();
        Screens.idle(500);
        assertFalse(list.isRefreshing());
    }

    @Test
    public void aFailedHeaderRefreshEndsTheSpinnerAndKeepsThePagerWhole() {
        User author = Seed.user("13800000015", "secret1", 0);
        Reward contest = Seed.reward(2, "剧本大赛", 5, 10);
        for (String title : new String[]{"获奖一", "获奖二"}) {
            Movie winner = Seed.work(2, title, author, contest);
            // Marks both works as winners of the contest, so they belong in the header pager.
            winner.setWin(1L);
            FilmsTest.update(winner);
        }
        Movie top = Seed.work(2, "推荐", author, null);
        top.setRecommend(1L);
        FilmsTest.update(top);
        // The config row under key lastwin2 names this contest, which the header uses to find its
        // winners.
        LaunchTest.Config key = new LaunchTest.Config();
        key.key = "lastwin2";
        key.value = contest.getObjectId();
        Seed.save(key);
        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        FilmsTest.tab(main, 3);
        Screens.idle(1000);
        View tab = FilmsTest.find(main, ScriptFragment.class).getView();
        PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.list);
        // Three pages, matching the two seeded winners and the one recommended work.
        assertEquals(3, ((ViewPager) tab.findViewById(R.id.top_pager)).getAdapter().getCount());

        // Each of the three refreshes below makes a different header query fail, as the assertion
        // messages name.
        Screens.online(false);
        list.setRefreshing();
        Screens.idle(500);
        assertFalse("winners query failed", list.isRefreshing());

        Screens.online(true);
        list.setRefreshing();
        // Online for 75 ms lets the winners query pass, so the later recommended query is the one
        // that fails; the 4500 ms wait leaves time for the pager to go on scrolling if it did not
        // stop.
        Screens.idle(75);
        Screens.online(false);
        Screens.idle(4500);
        assertFalse("recommended query failed, pager went on scrolling", list.isRefreshing());

        Screens.online(true);
        // Deleting the contest while the config still names it makes the reward lookup fail. The
        // outcome of the delete is not needed, so both callbacks are empty, and the short idle
        // lets the posted callback run before the refresh.
        contest.delete(Seed.app(), new DeleteListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        Screens.idle(100);
        list.setRefreshing();
        Screens.idle(500);
        assertFalse("reward lookup failed", list.isRefreshing());
    }

    @Test
    public void theListReloadsAtLoginAfterItsViewCameBack() {
        User author = Seed.user("13800000016", "secret1", 0);
        Seed.work(2, "雨夜", author, null);
        // Logged out, so the later logIn is the event that must reload the list.
        Seed.logout();
        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        // Leaving the scripts tab and coming back gives the fragment a new view before the login
        // happens.
        for (int t : new int[]{3, 0, 3}) {
            FilmsTest.tab(main, t);
            Screens.idle(1000);
        }
        // Added after the list has loaded, so it can only appear if the list reloads at login.
        Seed.work(2, "新剧本", author, null);
        logIn("13800000016", "secret1");
        PullToRefreshListView list = (PullToRefreshListView) FilmsTest.find(main, ScriptFragment.class)
                .getView().findViewById(R.id.list);
        assertTrue(FilmsTest.titles(list).contains("新剧本"));
    }

    @Test
    public void fullTextAccessRule() {
        User author = Seed.user("13800000012", "secret1", 0);
        Movie script = Seed.work(2, "雨夜", author, null);

        // A second user, so the reader in the loop below is not the author.
        Seed.user("13800000013", "secret1", 0);
        for (int usertype : new int[]{0, 2, 4}) {
            signedIn(usertype);
            // A refused reader starts no intent, so readFullText gives a list holding null, and a
            // toast explains the refusal.
            assertEquals("usertype " + usertype, Arrays.asList((String) null), readFullText(script));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("暂时不开放剧本正文阅读"));
        }
        // Usertype 1 opens the full text although the reader is not the author.
        signedIn(1);
        assertEquals(Arrays.asList(script.getVideourl()), readFullText(script));

        Seed.logout();
        // Logged out, no intent starts and the toast asks the reader to log in.
        assertEquals(Arrays.asList((String) null), readFullText(script));
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailOpensWithoutAShareLinkSurvivesANewViewAndIgnoresAFooterTap() {
        Movie script = Seed.work(2, "雨夜", Seed.user("13800000017", "secret1", 0), null);
        // With the share link setting blank, the detail screen must still open and show the title.
        blankShareLink();
        Bundle b = new Bundle();
        b.putInt("intent_mode", 64);
        b.putString("Intent_object_id", script.getObjectId());
        Activity detail = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        // The assertion message lists every text on screen, which shows what the screen shows when
        // the title is missing.
        assertTrue(Screens.texts(detail).toString(), Screens.texts(detail).contains("雨夜"));
        recreateView(detail);
        ListView comments = (ListView) detail.findViewById(R.id.script_list);
        // The last position is the list's footer; tapping it must leave the comment bar hidden.
        comments.performItemClick(null, comments.getCount() - 1, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.commentll).getVisibility());
    }

    /** Logs in on the login screen, as the drawer's login entry opens it. */
    static void logIn(String phone, String password) {
        Bundle b = new Bundle();
        // Mode 44 with movie type 1 opens the login screen as the drawer does.
        b.putInt("intent_mode", 44);
        b.putInt("Intent_movie_type", 1);
        Activity login = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        ((TextView) login.findViewById(R.id.count)).setText(phone);
        ((TextView) login.findViewById(R.id.pw)).setText(password);
        login.findViewById(R.id.btn).performClick();
        // The idle time lets the login finish and its effects, such as a list reload, run before
        // the caller checks them.
        Screens.idle(1000);
    }

    /** The operator leaves the share link setting empty. */
    static void blankShareLink() {
        LaunchTest.Config blank = new LaunchTest.Config();
        blank.value = "";
        // Only the value field is set on the blank config object, and it is written to the row
        // with objectId config01.
        Seed.update(blank, "config01");
    }

    /** The screen's fragment loses its view and gets a new one, as on return from the back stack. */
    static void recreateView(Activity screen) {
        FragmentManager fm = ((FragmentActivity) screen).getSupportFragmentManager();
        Fragment f = Screens.fragments(screen).get(0);
        // Each commit is run at once, so the detach has destroyed the view before the attach
        // creates a new one.
        fm.beginTransaction().detach(f).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(f).commit();
        fm.executePendingTransactions();
        Screens.idle(500);
    }

    /** The detail the login leaves in the cache (the reader's UserDetail). */
    private static void signedIn(int usertype) {
        UserDetail detail = new UserDetail();
        detail.setUsertype(usertype);
        detail.setStatus(0);
        // Stands in for the login's own save of the reader's detail, so a test can change the
        // usertype without logging in again.
        UserDetailManager.getInstance().savaUserData(detail);
    }

    /** Opens the script as its list does, taps the full-text tab; returns the document opened (or null). */
    private static List<String> readFullText(Movie script) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", 64);
        b.putString("Intent_object_id", script.getObjectId());
        Activity detail = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        detail.findViewById(R.id.ll_script_detail).performClick();
        Intent read = shadowOf(detail).getNextStartedActivity();
        // The intent is null when the reader is refused, so its action is checked only when one
        // started.
        if (read != null) {
            assertEquals(Intent.ACTION_VIEW, read.getAction());
        }
        // A one-element list gives assertEquals a readable message, and a refusal shows as [null].
        return Arrays.asList(read == null ? null : read.getDataString());
    }
}
