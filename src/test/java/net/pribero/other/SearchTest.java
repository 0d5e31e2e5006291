/*
 * Checks the search screen (mode 47) over rewards, works and users. A search runs by typing a key
 * and tapping the search button. The results fill a pull-to-refresh list whose items carry a group
 * type (1 reward, 2 work, 3 user, as the expected strings show) and a name. Each searched key is
 * also kept in the movie_record preference as a history string, with every key followed by "@@".
 */
package net.pribero.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.bean.Movie;
import net.pribero.bean.SearchObj;
import net.pribero.bean.User;
import net.pribero.util.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Searching rewards, works and users, with hot words and a search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchRewardsWorksAndUsersFromAHotWord() {
        User singer = Seed.user("13800000002", "secret2", 0);
        // The nick is changed so that this user also matches the hot word.
        rename(singer, "音乐人");
        Seed.work(3, "音乐之夜", singer, null);
        Seed.reward(3, "音乐征集", 5, 10);
        Seed.reward(1, "短片征集", 5, 10);

        Activity search = Screens.start(MessagesTest.proxy(47));
        ViewGroup hot = (ViewGroup) search.findViewById(R.id.hotlayout);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < hot.getChildCount(); i++) {
            words.add(((TextView) hot.getChildAt(i)).getText().toString());
        }
        assertEquals("[微电影, 剧本, 音乐, 悬赏]", words.toString());
        // The hot-word row holds four fixed words, and tapping the third searches for 音乐.
        hot.getChildAt(2).performClick();
        Screens.idle(300);

        // One result comes from each group, in group order; 短片征集 does not contain the key and is
        // left out.
        assertEquals("[1:音乐征集, 2:音乐之夜, 3:音乐人]", results(search).toString());
        assertEquals("音乐@@", SPHelper.getInstance().getStringData("movie_record", ""));
        click(search, 1);
        // Tapping the work opens the music detail, mode 61, with Intent_movie_type 1.
        Bundle music = shadowOf(search).getNextStartedActivity().getBundleExtra("intentData");
        assertEquals(61, music.getInt("intent_mode"));
        assertEquals(1, music.getInt("Intent_movie_type"));
        click(search, 0);
        Bundle reward = shadowOf(search).getNextStartedActivity().getBundleExtra("intentData");
        assertEquals(33, reward.getInt("intent_mode"));
        // Tapping the reward opens mode 33 with 3 in pre_public, the first value the reward was
        // seeded with.
        assertEquals(3, reward.getInt("pre_public"));
    }

    /** Newest rewards first, then the most recently updated works, then users; nothing found or too long a key says so. */
    @Test
    public void resultsComeInGroupOrderNewestFirst() throws Exception {
        User me = Seed.user("13800000003", "secret3", 0);
        List<Movie> films = new ArrayList<>();
        // Eleven films match the key, one more than the ten results the list shows.
        for (int i = 0; i < 11; i++) {
            films.add(Seed.work(1, "片" + i, me, null));
        }
        Thread.sleep(1100); // the back end keeps times to the second: the last film is updated later
        Movie touched = new Movie();
        touched.setPlayCount(7L);
        // Updating only playCount on the last film gives it the latest update time, so it ranks
        // first among the works.
        Seed.update(touched, films.get(10).getObjectId());

        Activity search = Screens.start(MessagesTest.proxy(47));
        type(search, "片");
        List<String> found = results(search);
        assertEquals(10, found.size());
        // Ten rows come back for eleven matches, and 片10 comes first because it was updated last.
        assertEquals("2:片10", found.get(0));

        type(search, "没有这个词");
        assertEquals("咦？我们努力的搜也搜不到呢！换个关键字试试", ShadowToast.getTextOfLatestToast());
        // The key has 11 characters, one over the limit, so it is refused with a toast.
        type(search, "一二三四五六七八九十一");
        assertEquals("搜索额词语不能超过10个字", ShadowToast.getTextOfLatestToast());
    }

    /** History: newest first, no repeats, at most 6, a tap searches again, clearing asks first. */
    @Test
    public void historyKeepsSixDistinctNewestFirstAndClearsOnConfirm() {
        Activity search = Screens.start(MessagesTest.proxy(47));
        for (String key : new String[]{"a", "b", "c", "d", "e", "f", "b", "g"}) {
            type(search, key);
        }
        // Traced: a to f give f e d c b a; the second b is already present and changes nothing;
        // then g goes to the front and a, the oldest, drops off to keep six entries.
        assertEquals("g@@f@@e@@d@@c@@b@@", SPHelper.getInstance().getStringData("movie_record", ""));
        ListView history = (ListView) search.findViewById(R.id.history_list);
        assertEquals(6, history.getCount());
        // Position 5 is the oldest entry, b; tapping it fills the search box with b and searches
        // again.
        history.performItemClick(null, 5, 0);
        Screens.idle(300);
        assertEquals("b", ((EditText) search.findViewById(R.id.search)).getText().toString());

        search.findViewById(R.id.clean).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing asks first, and only the positive button empties the stored history and shows
        // the tips view.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(100);
        assertEquals("", SPHelper.getInstance().getStringData("movie_record", ""));
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.tips).getVisibility());
    }

    private static void type(Activity search, String key) {
        ((EditText) search.findViewById(R.id.search)).setText(key);
        search.findViewById(R.id.btn_search).performClick();
        Screens.idle(300);
    }

    private static ListView resultList(Activity search) {
        // The pull-to-refresh view wraps an inner ListView, and rows and positions are read from
        // that inner view.
        return ((PullToRefreshListView) search.findViewById(R.id.list)).getRefreshableView();
    }

    /** "searchType:name" of each result row, in list order. */
    private static List<String> results(Activity search) {
        ListView lv = resultList(search);
        List<String> out = new ArrayList<>();
        // Header and footer views are skipped so that only the SearchObj items are read.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            SearchObj o = (SearchObj) lv.getItemAtPosition(i);
            out.add(o.getSearchType() + ":" + o.getSearchName());
        }
        return out;
    }

    private static void click(Activity search, int row) {
        MessagesTest.click(resultList(search), row);
    }

    private static void rename(User user, String nick) {
        // Sends an update that carries only the nick, applied to the existing user by object id.
        User change = new User();
        change.setNick(nick);
        Seed.update(change, user.getObjectId());
    }
}
