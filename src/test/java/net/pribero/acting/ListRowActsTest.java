package net.pribero.acting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J31/J32 from a row of the micro-film list (tab 1): a guest is turned away, a member's counts follow. */
@RunWith(RobolectricTestRunner.class)
public class ListRowActsTest {

    @Test
    public void collectAndShareFromAListRow() {
        User author = Seed.user("13800000001", "pw123456", 0);
        Movie film = Seed.work(1, "长夜", author, null);
        Seed.logout();
        Activity main = tab();
        Acts.row(main, "长夜").findViewById(R.id.collect).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        Acts.row(main, "长夜").findViewById(R.id.share).performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(Seed.rows("UserData").isEmpty());

        Seed.user("13800000002", "pw123456", 0);
        main = tab();
        Acts.row(main, "长夜").findViewById(R.id.collect).performClick();
        Screens.idle(400);
        Acts.layout(main);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Seed.row("Movie", film.getObjectId()).getLongValue("favCount"));
        assertEquals("1次", ((TextView) Acts.row(main, "长夜").findViewById(R.id.collect)).getText().toString());

        Acts.row(main, "长夜").findViewById(R.id.share).performClick();
        Screens.idle(200);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.campus_needs)).performItemClick(null, 4, 4);
        Screens.idle(400);
        Acts.layout(main);
        assertEquals(1, Seed.row("Movie", film.getObjectId()).getLongValue("shareCount"));
        assertEquals("1次", ((TextView) Acts.row(main, "长夜").findViewById(R.id.share)).getText().toString());

        Acts.row(main, "长夜").findViewById(R.id.collect).performClick();
        Screens.idle(400);
        Acts.layout(main);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Seed.row("Movie", film.getObjectId()).getLongValue("favCount"));
        assertEquals("0次", ((TextView) Acts.row(main, "长夜").findViewById(R.id.collect)).getText().toString());
    }

    private static Activity tab() {
        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        return Acts.layout(main);
    }
}
