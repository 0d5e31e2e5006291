/*
 * Robolectric tests that change settings on the screen opened by MessagesTest.proxy(39) and then
 * check the effect where each setting is read: whether a pushed message raises notification 1,
 * which tab the main screen opens on, and whether the work-detail screen shows a MovieFlowDialog.
 * Both tests push through MessagesTest and read that class's notification manager. The second test
 * restarts the settings screen after one click so the switch's drawable is read from a new screen.
 */
package net.pribero.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TabHost;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.bean.Movie;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.widget.MovieFlowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Changing settings and seeing them where they are read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void changedSettingsTakeEffectWhereTheyAreRead() {
        // The seeded film's object id is handed to the detail screen at the end of this test.
        Movie film = Seed.work(1, "雨夜", Seed.user("13800000004", "secret4", 0), null);
        Activity settings = Screens.start(MessagesTest.proxy(39));
        // Clicking pull_btn switches push reminders off, as the second test shows. The next three
        // clicks come before ll_cache, whose toast is the only one of them checked.
        settings.findViewById(R.id.pull_btn).performClick();
        settings.findViewById(R.id.other_btn).performClick();
        settings.findViewById(R.id.other_liuliang).performClick();
        settings.findViewById(R.id.ll_cache).performClick();
        assertEquals("缓存已经清理完毕", ShadowToast.getTextOfLatestToast());

        // This is the same type "2" payload that the second test shows raising notification 1
        // while reminders are on, so a null here means the switch took effect.
        MessagesTest.push("{\"bizId\":\"x\",\"desc\":\"d\",\"title\":\"t\",\"type\":\"2\"}");
        assertNull(shadowOf(MessagesTest.manager()).getNotification(1));

        // MainActivity reads its start options from a Bundle passed as the intentData extra; here
        // pre_public is 0 and the first TabHost in the decor view is expected on tab 0.
        Bundle start = new Bundle();
        start.putInt("pre_public", 0);
        Activity home = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", start));
        assertEquals(0, MessagesTest.find(home.getWindow().getDecorView(), TabHost.class).getCurrentTab());

        Bundle detail = new Bundle();
        // The detail screen gets intent_mode 35 and the film's object id under Intent_object_id,
        // the same keys ProxyActivity screens use.
        detail.putInt("intent_mode", 35);
        detail.putString("Intent_object_id", film.getObjectId());
        Screens.start(new Intent(Seed.app(), WorksDetailActivity.class).putExtra("intentData", detail));
        Dialog latest = ShadowDialog.getLatestDialog();
        // This also passes when no dialog was shown at all, because instanceof on null is false.
        assertFalse(latest instanceof MovieFlowDialog);
    }

    /** A fresh install has reminders on: the switch says so and a push is shown; switched off, none is. */
    @Test
    public void pushSwitchDefaultMatchesTheReceiver() {
        Activity settings = Screens.start(MessagesTest.proxy(39));
        ImageView pushSwitch = (ImageView) settings.findViewById(R.id.pull_btn);
        // On a fresh install the switch image is movie_close, and the test treats that image as
        // reminders on.
        assertEquals(R.drawable.movie_close, shadowOf(pushSwitch.getDrawable()).getCreatedFromResId());
        MessagesTest.push("{\"bizId\":\"x\",\"desc\":\"d\",\"title\":\"t\",\"type\":\"2\"}");
        assertNotNull(shadowOf(MessagesTest.manager()).getNotification(1));

        // Cancelling clears the notification raised just before, so the null check at the end can
        // only come from the switched-off state.
        MessagesTest.manager().cancelAll();
        pushSwitch.performClick();
        // Finishing and starting the screen again makes the drawable below come from a new screen
        // rather than from the view that was clicked.
        settings.finish();
        settings = Screens.start(MessagesTest.proxy(39));
        pushSwitch = (ImageView) settings.findViewById(R.id.pull_btn);
        assertEquals(R.drawable.movie_open, shadowOf(pushSwitch.getDrawable()).getCreatedFromResId());
        MessagesTest.push("{\"bizId\":\"x\",\"desc\":\"d\",\"title\":\"t\",\"type\":\"2\"}");
        assertNull(shadowOf(MessagesTest.manager()).getNotification(1));
    }
}
