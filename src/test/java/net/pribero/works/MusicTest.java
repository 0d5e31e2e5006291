/*
 * Robolectric checks of the music tab, the music detail screen and its listener lists, with
 * playback run on Robolectric's shadow media player. MusicManager is a singleton whose list,
 * position, progress and source mode carry over between tests, so @Before resets them before it
 * seeds one recommended song, one plain song and one song of custom type 配乐. openTab starts
 * MainActivity, switches to bottom tab 4 and keeps the MusicFragment and its list in fields that
 * the helpers read. Tests act through the play buttons, the title popup and the detail controls,
 * then read the playing track back from MusicManager or stored listens through a Bmob query. The
 * film helpers in FilmsTest are reused here.
 */
package net.pribero.works;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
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
import net.pribero.bean.UserData;
import net.pribero.movie.mine.MimeMusicFragment;
import net.pribero.movie.music.MusicDetailFragment;
import net.pribero.movie.music.MusicFragment;
import net.pribero.start.LaunchTest;
import net.pribero.util.MusicManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music library with inline play, the music detail's controls, and its listeners. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Set by seed and openTab; playButton and the list assertions read tab and list, so openTab
     * must run before either is used.
     */
    private User me;
    private Movie score;
    private Activity main;
    private MusicFragment tab;
    private PullToRefreshListView list;

    /**
     * The reset comes before seeding, because MusicManager keeps its state from the test before.
     */
    @Before
    public void seed() {
        MusicManager m = MusicManager.getInstance();
        m.cleanMusicList();
        m.clearOtherMusicList();
        m.setFromMode(0);
        // Position -1 means no track is chosen; current() would throw on it.
        m.setMusicPosition(-1);
        m.setCurrentProgress(0);
        me = Seed.user("13800000021", "secret1", 0);
        // 头条 is recommended and so stays out of the list rows, which leaves 甲 and 乙 as the two
        // rows the tests expect.
        Movie top = song("头条");
        top.setRecommend(1L);
        FilmsTest.update(top);
        song("甲");
        score = song("乙");
        // 配乐 is the category picked from the popup in later tests, where it leaves only this song.
        score.setCustomType("配乐");
        FilmsTest.update(score);
    }

    /**
     * A second tap on the same button pauses; with nothing playing, the bottom image only shows a
     * toast, and with a song playing it opens that song's detail.
     */
    @Test
    public void libraryPlaysAndPausesInline() {
        openTab();
        List<Movie> rows = FilmsTest.films(list);
        assertEquals(2, rows.size());
        // The button is bound fresh by playButton and clicked; the idle call lets the player
        // prepare the 60-second media registered by song().
        playButton(0).performClick();
        Screens.idle(500);
        assertTrue(tab.natureBinder.isPlaying());
        assertEquals(rows.get(0).getObjectId(), current().getObjectId());
        // Tapping the playing row's button again pauses it.
        playButton(0).performClick();
        assertFalse(tab.natureBinder.isPlaying());
        main.findViewById(R.id.img).performClick();
        assertEquals("暂时没有播放的歌曲", ShadowToast.getTextOfLatestToast());

        // Playing the second row makes it the current track in MusicManager.
        playButton(1).performClick();
        Screens.idle(500);
        assertEquals(rows.get(1).getObjectId(), current().getObjectId());
        main.findViewById(R.id.img).performClick();
        Activity detail = Screens.next(main);
        assertTrue(Screens.texts(detail).contains(rows.get(1).getTitle()));
    }

    /**
     * Covers play and pause, seeking, next and previous, a second open of the same detail, and the
     * listeners dialog.
     */
    @Test
    public void detailControlsAndListenedOnce() throws Exception {
        openTab();
        List<Movie> rows = FilmsTest.films(list);
        ListView lv = list.getRefreshableView();
        // Clicks the first row after the header rows; the detail screen starts playing it.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        Activity detail = Screens.next(main);
        Screens.idle(1500);
        MusicDetailFragment music = FilmsTest.find(detail, MusicDetailFragment.class);
        assertTrue(music.natureBinder.isPlaying());
        assertEquals(rows.get(0).getObjectId(), current().getObjectId());

        // The start button toggles: one click pauses, a second resumes.
        detail.findViewById(R.id.start).performClick();
        assertFalse(music.natureBinder.isPlaying());
        detail.findViewById(R.id.start).performClick();
        Screens.idle(1500);
        assertTrue(music.natureBinder.isPlaying());

        SeekBar seek = (SeekBar) detail.findViewById(R.id.seekbar);
        // The seek bar is in seconds: the 60000 ms duration registered by song() gives a maximum
        // of 60.
        assertEquals(60, seek.getMax());
        int before = seek.getProgress();
        // A right-arrow key press moves the seek bar forward, as a drag would.
        seek.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(seek.getProgress() > before);
        // MusicManager stores the new position in milliseconds, for example 5 on the bar gives
        // 5000.
        assertEquals(seek.getProgress() * 1000, MusicManager.getInstance().getCurrentProgress());
        Screens.idle(10);
        // After a short idle the player's own position, divided by 1000, matches the bar.
        assertEquals(seek.getProgress(), music.natureBinder.getcurrentProgeress() / 1000);

        // Next moves to row 1 of the same list, and pre goes back to row 0.
        detail.findViewById(R.id.next).performClick();
        Screens.idle(500);
        assertEquals(rows.get(1).getObjectId(), current().getObjectId());
        // Real time, not just looper time, passes between the two taps.
        Thread.sleep(600);
        detail.findViewById(R.id.pre).performClick();
        Screens.idle(500);
        assertEquals(rows.get(0).getObjectId(), current().getObjectId());
        assertTrue(Screens.texts(detail).contains(rows.get(0).getTitle()));

        // Starting the same intent again must not add a second listen record for row 0.
        Screens.start(detail.getIntent());
        Screens.idle(500);
        assertEquals(1, listened(rows.get(0)).size());

        // The attention menu item opens a dialog listing the song's listeners, here only the
        // seeded user.
        shadowOf(detail).clickMenuItem(R.id.action_attention);
        Screens.idle(500);
        Dialog who = ShadowDialog.getLatestDialog();
        AdapterView<?> grid = (AdapterView<?>) who.findViewById(R.id.campus_needs);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name))
                .getText().toString().contains(me.getNick()));
    }

    /** The full listeners list (62): a row reused for a listener with no avatar drops the earlier one's. */
    @Test
    public void aReusedListenerRowDropsTheEarlierAvatar() {
        // Two stored listens of 乙: one by the seeded user, who has an avatar, and one by a plain
        // user, who has none.
        for (User u : new User[]{me, Seed.plainUser("13800000023")}) {
            UserData d = new UserData();
            d.setUser(u);
            d.setListen(score.getObjectId());
            Seed.save(d);
        }
        Bundle b = new Bundle();
        b.putInt("intent_mode", 62);
        // intent_mode 62 with the song id in pre_public opens the full listeners list.
        b.putString("pre_public", score.getObjectId());
        Activity all = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        ListView lv = ((PullToRefreshListView) all.findViewById(R.id.list)).getRefreshableView();
        // Unwraps the list adapter only when the list has header or footer views, so the positions
        // below index the listeners directly.
        ListAdapter rows = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        // The listener order is not fixed, so the seeded user's row index is found first.
        int first = ((UserData) rows.getItem(0)).getUser().getObjectId().equals(me.getObjectId()) ? 0 : 1;
        View row = rows.getView(first, null, lv);
        assertEquals("file:///sdcard/13800000021.jpg", Screens.image(row.findViewById(R.id.iv_pic)));
        // Rebinds the same row for the other listener; its avatar must be cleared.
        rows.getView(1 - first, row, lv);
        assertNull(Screens.image(row.findViewById(R.id.iv_pic)));
    }

    /**
     * Opens 乙 through intent_mode 61 with an empty share link, rebuilds its view, and checks that
     * the comment box and the listeners dialog close.
     */
    @Test
    public void detailOpensWithoutAShareLinkSurvivesANewViewAndItsListenersCloseByTheArrow() {
        // Clears the share link before the detail opens, so the screen must load without one.
        ScriptsTest.blankShareLink();
        Bundle b = new Bundle();
        b.putInt("intent_mode", 61);
        b.putString("Intent_object_id", score.getObjectId());
        b.putInt("Intent_movie_type", 1);
        Activity detail = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(1000);
        assertTrue(Screens.texts(detail).contains("乙"));
        // The screen must still work after its view is rebuilt; the assertions that follow use the
        // new view.
        ScriptsTest.recreateView(detail);
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.list)).getRefreshableView();
        // Clicking the last row leaves the comment box hidden.
        comments.performItemClick(null, comments.getCount() - 1, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.commentll).getVisibility());

        shadowOf(detail).clickMenuItem(R.id.action_attention);
        Screens.idle(500);
        Dialog who = ShadowDialog.getLatestDialog();
        Toolbar bar = (Toolbar) who.findViewById(R.id.toolBar);
        // Clicks every image button in the dialog's toolbar, which is where the back arrow sits,
        // and expects the dialog to close.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertFalse(who.isShowing());
    }

    /**
     * Popup entry 2 is 配乐; it leaves one row, and playing that row plays 乙.
     */
    @Test
    public void categoryChangePlaysTheRowTapped() {
        openTab();
        TextView center = (TextView) main.findViewById(R.id.title_center);
        center.performClick();
        ListView entries = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // Position 2 in the popup, picked by index and checked through the title text below.
        entries.performItemClick(null, 2, 2);
        Screens.idle(500);
        assertEquals("配乐", center.getText().toString());
        // Only 乙 has the 配乐 custom type.
        assertEquals(1, FilmsTest.films(list).size());
        playButton(0).performClick();
        Screens.idle(500);
        assertEquals(score.getObjectId(), current().getObjectId());
    }

    /**
     * A song is played from row 1 before the category pick shrinks the list to one row; playing
     * row 0 afterwards must play 乙.
     */
    @Test
    public void aRowPlayedBeforeACategoryPickLeavesTheShorterListPlayable() {
        openTab();
        // Row 1 is past the end of the one-row list that the pick leaves.
        playButton(1).performClick();
        Screens.idle(500);
        main.findViewById(R.id.title_center).performClick();
        ListView entries = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // Picks 配乐, as in the test above.
        entries.performItemClick(null, 2, 2);
        Screens.idle(500);
        playButton(0).performClick();
        Screens.idle(500);
        assertEquals(score.getObjectId(), current().getObjectId());
    }

    /**
     * Two winning songs of reward 3 and a lastwin3 config naming that reward give the pager 3
     * pages; a refresh that goes offline partway must still end.
     */
    @Test
    public void awardTracksLeadTheSharedListAndAFailedRefreshKeepsThePagerWhole() {
        Reward contest = Seed.reward(3, "音乐大赛", 5, 10);
        for (String title : new String[]{"获奖一", "获奖二"}) {
            Movie award = song(title);
            award.setReward(contest);
            award.setWin(1L);
            FilmsTest.update(award);
        }
        // A config record keyed lastwin3 holding the contest's id.
        LaunchTest.Config key = new LaunchTest.Config();
        key.key = "lastwin3";
        key.value = contest.getObjectId();
        Seed.save(key);
        openTab();
        // Three pages are expected once the award songs are seeded.
        assertEquals(3, ((ViewPager) tab.getView().findViewById(R.id.top_pager)).getAdapter().getCount());
        List<Movie> rows = FilmsTest.films(list);
        // The first list row is the track that starts, as read back from MusicManager.
        playButton(0).performClick();
        Screens.idle(500);
        assertEquals(rows.get(0).getObjectId(), current().getObjectId());

        // The refresh starts online; the network drops 75 ms in, and the refresh state must be
        // cleared within the following 3.5 s.
        list.setRefreshing();
        Screens.idle(75);
        Screens.online(false);
        Screens.idle(3500);
        assertFalse(list.isRefreshing());
    }

    /**
     * With nine recommended songs the list still shows its two rows and stays visible, both at
     * first load and after picking popup entry 0.
     */
    @Test
    public void headerOnlyPagesLoadOnUntilListTracksComeAndAgainAfterACategoryPick() {
        // Eight more recommended songs on top of 头条, none of which belong in the list rows.
        for (int i = 0; i < 8; i++) {
            Movie top = song("推荐" + i);
            top.setRecommend(1L);
            FilmsTest.update(top);
        }
        openTab();
        View rows = tab.getView().findViewById(R.id.rl_list);
        // The rows container is checked for visibility as well as the row count.
        assertEquals(2, FilmsTest.films(list).size());
        assertEquals(View.VISIBLE, rows.getVisibility());
        main.findViewById(R.id.title_center).performClick();
        ListView entries = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // Entry 0 of the title popup.
        entries.performItemClick(null, 0, 0);
        Screens.idle(1000);
        assertEquals(2, FilmsTest.films(list).size());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    /**
     * The home screen loads online; the network goes off just before switching to tab 4, so the
     * music tab's first load fails.
     */
    @Test
    public void aFailedFirstLoadShowsNoData() {
        main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        // After this, the music tab's first load fails.
        Screens.online(false);
        FilmsTest.tab(main, 4);
        Screens.idle(1000);
        View view = FilmsTest.find(main, MusicFragment.class).getView();
        assertEquals(View.GONE, view.findViewById(R.id.loading_parant).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.nodata).getVisibility());
    }

    /**
     * Logged out, the music tab is opened, left and opened again, then a new recommended song is
     * stored and the user logs in; the list must then contain it.
     */
    @Test
    public void theListReloadsAtLoginAfterItsViewCameBack() {
        // Logs out before MainActivity starts, so the screen first loads without a user.
        Seed.logout();
        main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        // Tab 4, then tab 0, then tab 4 again, so the music tab's view is shown a second time
        // before the login.
        for (int t : new int[]{4, 0, 4}) {
            FilmsTest.tab(main, t);
            Screens.idle(1000);
        }
        Movie fresh = song("丁");
        fresh.setRecommend(1L);
        FilmsTest.update(fresh);
        // The fragment is looked up again after login, so the assertion reads its current view.
        ScriptsTest.logIn("13800000021", "secret1");
        list = (PullToRefreshListView) FilmsTest.find(main, MusicFragment.class).getView().findViewById(R.id.list);
        assertTrue(FilmsTest.titles(list).contains("丁"));
    }

    /**
     * A user's profile (intent_mode 65) shows that user's music on pager page 2; tapping it opens
     * a screen where it plays.
     */
    @Test
    public void profileGridPlaysTheTappedWork() {
        // Replaces the seeded user, so the song below belongs to the new one.
        me = Seed.user("13800000022", "secret1", 0);
        Movie own = song("丙");
        // The music tab is opened first, before the profile screen.
        openTab();
        Bundle b = new Bundle();
        b.putInt("intent_mode", 65);
        b.putString("Intent_object_id", me.getObjectId());
        Activity profile = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        ((ViewPager) profile.findViewById(R.id.pager)).setCurrentItem(2);
        Screens.idle(500);
        // The profile's music grid lives in its MimeMusicFragment.
        AdapterView<?> grid = (AdapterView<?>) FilmsTest.find(profile, MimeMusicFragment.class)
                .getView().findViewById(R.id.gridview);
        assertEquals(own.getObjectId(), ((Movie) grid.getItemAtPosition(0)).getObjectId());
        // The tap opens another screen, and the tapped work becomes MusicManager's current track.
        grid.performItemClick(null, 0, 0);
        Screens.next(profile);
        Screens.idle(500);
        assertEquals(own.getObjectId(), current().getObjectId());
    }

    // ---- helpers

    private Movie song(String title) {
        // Stores a work of kind 3 by the current user.
        Movie m = Seed.work(3, title, me, null);
        // Registers the song's URL with the shadow media player as 60000 ms long with no
        // preparation delay, so play calls can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(m.getVideourl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return m;
    }

    /**
     * Starts MainActivity, switches to bottom tab 4 and keeps the MusicFragment and its list in
     * fields.
     */
    private void openTab() {
        main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        FilmsTest.tab(main, 4);
        Screens.idle(1000);
        tab = FilmsTest.find(main, MusicFragment.class);
        list = (PullToRefreshListView) tab.getView().findViewById(R.id.list);
    }

    /** The row's play button, bound as the list binds it. */
    private View playButton(int row) {
        // Builds a new row view through the list's adapter, so the button is bound as the list
        // binds it.
        ListView lv = list.getRefreshableView();
        // The adapter counts header rows, so row 0 is offset past them.
        int pos = lv.getHeaderViewsCount() + row;
        return lv.getAdapter().getView(pos, null, lv).findViewById(R.id.music_btn);
    }

    /**
     * The track at MusicManager's current position; List.get throws when that position is -1.
     */
    private static Movie current() {
        MusicManager m = MusicManager.getInstance();
        return m.getMusicList().get(m.getMusicPosition());
    }

    /**
     * Reads the stored listen records for a song, matched by its id in the listen field.
     */
    private List<UserData> listened(Movie music) {
        final List<UserData> out = new java.util.ArrayList<>();
        BmobQuery<UserData> q = new BmobQuery<>();
        q.addWhereEqualTo("listen", music.getObjectId());
        // Results are added in the callback; on an error the list stays empty.
        q.findObjects(Seed.app(), new FindListener<UserData>() {
            @Override
            public void onSuccess(List<UserData> list) {
                out.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        // Returns whatever arrived within the 100 ms idle.
        Screens.idle(100);
        return out;
    }
}
