/*
 * Robolectric checks of the micro-film screens, run against data written through Seed before each
 * test. The @Before method stores one recommended film, one played film in the drama category, one
 * unplayed drama film and ten plain films, all by the same user. Each test opens a screen with
 * Screens.start, lets it load with Screens.idle, and asserts on views, adapters, dialogs or
 * reloaded records. The helpers that read films off a pull-to-refresh list, drag it up, switch the
 * bottom tab and find a fragment are static so that MusicTest can reuse them. Tests that call
 * tab() also set the main field that later steps open screens from.
 */
package net.pribero.works;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieType;
import net.pribero.bean.User;
import net.pribero.movie.MovieMainFragment;
import net.pribero.movie.other.SortMovieListFragment;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.movie.works.WorksListFragment;
import net.pribero.util.SPHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing micro-films, watching one, and browsing by category / hottest / newest. */
@RunWith(RobolectricTestRunner.class)
public class FilmsTest {

    /**
     * The seeded author, category and two films that tests compare against; the other eleven films
     * are only counted.
     */
    private User me;
    private MovieType drama;
    private Movie banner;
    private Movie hot;

    /**
     * Stores 13 films in total: 推荐片 (recommend 1, 300 plays, no type), 热片 (150 plays, drama), 剧情片
     * (0 plays, drama) and 片子0 to 片子9 (0 plays, no type).
     */
    @Before
    public void seed() {
        me = Seed.user("13800000001", "secret1", 0);
        drama = Seed.save(new MovieType("剧情", 0));
        banner = film("推荐片", 1, 300, null);
        hot = film("热片", 0, 150, drama);
        film("剧情片", 0, 0, drama);
        // These ten plain films push the list past its first page of 9, so the tests can check
        // paging.
        for (int i = 0; i < 10; i++) {
            film("片子" + i, 0, 0, null);
        }
    }

    /**
     * The banner holds only the recommended film, and the list below it leaves that film out.
     */
    @Test
    public void browseFilmsPageAndOpenOne() {
        View tab = tab();
        // Exactly one pager page, because 推荐片 is the only film with recommend set to 1.
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.top_pager)).getAdapter().getCount());
        assertEquals("推荐片", ((TextView) tab.findViewById(R.id.detail)).getText().toString());
        PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.list);
        // The first page shows 9 of the 12 films that are not recommended.
        assertEquals(9, films(list).size());
        // Dragging up loads the next page, which brings the list to all 12; a duplicate row would
        // fail the set-size check that follows.
        pullUp(list);
        List<String> all = titles(list);
        assertEquals(12, all.size());
        assertFalse(all.contains("推荐片"));
        assertEquals(12, new HashSet<>(all).size());

        ListView rows = list.getRefreshableView();
        // performItemClick counts header rows, so the film's index is shifted by
        // getHeaderViewsCount.
        int pos = rows.getHeaderViewsCount() + all.indexOf("热片");
        rows.performItemClick(null, pos, pos);
        // main was set by tab() at the start of this test.
        Activity detail = Screens.next(main);
        assertTrue(detail instanceof WorksDetailActivity);
        assertTrue(Screens.texts(detail).contains("【原创】热片"));
    }

    /** A row reused for a film with no picture, by a user with no avatar, drops the earlier film's pictures. */
    @Test
    public void aReusedRowDropsTheEarlierPictures() {
        // A work with an empty picture path, by a user made with Seed.plainUser, who has no
        // avatar.
        Movie bare = Seed.work(1, "无图片", Seed.plainUser("13800000009"), null);
        bare.setPicurl("");
        update(bare);
        PullToRefreshListView list = (PullToRefreshListView) tab().findViewById(R.id.list);
        pullUp(list);
        ListView rows = list.getRefreshableView();
        ListAdapter adapter = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Row 1 is bound first when the bare work sits at index 0, and row 0 otherwise, so the
        // first row bound always has pictures.
        int bareAt = titles(list).indexOf("无图片");
        View row = adapter.getView(bareAt == 0 ? 1 : 0, null, rows);
        String title = ((Movie) adapter.getItem(bareAt == 0 ? 1 : 0)).getTitle();
        assertEquals("file:///sdcard/" + title + ".jpg", Screens.image(row.findViewById(R.id.mSimpleDrawwe)));
        assertEquals("file:///sdcard/13800000001.jpg", Screens.image(row.findViewById(R.id.iv_pic)));
        // Passing the same row back as convertView makes the adapter rebind it, and both image
        // views must end up with no image rather than keeping the earlier ones.
        adapter.getView(bareAt, row, rows);
        assertNull(Screens.image(row.findViewById(R.id.mSimpleDrawwe)));
        assertNull(Screens.image(row.findViewById(R.id.iv_pic)));
    }

    /**
     * Each filter is picked through the title popup, and a later refresh must not put the banner
     * film into the pager twice.
     */
    @Test
    public void filtersAndRefreshKeepTheBannerOnce() {
        View tab = tab();
        PullToRefreshListView list = (PullToRefreshListView) tab.findViewById(R.id.list);
        TextView center = (TextView) tab.findViewById(R.id.title_center);
        // 最热门 keeps only 热片: 推荐片 also has plays but is the recommended film, and every other film
        // has 0 plays.
        assertEquals(Arrays.asList("热片"), pick(center, "最热门", list));
        // The drama filter returns both drama films; they are compared as a set, so order does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList("热片", "剧情片")), new HashSet<>(pick(center, "剧情", list)));
        // Going back to 全部 shows the first page of 9 again.
        assertEquals(9, pick(center, "全部", list).size());

        // A refresh after the filters must leave one pager page and the 9-row first page.
        list.setRefreshing();
        Screens.idle(1000);
        assertEquals(1, ((ViewPager) tab.findViewById(R.id.top_pager)).getAdapter().getCount());
        assertEquals(9, titles(list).size());
    }

    /** Offline the categories cannot be read; the title popup still offers its two built-in entries. */
    @Test
    public void offlineTheCategoryPopupKeepsItsBuiltInEntries() {
        // The tab is opened while online, and the network is turned off only before the popup is
        // opened.
        TextView center = (TextView) tab().findViewById(R.id.title_center);
        Screens.online(false);
        center.performClick();
        Screens.idle(500);
        ListView entries = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // The two entries the popup offers without reading any category.
        assertEquals(2, entries.getCount());
    }

    /** Without a network a failed page ends the pull, and a failed first load shows the no-data view. */
    @Test
    public void aFailedLoadEndsThePullAndTheLoadingView() {
        // The first page is loaded online, so the offline pull only affects the next page.
        PullToRefreshListView list = (PullToRefreshListView) tab().findViewById(R.id.list);
        Screens.online(false);
        pullUp(list);
        // The failed page still ends the refresh state, and the 9 loaded rows stay.
        assertFalse(list.isRefreshing());
        assertEquals(9, films(list).size());

        // A fresh MainActivity started offline has nothing loaded, so the no-data view shows and
        // the loading view is gone.
        View offline = tab();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.loading_parant).getVisibility());
    }

    /**
     * Opening a film first shows a warning dialog; playback starts and the play count rises only
     * after OK is pressed.
     */
    @Test
    public void watchAFilmOnMobileData() {
        Activity detail = openFilm(hot);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Before OK, no 播放中 text is shown.
        assertFalse(Screens.texts(detail).toString().contains("播放中"));
        warning.findViewById(R.id.btn_ok).performClick();
        // The playing text is followed on the next line by the film's video URL.
        assertTrue(Screens.texts(detail).toString().contains("播放中\n" + hot.getVideourl()));
        // The stored count goes from the seeded 150 to 151.
        assertEquals(151L, (long) reload(hot).getPlayCount());
    }

    /**
     * Cancel closes the detail screen; with the pre_setting_liuliang preference saved as false, no
     * new dialog opens and playback starts.
     */
    @Test
    public void mobileDataWarningRules() {
        Activity cancelled = Screens.start(detailIntent(hot));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        assertTrue(cancelled.isFinishing());

        // The save comes before the second screen is started, so that screen reads false.
        SPHelper.getInstance().saveData("pre_setting_liuliang", false);
        Dialog before = ShadowDialog.getLatestDialog();
        Activity noWarning = Screens.start(detailIntent(hot));
        Screens.idle(500);
        // Compares by reference: the latest dialog is still the one from before, so the second
        // screen opened none.
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertTrue(Screens.texts(noWarning).toString().contains("播放中"));
    }

    /**
     * Sort modes 0, 1 and 2 are passed as Intent_movie_type with intent_mode 49.
     */
    @Test
    public void sortListsByTypeHotAndNew() {
        // Mode 0 lists the films of the drama category passed in pre_public.
        assertEquals(new HashSet<>(Arrays.asList("热片", "剧情片")), new HashSet<>(sorted(0)));
        // Mode 1 lists the two films with plays, including the recommended one.
        assertEquals(new HashSet<>(Arrays.asList("推荐片", "热片")), new HashSet<>(sorted(1)));
        List<String> newest = sorted(2);
        // Mode 2 shows a first page of 10 distinct films.
        assertEquals(10, new HashSet<>(newest).size());
    }

    /**
     * Scrolling to the end of the newest list loads the rest; the hot list started offline shows
     * its load-fail view.
     */
    @Test
    public void sortListPagesAtItsEndAndShowsAFailedHotSetting() {
        Activity sort = Screens.start(sortIntent(2));
        Screens.idle(1000);
        ListView grid = (ListView) sort.findViewById(R.id.grid_view);
        // Scrolls one list height per item, which is enough to reach the end however tall the rows
        // are.
        for (int i = 0; i < grid.getCount(); i++) {
            grid.scrollListBy(grid.getHeight());
        }
        Screens.idle(300);
        // The scroll-idle callback is called directly so that the fragment checks whether it is at
        // the end and loads the next page.
        find(sort, SortMovieListFragment.class).onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.idle(1000);
        int movies = 0;
        // Counts films from the top until the first item that is not a Movie, such as a footer.
        while (grid.getItemAtPosition(movies) instanceof Movie) {
            movies++;
        }
        // All 13 seeded films, the recommended one included, after the second page.
        assertEquals(13, movies);

        // Turned off before the hot list is started, so its first load fails.
        Screens.online(false);
        Activity hot = Screens.start(sortIntent(1));
        Screens.idle(1000);
        assertTrue(hot.findViewById(R.id.view_load_fail).isShown());
    }

    /**
     * Tapping the first item opens the detail screen for that film.
     */
    @Test
    public void sortListOpensTheFilm() {
        Activity sort = Screens.start(sortIntent(0));
        Screens.idle(1000);
        AdapterView<?> grid = (AdapterView<?>) sort.findViewById(R.id.grid_view);
        Movie first = (Movie) grid.getItemAtPosition(0);
        grid.performItemClick(null, 0, 0);
        Activity detail = Screens.next(sort);
        assertTrue(detail instanceof WorksDetailActivity);
        // The film id is passed in the intentData bundle under Intent_object_id.
        assertEquals(first.getObjectId(), detail.getIntent().getBundleExtra("intentData").getString("Intent_object_id"));
    }

    // ---- helpers

    private Activity main;

    /**
     * Starts MainActivity with an empty intentData bundle, stores it in main, and returns the
     * WorksListFragment's view; find throws if that fragment is not attached.
     */
    private View tab() {
        main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        return find(main, WorksListFragment.class).getView();
    }

    /**
     * Creates a work through Seed, then sets recommend, play count and category and writes them
     * back in one update.
     */
    private Movie film(String title, long recommend, long plays, MovieType type) {
        Movie m = Seed.work(1, title, me, null);
        m.setRecommend(recommend);
        m.setPlayCount(plays);
        m.setType(type);
        update(m);
        return m;
    }

    /**
     * Shared with MusicTest; writes the work's changed fields through Seed.update.
     */
    static void update(Movie m) {
        Seed.update(m, null);
    }

    /**
     * Reads the stored copy of a work, for example to see its new play count.
     */
    static Movie reload(Movie m) {
        // A one-slot array holds the result, because the anonymous listener can only assign to a
        // final variable's contents.
        final Movie[] out = {null};
        new BmobQuery<Movie>().getObject(Seed.app(), m.getObjectId(), new GetListener<Movie>() {
            @Override
            public void onSuccess(Movie movie) {
                out[0] = movie;
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        // Returns null if the read failed or had not finished within the idle time.
        Screens.idle(100);
        return out[0];
    }

    /**
     * intent_mode 35 with the work's id in the intentData bundle opens WorksDetailActivity on that
     * work.
     */
    private static Intent detailIntent(Movie m) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", 35);
        b.putString("Intent_object_id", m.getObjectId());
        return new Intent(Seed.app(), WorksDetailActivity.class).putExtra("intentData", b);
    }

    private static Activity openFilm(Movie m) {
        Activity a = Screens.start(detailIntent(m));
        Screens.idle(500);
        return a;
    }

    /**
     * Builds the ProxyActivity intent for the sort list; intent_mode 49 and the given sort mode go
     * in intentData.
     */
    private Intent sortIntent(int mode) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", 49);
        b.putInt("Intent_movie_type", mode);
        // Only the category sort needs a category, passed as the serializable drama type.
        if (mode == 0) {
            b.putSerializable("pre_public", drama);
        }
        return new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b);
    }

    /**
     * Opens the sort list for a mode and returns the titles of its first page, in order.
     */
    private List<String> sorted(int mode) {
        Activity sort = Screens.start(sortIntent(mode));
        Screens.idle(1000);
        AdapterView<?> grid = (AdapterView<?>) sort.findViewById(R.id.grid_view);
        List<String> out = new ArrayList<>();
        // Stops at the first item that is not a Movie, so a footer or the end of the data ends the
        // list.
        for (int i = 0; grid.getItemAtPosition(i) instanceof Movie; i++) {
            out.add(((Movie) grid.getItemAtPosition(i)).getTitle());
        }
        return out;
    }

    /** Picks a filter entry in the title popup, as a user taps it, and returns the list's titles. */
    private List<String> pick(TextView center, String name, PullToRefreshListView list) {
        center.performClick();
        Screens.idle(500);
        ListView entries = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            // Each entry is built from the adapter, so its shown text can be read whether or not
            // the popup has laid that row out.
            View row = entries.getAdapter().getView(i, null, entries);
            if (name.equals(((TextView) row.findViewById(R.id.sort)).getText().toString())) {
                entries.performItemClick(row, i, i);
                Screens.idle(500);
                assertEquals(name, center.getText().toString());
                return titles(list);
            }
        }
        // Fails the test when no entry shows the requested name.
        throw new AssertionError("no filter " + name);
    }

    /**
     * Walks every position of the inner ListView, headers and footers included, and keeps only the
     * Movie items, in list order.
     */
    static List<Movie> films(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        List<Movie> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof Movie) {
                out.add((Movie) item);
            }
        }
        return out;
    }

    /**
     * The titles of films(list), in the same order.
     */
    static List<String> titles(PullToRefreshListView list) {
        List<String> out = new ArrayList<>();
        for (Movie m : films(list)) {
            out.add(m.getTitle());
        }
        return out;
    }

    /** Scrolls to the end of the list and drags it up past the loading footer, as a finger does. */
    static void pullUp(PullToRefreshListView list) {
        // First scrolls to the end, so that the drag up reaches the loading footer.
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getCount(); i++) {
            rows.scrollListBy(rows.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        // Down at y 600, then a move to 560 through the intercept method, so the view takes over
        // the gesture.
        list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 600, 0));
        list.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 560, 0));
        // The drag continues to y 100 and is released there, 500 pixels above where it started;
        // the idle call then lets the page load.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
        Screens.idle(1000);
    }

    /** Switches the home screen's bottom tab, as a tap on it does. */
    static void tab(Activity main, int index) {
        ((TabHost) find(main, MovieMainFragment.class).getView().findViewById(android.R.id.tabhost)).setCurrentTab(index);
    }

    /**
     * Returns the first attached fragment of the given class.
     */
    static <T extends Fragment> T find(Activity a, Class<T> cls) {
        for (Fragment f : Screens.fragments(a)) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // The message lists the activity's fragments through Screens.describe.
        throw new AssertionError("no " + cls.getSimpleName() + " in " + Screens.describe(a));
    }
}
