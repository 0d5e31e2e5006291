/*
 * Drives the film list on tab 1 of the main screen and checks that collect, share and report taps
 * on a row change the stored counts, the row labels and the toasts. Each test seeds users and
 * works through Seed before opening the tab through tab(), then finds rows by their title through
 * Acts. The tests treat the most recently seeded user as the logged-in account, and call
 * Seed.logout to act as a guest.
 */
package net.pribero.acting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collecting and sharing from a row of the micro-film list (tab 1): a guest is turned away, a member's counts follow. */
@RunWith(RobolectricTestRunner.class)
public class ListRowActsTest {

    @Test
    public void collectAndShareFromAListRow() {
        User author = Seed.user("13800000001", "pw123456", 0);
        Movie film = Seed.work(1, "长夜", author, null);
        // Logging out before the screen opens makes the collect and share taps below meet the
        // guest check.
        Seed.logout();
        Activity main = tab();
        Acts.row(main, "长夜").findViewById(R.id.collect).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        Acts.row(main, "长夜").findViewById(R.id.share).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // Neither refused tap may leave a UserData link behind.
        assertTrue(Seed.rows("UserData").isEmpty());

        // Seeding a second account makes it the active user, and the tab is reopened so the list
        // picks up the logged-in state.
        Seed.user("13800000002", "pw123456", 0);
        main = tab();
        Acts.row(main, "长夜").findViewById(R.id.collect).performClick();
        // The collect request answers asynchronously: idling lets its callback run, and the
        // relayout lets the row show the new count before it is read.
        Screens.idle(400);
        Acts.layout(main);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Seed.row("Movie", film.getObjectId()).getLongValue("favCount"));
        // The row label is the count followed by "次", so one favourite reads "1次".
        assertEquals("1次", ((TextView) Acts.row(main, "长夜").findViewById(R.id.collect)).getText().toString());

        Acts.row(main, "长夜").findViewById(R.id.share).performClick();
        Screens.idle(200);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.campus_needs)).performItemClick(null, 4, 4);
        Screens.idle(400);
        Acts.layout(main);
        assertEquals(1, Seed.row("Movie", film.getObjectId()).getLongValue("shareCount"));
        assertEquals("1次", ((TextView) Acts.row(main, "长夜").findViewById(R.id.share)).getText().toString());

        // A second collect on the same row toggles the favourite off: the toast changes, and
        // favCount goes from 1 back to 0.
        Acts.row(main, "长夜").findViewById(R.id.collect).performClick();
        Screens.idle(400);
        Acts.layout(main);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Seed.row("Movie", film.getObjectId()).getLongValue("favCount"));
        assertEquals("0次", ((TextView) Acts.row(main, "长夜").findViewById(R.id.collect)).getText().toString());
    }

    /** A guest leaves the film tab and comes back, logs in, and drops a favourite kept from before. */
    @Test
    public void logInAfterSwitchingTabsThenDropAFavourite() {
        User author = Seed.user("13800000001", "pw123456", 0);
        Movie film = Seed.work(1, "长夜", author, null);
        // The favourite is seeded directly for the second account, so the row starts out collected
        // without any tap.
        UserData favourite = new UserData();
        favourite.setUser(Seed.user("13800000002", "pw123456", 0));
        favourite.setMovie(film);
        Seed.save(favourite);
        Seed.logout();
        Activity main = tab();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Switching to tab 0 and back to tab 1, with a pause after each, makes the list reload
        // while the app is still a guest.
        tabs.setCurrentTab(0);
        Screens.idle(500);
        tabs.setCurrentTab(1);
        Screens.idle(500);

        Bundle args = new Bundle();
        args.putInt("intent_mode", 44);
        args.putInt("Intent_movie_type", 1);
        // The screen started with mode 44 has the phone and password fields and the button used
        // below, so this login runs through the UI and not through Seed.
        Activity login = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", args));
        ((TextView) login.findViewById(R.id.count)).setText("13800000002");
        ((TextView) login.findViewById(R.id.pw)).setText("pw123456");
        login.findViewById(R.id.btn).performClick();
        Screens.idle(1000);
        // The main screen stayed under the login screen; relaying it out lets the row reflect the
        // new login.
        Acts.layout(main);
        // Because the seeded favourite belongs to this account, the tap drops it: the toast
        // reports the removal, and no UserData row is left.
        Acts.row(main, "长夜").findViewById(R.id.collect).performClick();
        Screens.idle(400);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(Seed.rows("UserData").isEmpty());
    }

    /** The "…" popup reports the film whose row opened it last. */
    @Test
    public void reportTheFilmWhosePopupWasOpenedLast() {
        User author = Seed.user("13800000001", "pw123456", 0);
        Seed.work(1, "长夜", author, null);
        Movie other = Seed.work(1, "短昼", author, null);
        Seed.user("13800000002", "pw123456", 0);
        Activity main = tab();
        // Both rows open the "…" popup, and the report item must act on the film from the second,
        // later opening.
        Acts.row(main, "长夜").findViewById(R.id.more).performClick();
        Acts.row(main, "短昼").findViewById(R.id.more).performClick();
        Acts.popup(R.id.tousu);
        // The report screen gets mode 48 and the object id of 短昼, not of 长夜.
        assertEquals(48, Acts.nextMode(main));
        assertEquals(other.getObjectId(), shadowOf(main).getNextStartedActivity().getBundleExtra("intentData").getString("Intent_object_id"));
    }

    /**
     * Starts the main screen with an empty intentData bundle, waits a second for the list to load,
     * and returns the activity laid out; the first test calls it again after a login to get a
     * fresh list.
     */
    private static Activity tab() {
        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        return Acts.layout(main);
    }
}
