/*
 * Robolectric tests of another user's profile, opened through ProxyActivity with intent_mode 65
 * and that user's object id, and of the fans, following and all-films screens it leads to. It also
 * holds the helpers MyAreaTest and WalletTest call. Data is seeded through Seed, follow and
 * pending. It is then checked on screen through grid and list adapters, and in the back end
 * through follows, a BmobQuery whose callback result is read after Screens.idle. fragment, find
 * and items walk an activity's fragments or view tree to reach the widgets the asserts read. The
 * asserts treat the last user seeded as the viewer.
 */
package net.pribero.people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;
import net.pribero.movie.mine.MimeMovieFragment;
import net.pribero.movie.mine.MimeScriptFragment;
import net.pribero.movie.mine.MyWorksListNewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following a user, another user's profile, their follower lists and all their works. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /** From another user's profile (65) the menu follows, then unfollows; one's own profile refuses. */
    @Test
    public void followAndUnfollowFromProfile() {
        User x = Seed.user("13800000010", "pw0010", 0);
        User me = Seed.user("13800000012", "pw0012", 0);
        // me is seeded after x, and the follow checks below count rows from me, so me is the
        // viewer here.
        Activity profile = profile(x);

        menu(profile, R.id.action_notie);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, follows(me, x));

        // The same menu item toggles, so a second tap on the same profile removes the follow row
        // and the count drops back to 0.
        menu(profile, R.id.action_notie);
        assertEquals("已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(0, follows(me, x));

        // The viewer's own profile refuses the follow, and the check confirms no self-follow row
        // was saved.
        menu(profile(me), R.id.action_notie);
        assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
        assertEquals(0, follows(me, me));
    }

    /** The profile shows the user, the follow counts and their published works only (six at most). */
    @Test
    public void profileShowsCountsAndWorks() {
        // x is seeded with 2 as the last argument, unlike the 0 of the others, and the tag image
        // asserted below is movie_info_company.
        User x = Seed.user("13800000010", "pw0010", 2);
        User y = Seed.user("13800000011", "pw0011", 0);
        User me = Seed.user("13800000012", "pw0012", 0);
        // x follows y, and y and me follow x, so x shows 关注 1 (following) and 粉丝 2 (fans).
        follow(x, y);
        follow(y, x);
        follow(me, x);
        // Seven published films are seeded, but the grid is expected to hold six, so the profile
        // caps it.
        for (int i = 1; i <= 7; i++) {
            Seed.work(1, "影片" + i, x, null);
        }
        // The pending film and me's film must both stay out of x's grid.
        pending(Seed.work(1, "待审影片", x, null));
        Seed.work(2, "剧本甲", x, null);
        Seed.work(1, "别人的影片", me, null);

        Activity profile = profile(x);
        List<String> texts = Screens.texts(profile);
        assertTrue(texts.toString(), texts.contains("nick0010"));
        assertTrue(texts.toString(), texts.contains("关注  1"));
        assertTrue(texts.toString(), texts.contains("粉丝  2"));
        ImageView tag = (ImageView) profile.findViewById(R.id.tag);
        assertEquals(R.drawable.movie_info_company, shadowOf(tag.getDrawable()).getCreatedFromResId());

        List<String> films = titles(grid(profile, MimeMovieFragment.class));
        assertEquals(films.toString(), 6, films.size());
        assertFalse(films.contains("待审影片"));
        assertFalse(films.contains("别人的影片"));
        assertEquals("[剧本甲]", titles(grid(profile, MimeScriptFragment.class)).toString());
    }

    /** Leaving another user's profile before it has loaded closes it quietly. */
    @Test
    public void profileLeftBeforeItLoads() {
        User x = Seed.user("13800000010", "pw0010", 0);
        Bundle b = new Bundle();
        b.putInt("intent_mode", 65);
        b.putString("Intent_object_id", x.getObjectId());
        Screens.services();
        // The controller is built directly so the screen can be torn down right after setup,
        // before Screens.idle gives it time to load.
        ActivityController<ProxyActivity> profile = Robolectric.buildActivity(ProxyActivity.class,
                new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b)).setup();
        profile.pause().stop().destroy();
        Screens.idle(500);
        // The test passes if nothing is thrown while the loading work finishes after destruction
        // and the activity reports itself destroyed.
        assertTrue(profile.get().isDestroyed());
    }

    /** The counts open the fans (57 mode 2) and following (57 mode 3) lists; a row's button acts on that row's user. */
    @Test
    public void followersAndFollowingLists() {
        User x = Seed.user("13800000010", "pw0010", 0);
        User y = Seed.user("13800000011", "pw0011", 0);
        User me = Seed.user("13800000012", "pw0012", 0);
        // The same follow graph as above: x's fans are y and me (nick0011, nick0012), and x
        // follows only y.
        follow(x, y);
        follow(y, x);
        follow(me, x);
        Activity profile = profile(x);

        profile.findViewById(R.id.funs).performClick();
        Activity fans = Screens.next(profile);
        // names sorts the visible row names, so the expected order is String order.
        assertEquals("[nick0011, nick0012]", names(fans).toString());
        assertTrue(Screens.texts(fans).contains("粉丝列表"));

        profile.findViewById(R.id.notice).performClick();
        Activity following = Screens.next(profile);
        assertEquals("[nick0011]", names(following).toString());

        // the button on Y's row in X's following list: I follow Y, and still follow X
        row(following, "nick0011").findViewById(R.id.attention).performClick();
        Screens.idle(300);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The row's button must act on that row's user, so me now follows y, and the follow of x
        // is left untouched.
        assertEquals(1, follows(me, y));
        assertEquals(1, follows(me, x));
    }

    /** A following-list row reused for a user with no avatar drops the earlier user's avatar. */
    @Test
    public void aReusedFollowingRowDropsTheEarlierAvatar() {
        User x = Seed.user("13800000010", "pw0010", 0);
        User y = Seed.user("13800000011", "pw0011", 0);
        follow(x, y);
        // x follows y, who has an avatar, and a plainUser who has none, so the following list
        // holds one row with an avatar and one without.
        follow(x, Seed.plainUser("13800000013"));
        Seed.user("13800000012", "pw0012", 0);
        Activity profile = profile(x);
        profile.findViewById(R.id.notice).performClick();
        View root = Screens.next(profile).getWindow().getDecorView();
        ListAdapter rows = items(root);
        // Following rows are UserData items whose getToUser is the followed user; this picks the
        // index of y's row so the row with an avatar is built first.
        int first = ((UserData) rows.getItem(0)).getToUser().getObjectId().equals(y.getObjectId()) ? 0 : 1;
        View row = rows.getView(first, null, find(root, ListView.class));
        assertEquals("file:///sdcard/13800000011.jpg", Screens.image(row.findViewById(R.id.iv_pic)));
        // Reusing the row for the avatar-less user must leave iv_pic null, not y's picture.
        rows.getView(1 - first, row, find(root, ListView.class));
        assertNull(Screens.image(row.findViewById(R.id.iv_pic)));
    }

    /** The sixth cell of the profile's film grid opens all of the user's published films (70). */
    @Test
    public void allFilmsOfAUser() {
        User x = Seed.user("13800000010", "pw0010", 0);
        for (int i = 1; i <= 7; i++) {
            Seed.work(1, "影片" + i, x, null);
        }
        pending(Seed.work(1, "待审影片", x, null));
        Seed.user("13800000012", "pw0012", 0);
        Activity profile = profile(x);

        GridView grid = grid(profile, MimeMovieFragment.class);
        // The sixth cell is at index 5, and getChildAt(5) is the laid-out view for that cell.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        Activity all = Screens.next(profile);
        MyWorksListNewFragment list = fragment(all, MyWorksListNewFragment.class);
        List<String> films = new ArrayList<>();
        ListAdapter adapter = items(list.getView());
        for (int i = 0; i < adapter.getCount(); i++) {
            films.add(((Movie) adapter.getItem(i)).getTitle());
        }
        // All seven published films are listed here, not the profile's six, and the pending film
        // is still left out.
        assertEquals(films.toString(), 7, films.size());
        assertFalse(films.contains("待审影片"));

        // a logged-in viewer reports a row of another user's list
        adapter.getView(0, null, find(list.getView(), ListView.class)).findViewById(R.id.more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tousu).performClick();
        assertEquals(48, shadowOf(all).getNextStartedActivity().getBundleExtra("intentData").getInt("intent_mode"));
    }

    // ---- helpers ----

    static Activity profile(User user) {
        // The profile takes intent_mode 65 and the user's object id inside the intentData extra;
        // it then waits 500 before the profile is read.
        Bundle b = new Bundle();
        b.putInt("intent_mode", 65);
        b.putString("Intent_object_id", user.getObjectId());
        Activity a = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        return a;
    }

    /** Taps the toolbar's menu item as the toolbar does. */
    static void menu(Activity a, int id) {
        Toolbar bar = (Toolbar) a.findViewById(R.id.toolBar);
        // Calling onMenuItemSelected with FEATURE_OPTIONS_PANEL and the item from the toolbar's
        // own menu runs the activity's menu handling without a drawn menu.
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, bar.getMenu().findItem(id));
        Screens.idle(500);
    }

    /**
     * A UserData row with user and toUser set is one follow from one user to the other; follows
     * queries the same two fields.
     */
    static void follow(User from, User to) {
        UserData d = new UserData();
        d.setUser(from);
        d.setToUser(to);
        Seed.save(d);
    }

    static void pending(Movie movie) {
        // deleted is set to -1 and saved; the tests treat such works as waiting for review.
        movie.setDeleted(-1);
        Seed.update(movie, null);
    }

    /** The follow rows from one user to another in the back end. */
    static int follows(User from, User to) {
        BmobQuery<UserData> q = new BmobQuery<>();
        q.addWhereEqualTo("user", from);
        q.addWhereEqualTo("toUser", to);
        // The count starts at -1 and is set only in onSuccess. If the query fails, or has not
        // returned by the time Screens.idle(100) ends, -1 is returned, which fails any check
        // against 0 or 1.
        final int[] n = {-1};
        q.findObjects(Seed.app(), new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                n[0] = list.size();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        Screens.idle(100);
        return n[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(Activity a, Class<T> cls) {
        // Returns the first fragment of the class, or a subclass of it, among those Screens lists.
        // If none matches, it throws an AssertionError naming the class and describing the
        // activity.
        for (Fragment f : Screens.fragments(a)) {
            if (cls.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " in " + Screens.describe(a));
    }

    static GridView grid(Activity a, Class<? extends Fragment> cls) {
        // Every grid the tests use has the id gridview inside its fragment's view.
        return (GridView) fragment(a, cls).getView().findViewById(R.id.gridview);
    }

    static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a grid with no adapter yet gives an empty list
        // instead of failing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((Movie) grid.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    /** The data adapter of the list in the view. */
    static ListAdapter items(View root) {
        ListView list = find(root, ListView.class);
        assertNotNull(list);
        ListAdapter adapter = list.getAdapter();
        // Unwrapping HeaderViewListAdapter makes getItem and getCount cover data rows only. That
        // is why callers that tap rows must add the header count themselves.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The names shown in the rows of the screen's list, sorted. */
    static List<String> names(Activity a) {
        List<String> out = new ArrayList<>();
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        // Only rows currently laid out as children are read, and children without R.id.name, such
        // as headers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    static View row(Activity a, String name) {
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        // Returns the first laid-out row whose name matches exactly, or throws an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (t != null && name.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> cls) {
        // The search is depth first, with the view itself checked before its children. It returns
        // null when nothing matches, which items then rejects with assertNotNull.
        if (cls.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
