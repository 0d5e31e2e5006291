package net.pribero.works;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.telleria.sfhcore.ui.third_party.refresh.PullToRefreshListView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.movie.script.MovieScriptNewFragment;
import net.pribero.movie.script.ScriptFragment;
import net.pribero.widget.UserDetailManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 browse scripts, J23 read one (full text only for usertype 1 or the author). */
@RunWith(RobolectricTestRunner.class)
public class ScriptsTest {

    @Test
    public void browseScriptsAndReadOneAsTheAuthor() {
        User author = Seed.user("13800000011", "secret1", 0);
        signedIn(0);
        Movie script = Seed.work(2, "雨夜", author, null);
        script.setCustomType("悬疑");
        FilmsTest.update(script);
        Seed.work(1, "不是剧本", author, null);

        Activity main = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", new Bundle()));
        Screens.idle(1000);
        FilmsTest.tab(main, 3);
        Screens.idle(1000);
        PullToRefreshListView list = (PullToRefreshListView) FilmsTest.find(main, ScriptFragment.class)
                .getView().findViewById(R.id.list);
        assertEquals(Arrays.asList("雨夜"), FilmsTest.titles(list));
        assertTrue(Screens.texts(main).contains("#悬疑#"));

        ListView rows = list.getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        Activity detail = Screens.next(main);
        Screens.idle(500);
        assertTrue(Screens.fragments(detail).get(0) instanceof MovieScriptNewFragment);
        detail.findViewById(R.id.ll_script_detail).performClick();
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, read.getAction());
        assertEquals(script.getVideourl(), read.getDataString());
    }

    @Test
    public void fullTextAccessRule() {
        User author = Seed.user("13800000012", "secret1", 0);
        Movie script = Seed.work(2, "雨夜", author, null);

        Seed.user("13800000013", "secret1", 0);
        for (int usertype : new int[]{0, 2, 4}) {
            signedIn(usertype);
            assertEquals("usertype " + usertype, Arrays.asList((String) null), readFullText(script));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("暂时不开放剧本正文阅读"));
        }
        signedIn(1);
        assertEquals(Arrays.asList(script.getVideourl()), readFullText(script));

        Seed.logout();
        assertEquals(Arrays.asList((String) null), readFullText(script));
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
    }

    /** The detail the login leaves in the cache (the reader's UserDetail). */
    private static void signedIn(int usertype) {
        UserDetail detail = new UserDetail();
        detail.setUsertype(usertype);
        detail.setStatus(0);
        UserDetailManager.getInstance().savaUserData(detail);
    }

    /** Opens the script as its list does, taps the full-text tab; returns the document opened (or null). */
    private static List<String> readFullText(Movie script) {
        Bundle b = new Bundle();
        b.putInt("intent_mode", 64);
        b.putString("Intent_object_id", script.getObjectId());
        Activity detail = Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", b));
        Screens.idle(500);
        detail.findViewById(R.id.ll_script_detail).performClick();
        Intent read = shadowOf(detail).getNextStartedActivity();
        if (read != null) {
            assertEquals(Intent.ACTION_VIEW, read.getAction());
        }
        return Arrays.asList(read == null ? null : read.getDataString());
    }
}
