package net.pribero.acting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieComment;
import net.pribero.bean.User;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Helpers of the acting-on-a-work tests: open a screen, lay it out, tap, read the back end's rows. */
final class Acts {

    private Acts() {
    }

    /** Opens a screen the way the app's senders do: the bundle under "intentData", mode under "intent_mode". */
    static Activity open(Class<? extends Activity> screen, int mode, String objectId, int movieType) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", mode);
        b.putString("Intent_object_id", objectId);
        b.putInt("Intent_movie_type", movieType);
        Activity a = Screens.start(new Intent(Seed.app(), screen).putExtra("intentData", b));
        Screens.idle(400);
        return layout(a);
    }

    /** Lays the window out at a phone's size, so list rows are bound as on a device. */
    static Activity layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return a;
    }

    /** Taps the view and lets the back end answer, then lays the screen out again. */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle(400);
        layout(a);
    }

    /** The shown list row (of the first ListView) holding a TextView with this text. */
    static View row(Activity a, String text) {
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a row of the list as a user taps an item. */
    static void tapRow(Activity a, String text) {
        ListView list = find(a.getWindow().getDecorView(), ListView.class);
        View row = row(a, text);
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        Screens.idle(400);
        layout(a);
    }

    /** Taps an entry of the "…" popup (PopMovieView) that is showing. */
    static void popup(int id) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        Screens.idle(400);
    }

    static View popupView(int id) {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The mode of the next screen the activity asked for (the "intentData" bundle); -1 if none. */
    static int nextMode(Activity a) {
        Intent i = Shadows.shadowOf(a).peekNextStartedActivity();
        return i == null || i.getBundleExtra("intentData") == null ? -1 : i.getBundleExtra("intentData").getInt("intent_mode");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static <V> V find(View v, Class<V> c) {
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V r = find(((ViewGroup) v).getChildAt(i), c);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static MovieComment comment(User user, Movie movie, String content, long like, int vvv) {
        MovieComment c = new MovieComment();
        c.setUser(user);
        c.setMovie(movie);
        c.setContent(content);
        c.setLike(like);
        c.setVvv(vvv);
        return Seed.save(c);
    }

    /** The comment list's row bound to the comment on the given view (null: a new one), as the list binds its rows. */
    static View commentRow(ListView list, MovieComment c, View reused) {
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (((MovieComment) rows.getItem(i)).getObjectId().equals(c.getObjectId())) {
                return rows.getView(i, reused, list);
            }
        }
        throw new AssertionError("no comment " + c.getContent());
    }

    /**
     * On a comment list: likes {@code liked} (no likes yet), then binds {@code first} (3 likes, the
     * avatar of 13800000001) and {@code liked} again to one reused row and taps its like; only the
     * first tap counts, and the reused row drops the earlier avatar.
     */
    static void likeThroughAReusedRow(ListView list, MovieComment first, MovieComment liked) {
        commentRow(list, liked, null).findViewById(R.id.num).performClick();
        Screens.idle(400);
        View row = commentRow(list, first, null);
        assertEquals("file:///sdcard/13800000001.jpg", Screens.image(row.findViewById(R.id.iv_pic)));
        commentRow(list, liked, row).findViewById(R.id.num).performClick();
        Screens.idle(400);
        assertEquals(3, Seed.row("MovieComment", first.getObjectId()).getLongValue("like"));
        assertEquals(1, Seed.row("MovieComment", liked.getObjectId()).getLongValue("like"));
        assertNull(Screens.image(row.findViewById(R.id.iv_pic)));
    }

    /** Writes the object's set fields to its row, as an operator would. */
    static void update(BmobObject o) {
        Seed.update(o, null);
    }

}
