/*
 * Robolectric tests of the user's own lists, opened through ProxyActivity with intent_mode 36
 * (films, scripts and music) and 37 (collected films and scripts). Each test seeds users, works
 * and UserData rows through Seed and PeopleTest, opens the screen with open, and reads each tab's
 * adapter through PeopleTest.items, which unwraps header adapters. titles sorts the titles it
 * collects, so the asserts do not depend on the order in which rows arrive. opened adds the list's
 * header count back before tapping, because items indexes data rows only.
 */
package net.pribero.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.movie.mine.MyMusicListNewFragment;
import net.pribero.movie.mine.MyScriptListNewFragment;
import net.pribero.movie.mine.MyWorksListNewFragment;
import net.pribero.movie.mine.mycollect.MyCollectMovieFragment;
import net.pribero.movie.mine.mycollect.MyCollectScriptListNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My works (pending ones included) and my collections. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest {

    /** My works list all my films, scripts and music, those waiting for review too; a row opens the work. */
    @Test
    public void myWorks() {
        // Another user's film is seeded first, so the asserts also prove that only the viewer's
        // own works are listed.
        User other = Seed.user("13800000031", "pw0031", 0);
        Seed.work(1, "别人的影片", other, null);
        User me = Seed.user("13800000030", "pw0030", 0);
        Movie film = Seed.work(1, "我的影片", me, null);
        // PeopleTest.pending sets deleted to -1. Unlike the profile grid, these lists are expected
        // to include such works.
        PeopleTest.pending(Seed.work(1, "待审影片", me, null));
        PeopleTest.pending(Seed.work(2, "待审剧本", me, null));
        Seed.work(3, "我的音乐", me, null);

        Activity a = open(36);
        MyWorksListNewFragment films = PeopleTest.fragment(a, MyWorksListNewFragment.class);
        // The expected lists are in String sort order, because titles sorts them; they do not
        // follow the on-screen order.
        assertEquals("[待审影片, 我的影片]", titles(films).toString());
        assertEquals("[待审剧本]", titles(PeopleTest.fragment(a, MyScriptListNewFragment.class)).toString());
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(2);
        // The music tab is only checked after paging to item 2 and waiting, as its fragment is
        // looked up after the switch.
        Screens.idle(500);
        assertEquals("[我的音乐]", titles(PeopleTest.fragment(a, MyMusicListNewFragment.class)).toString());

        ListAdapter rows = PeopleTest.items(films.getView());
        // The list holds exactly the two films asserted above, so if row 0 is not 我的影片 the film
        // must be at row 1.
        int row = ((Movie) rows.getItem(0)).getTitle().equals("我的影片") ? 0 : 1;
        assertEquals(film.getObjectId(), opened(a, films, row));
    }

    /** A refresh that fails while my films and scripts are shown keeps them, and a later one shows them again. */
    @Test
    public void myWorksStayAfterAFailedRefresh() {
        User me = Seed.user("13800000030", "pw0030", 0);
        Seed.work(1, "我的影片", me, null);
        Seed.work(2, "我的剧本", me, null);
        // Both tabs are expected to start with one row each, which the loop below checks after
        // every refresh.
        Activity a = open(36);
        List<Fragment> tabs = new ArrayList<>();
        tabs.add(PeopleTest.fragment(a, MyWorksListNewFragment.class));
        tabs.add(PeopleTest.fragment(a, MyScriptListNewFragment.class));

        // The first pass refreshes both tabs offline and the second online. Each pass expects
        // rl_list still visible and still one title, so a failed refresh must not clear the rows
        // already shown.
        for (boolean up : new boolean[]{false, true}) {
            Screens.online(up);
            for (Fragment tab : tabs) {
                ((PullToRefreshListView) tab.getView().findViewById(R.id.list)).setRefreshing();
                Screens.idle(1000);
                assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_list).getVisibility());
                assertEquals(1, titles(tab).size());
            }
        }
    }

    /** My collections list what I collected, each kind in its tab; a row opens the work. */
    @Test
    public void myCollections() {
        User other = Seed.user("13800000031", "pw0031", 0);
        Movie film = Seed.work(1, "收藏的影片", other, null);
        Movie script = Seed.work(2, "收藏的剧本", other, null);
        // The other user's own collection must not show in the viewer's list, which is why exactly
        // one film row is expected.
        collect(other, Seed.work(1, "别人收藏的影片", other, null), null);
        User me = Seed.user("13800000030", "pw0030", 0);
        collect(me, film, null);
        // A script collection leaves the movie null, so it is expected only in the script tab and
        // never among the film rows.
        collect(me, null, script);
        PeopleTest.follow(me, other);

        Activity a = open(37);
        MyCollectMovieFragment films = PeopleTest.fragment(a, MyCollectMovieFragment.class);
        ListAdapter rows = PeopleTest.items(films.getView());
        // Collection rows are UserData items, not Movie items as on the works screen, so they are
        // read through getMovie and getScript.
        assertEquals(1, rows.getCount());
        assertEquals("收藏的影片", ((UserData) rows.getItem(0)).getMovie().getTitle());
        ListAdapter scripts = PeopleTest.items(PeopleTest.fragment(a, MyCollectScriptListNewFragment.class).getView());
        assertEquals(1, scripts.getCount());
        assertEquals("收藏的剧本", ((UserData) scripts.getItem(0)).getScript().getTitle());

        assertEquals(film.getObjectId(), opened(a, films, 0));
    }

    /** A collection row reused for a film with no picture, by a user with no avatar, drops the earlier pictures. */
    @Test
    public void aReusedCollectionRowDropsTheEarlierPictures() {
        Movie film = Seed.work(1, "收藏的影片", Seed.user("13800000031", "pw0031", 0), null);
        // The second film belongs to a plainUser and has its picurl blanked and saved, so a row
        // showing it has neither a film picture nor an avatar.
        Movie bare = Seed.work(1, "无图的影片", Seed.plainUser("13800000032"), null);
        bare.setPicurl("");
        Seed.update(bare, null);
        User me = Seed.user("13800000030", "pw0030", 0);
        collect(me, film, null);
        collect(me, bare, null);

        View root = PeopleTest.fragment(open(37), MyCollectMovieFragment.class).getView();
        ListAdapter rows = PeopleTest.items(root);
        int first = ((UserData) rows.getItem(0)).getMovie().getObjectId().equals(film.getObjectId()) ? 0 : 1;
        // Passing null as the convertView builds a fresh row, which first shows the film that has
        // both pictures.
        View row = rows.getView(first, null, PeopleTest.find(root, ListView.class));
        assertEquals(film.getPicurl(), Screens.image(row.findViewById(R.id.mSimpleDrawwe)));
        // The expected avatar is the file address built from the owner's phone number.
        assertEquals("file:///sdcard/13800000031.jpg", Screens.image(row.findViewById(R.id.iv_pic)));
        // Passing the earlier row as convertView reuses it for the other item; 1 - first turns 0
        // into 1 and 1 into 0.
        rows.getView(1 - first, row, PeopleTest.find(root, ListView.class));
        // Both image views must now report null, so a reused row must clear the earlier film's
        // picture and avatar rather than keep them.
        assertNull(Screens.image(row.findViewById(R.id.mSimpleDrawwe)));
        assertNull(Screens.image(row.findViewById(R.id.iv_pic)));
    }

    /**
     * Wraps intent_mode in the intentData bundle that ProxyActivity is started with, then waits
     * 500 before any list is read.
     */
    private static Activity open(int code) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", code);
        Activity a = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        return a;
    }

    /**
     * One UserData row is one collection: it is saved with either a movie or a script and the
     * other left null, as the tests pass them.
     */
    private static void collect(User user, Movie movie, Movie script) {
        UserData d = new UserData();
        d.setUser(user);
        d.setMovie(movie);
        d.setScript(script);
        Seed.save(d);
    }

    private static List<String> titles(Fragment f) {
        ListAdapter rows = PeopleTest.items(f.getView());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each item is cast to Movie, so this only works on the works tabs; collection tabs
            // hold UserData items.
            out.add(((Movie) rows.getItem(i)).getTitle());
        }
        Collections.sort(out);
        return out;
    }

    /** Taps the list's i-th row; returns the object id that the screen it started was given. */
    private static String opened(Activity a, Fragment f, int i) {
        ListView list = PeopleTest.find(f.getView(), ListView.class);
        // performItemClick counts header rows as list positions, but i indexes data rows, so the
        // header count is added. With one header, row 0 is position 1.
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(null, position, position);
        // The started screen's object id is read from the Intent_object_id key of its intentData
        // bundle.
        Intent started = shadowOf(a).getNextStartedActivity();
        return started.getBundleExtra("intentData").getString("Intent_object_id");
    }
}
