/*
 * Robolectric tests for the reward home shown inside MainActivity, and for the launch advert
 * dialog. home starts MainActivity on tab 0. The tests find the banner pager and the film, script
 * and music list pages by fragment class through fragment, which the other reward tests also use.
 * Paging is driven through scrollToEnd, which calls the list fragment's scroll listener directly.
 * Adverts are seeded with ad, with field values set by reflection through set, and the tests check
 * which launches show the dialog.
 */
package net.pribero.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TabHost;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.adapter.MovieRewardPageAdapter;
import net.pribero.android.MainActivity;
import net.pribero.bean.AdService;
import net.pribero.bean.Movie;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.movie.reward.AbsHomeListFragment;
import net.pribero.movie.reward.MusicListFragment;
import net.pribero.movie.reward.RewardDeitalFragment;
import net.pribero.movie.reward.RewardListFragment;
import net.pribero.movie.reward.ScriptListFragment;
import net.pribero.movie.script.MovieScriptNewFragment;
import net.pribero.util.SPHelper;
import net.pribero.widget.AdevDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The reward home (banner, typed pages, paging) and the launch advert. */
@RunWith(RobolectricTestRunner.class)
public class RewardHomeTest {

    /** The home as tab 0 of MainActivity (the pref keeps the works tab from being chosen). */
    static Activity home() {
        SPHelper.getInstance().saveData("pre_setting_movie_pro", false);
        Bundle b = new Bundle();
        // The preference is written before MainActivity starts, so it is already stored when the
        // launch reads it. "pre_public" 0 travels in the same "intentData" bundle that the
        // ProxyActivity screens use.
        b.putInt("pre_public", 0);
        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        return main;
    }

    /** The operator marks the reward finished (status 1). */
    static void finish(Reward reward) {
        // The tests treat status 1 as finished. Such a reward is left out of the banner and leaves
        // the detail with no buttons.
        reward.setStatus(1);
        Seed.update(reward, null);
    }

    /**
     * Returns the first shown fragment that is an instance of cls, so a subclass also matches.
     * When none is found, the assertion names the class and describes the screen.
     */
    static <T extends Fragment> T fragment(Activity activity, Class<T> cls) {
        for (Fragment f : Screens.fragments(activity)) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown in " + Screens.describe(activity));
    }

    /** The rewards a home page's list holds (the spacer header carries none). */
    private static int rows(Fragment page, int type) {
        // Each home page's list has the id R.id.scroll. Every non-null item must be a Reward of
        // the given type, so a reward on the wrong page fails here. A null item is the spacer
        // header and isn't counted, and if the list has no rows the type is never checked.
        ListView list = (ListView) page.getView().findViewById(R.id.scroll);
        int n = 0;
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o != null) {
                assertEquals(type, ((Reward) o).getType().intValue());
                n++;
            }
        }
        return n;
    }

    @Test
    public void browseHomeAndOpenABannerReward() {
        // Seeds eight rewards in all: one finished film, three films, three scripts and one music.
        finish(Seed.reward(1, "已结束的悬赏", -5, -1));
        for (int i = 0; i < 3; i++) {
            Seed.reward(1, "微电影悬赏" + i, 3, 10);
            Seed.reward(2, "剧本悬赏" + i, 3, 10);
        }
        Seed.reward(3, "音乐悬赏", 3, 10);
        Activity main = home();

        // The finished reward still counts on the film page, which gives 4; the script and music
        // pages give 3 and 1.
        assertEquals(4, rows(fragment(main, RewardListFragment.class), 1));
        assertEquals(3, rows(fragment(main, ScriptListFragment.class), 2));
        assertEquals(1, rows(fragment(main, MusicListFragment.class), 3));

        ViewPager banner = (ViewPager) main.findViewById(R.id.top_pager);
        MovieRewardPageAdapter pages = (MovieRewardPageAdapter) banner.getAdapter();
        // Seven open rewards exist, yet the banner holds 5. Each of them must have status 0, which
        // keeps the finished reward out.
        assertEquals(5, pages.getCount());
        for (Reward r : pages.getDataList()) {
            assertEquals(0, r.getStatus().intValue());
        }
        // Clicks the view tagged with the banner's current reward. That must open its detail,
        // showing its title and its kind label, mapped as in MyRewardsTest.
        Reward shown = pages.getDataList().get(banner.getCurrentItem());
        banner.findViewWithTag(shown).performClick();
        Activity detail = Screens.next(main);
        Screens.idle(500);
        fragment(detail, RewardDeitalFragment.class);
        assertTrue(Screens.texts(detail).contains(shown.getTitle()));
        String kind = shown.getType() == 1 ? "微电影" : shown.getType() == 2 ? "剧本" : "音乐";
        assertTrue(Screens.texts(detail).contains(kind + "作品要求"));
    }

    @Test
    public void listPagesTenAtATimeUntilNoneAreLeft() {
        // Twelve rewards against a page of ten. The first load gives 10, one scroll to the end
        // adds the remaining 2 for a total of 12, and a further scroll adds none and shows the
        // no-data toast.
        for (int i = 0; i < 12; i++) {
            Seed.reward(1, "悬赏" + i, 3, 10);
        }
        Activity main = home();
        RewardListFragment page = fragment(main, RewardListFragment.class);
        ListView list = (ListView) page.getView().findViewById(R.id.scroll);
        assertEquals(10, rows(page, 1));

        scrollToEnd(page, list);
        assertEquals(12, rows(page, 1));

        scrollToEnd(page, list);
        assertEquals("已经没有数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(page, 1));
    }

    @Test
    public void returningToTheRewardTabShowsEachRewardOnce() {
        for (int i = 0; i < 3; i++) {
            Seed.reward(1, "微电影悬赏" + i, 3, 10);
        }
        Seed.reward(2, "剧本悬赏", 3, 10);
        Seed.reward(3, "音乐悬赏", 3, 10);
        Activity main = home();
        // Switching to tab 1 and back must not load the home into the same pages a second time.
        // The spinner stays hidden, the banner still holds 5 rewards (3 + 1 + 1), and the film
        // page shows 3, not 6.
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        Screens.idle(500);
        tabs.setCurrentTab(0);
        Screens.idle(500);

        assertFalse(main.findViewById(R.id.loading_parant).isShown());
        assertEquals(5, ((ViewPager) main.findViewById(R.id.top_pager)).getAdapter().getCount());
        RewardListFragment films = fragment(main, RewardListFragment.class);
        assertTrue(films.getView().isShown());
        assertEquals(3, rows(films, 1));
        assertEquals(1, rows(fragment(main, ScriptListFragment.class), 2));
        assertEquals(1, rows(fragment(main, MusicListFragment.class), 3));
    }

    @Test
    public void homeWithoutNetworkStopsLoadingAndScrollsSafely() {
        Seed.reward(1, "悬赏", 3, 10);
        // The network is off before launch. The loading view must still hide, and a scroll stop on
        // each page must leave that page empty without throwing.
        Screens.online(false);
        Activity main = home();
        assertFalse(main.findViewById(R.id.loading_parant).isShown());
        for (Class<? extends AbsHomeListFragment> cls : Arrays.asList(RewardListFragment.class, ScriptListFragment.class, MusicListFragment.class)) {
            AbsHomeListFragment page = fragment(main, cls);
            ListView list = (ListView) page.getView().findViewById(R.id.scroll);
            ((AbsListView.OnScrollListener) page).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Passing type 1 for all three pages is harmless here: rows checks the type only of
            // the rows it finds, and none may exist.
            assertEquals(0, rows(page, 1));
        }
    }

    @Test
    public void leavingBeforeTheRewardsArriveDoesNotCrash() {
        Seed.reward(1, "悬赏", 3, 10);
        SPHelper.getInstance().saveData("pre_setting_movie_pro", false);
        // Called here in place of Screens.start, because Robolectric's controller drives the
        // activity through its whole lifecycle instead.
        Screens.services();
        Bundle b = new Bundle();
        b.putInt("pre_public", 0);
        // Setup, pause, stop and destroy run back to back, before the rewards query can answer.
        // After the idle, no late callback may have shown a dialog.
        Robolectric.buildActivity(MainActivity.class, new Intent(Seed.app(), MainActivity.class).putExtra("intentData", b))
                .setup().pause().stop().destroy();
        Screens.idle(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The user flings to the last row and the list comes to rest. */
    private static void scrollToEnd(RewardListFragment page, ListView list) {
        // Selecting the last position moves the list to its end, and the idle lets layout settle
        // so the visible positions reflect the move.
        list.setSelection(list.getCount() - 1);
        Screens.idle(100);
        // The visible count is last minus first plus one; for example, first 8 and last 11 give 4.
        // It is passed along with the total count, as a real scroll would report them.
        page.onScroll(list, list.getFirstVisiblePosition(), list.getLastVisiblePosition() - list.getFirstVisiblePosition() + 1, list.getCount());
        // Then sends the idle state, as when a fling comes to rest, and the 300 ms idle lets any
        // next page arrive.
        page.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.idle(300);
    }

    private static AdService ad(long start, long end, String action) {
        // Builds an advert of type 1 and status 1, with its window given as epoch milliseconds
        // stored as strings, and saves it.
        AdService ad = new AdService();
        set(ad, "type", 1);
        set(ad, "status", 1);
        set(ad, "start", String.valueOf(start));
        set(ad, "end", String.valueOf(end));
        set(ad, "action", action);
        set(ad, "picurl", "file:///sdcard/ad.jpg");
        return Seed.save(ad);
    }

    /**
     * getDeclaredField looks only at the object's own class, not at its superclasses, so the field
     * must be declared there. Any reflection failure becomes an IllegalStateException.
     */
    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void launchAdvertShowsOnceAndLeadsToItsTarget() {
        User me = Seed.user("13800000011", "secret1", 0);
        Movie script = Seed.work(2, "广告里的剧本", me, null);
        long now = System.currentTimeMillis();
        // The window runs from one hour (3600000 ms) before now to one hour after, so the advert
        // is current. The action holds the script's id.
        AdService ad = ad(now - 3600000L, now + 3600000L, "2@@" + script.getObjectId());
        Activity main = home();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdevDialogNew && dialog.isShowing());
        // Pressing ok dismisses the dialog, records the advert's id under "pre_adv_id", and starts
        // the screen for the script named in the action.
        dialog.findViewById(R.id.ok).performClick();
        Screens.idle(100);
        assertFalse(dialog.isShowing());
        assertEquals(ad.getObjectId(), SPHelper.getInstance().getStringData("pre_adv_id", ""));
        Activity target = Screens.next(main);
        Screens.idle(500);
        fragment(target, MovieScriptNewFragment.class);
        assertTrue(Screens.describe(target), Screens.texts(target).contains("广告里的剧本"));

        // Starting the home again must not show the dialog a second time, so the number of shown
        // dialogs stays at 1.
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void advertWithAnEmptyStartOrNoEndIsRead() {
        long now = System.currentTimeMillis();
        // The start is then blanked by reflection and saved. An empty start with an end in the
        // future must still show the dialog.
        AdService open = ad(0, now + 3600000L, "4@@file:///android_asset/help.html");
        set(open, "start", "");
        Seed.update(open, null);
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdevDialogNew && dialog.isShowing());
        dialog.dismiss();

        // A second advert with a start an hour ago and no end, action or picture. The home must
        // open without crashing, and the shown count stays at 1, from the first dialog.
        AdService noEnd = new AdService();
        set(noEnd, "type", 1);
        set(noEnd, "status", 1);
        set(noEnd, "start", String.valueOf(now - 3600000L));
        Seed.save(noEnd);
        home();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void advertOutsideItsWindowIsNotShown() {
        long now = System.currentTimeMillis();
        // One window ended an hour ago and the other starts in an hour, so neither may show a
        // dialog.
        ad(now - 7200000L, now - 3600000L, "4@@file:///android_asset/help.html");
        home();
        assertNull(ShadowDialog.getLatestDialog());

        ad(now + 3600000L, now + 7200000L, "4@@file:///android_asset/help.html");
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
