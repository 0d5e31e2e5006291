/*
 * Opens work and reward detail screens through ProxyActivity, picking each screen by a mode
 * number, and checks what collecting, reporting, liking and sharing write to the back end.
 * Acts.open takes the mode, the object id and a last int, which is 0 for the script and 1 for the
 * music work. Seed.rows returns the stored rows of a table as JSON, and the tests index into them
 * by position.
 */
package net.pribero.acting;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieComment;
import net.pribero.bean.Reward;
import net.pribero.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The acts on a work that differ on the script (64) and music (61) details, and sharing a reward. */
@RunWith(RobolectricTestRunner.class)
public class ScriptMusicRewardActsTest {

    @Test
    public void aScriptIsCollectedAsAScriptAndReportedAsOne() {
        User author = Seed.user("13800000001", "pw123456", 0);
        Movie script = Seed.work(2, "雪线", author, null);
        Seed.logout();
        User me = Seed.user("13800000002", "pw123456", 0);
        Activity a = Acts.open(ProxyActivity.class, 64, script.getObjectId(), 0);
        Acts.tap(a, R.id.ll_collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A script favourite is linked through the "script" field, with "movie" left unset.
        JSONObject link = (JSONObject) Seed.rows("UserData").get(0);
        assertEquals(script.getObjectId(), link.getJSONObject("script").getString("objectId"));
        assertNull(link.get("movie"));
        assertEquals(1, Seed.row("Movie", script.getObjectId()).getLongValue("favCount"));
        // The detail screen shows the bare count, with no "次" as on the list row.
        assertEquals("1", Acts.text(a, R.id.tv_collect));

        Acts.tap(a, R.id.jb);
        Acts.popup(R.id.tousu);
        // The popup's report item starts a new screen; Screens.next returns it, laid out so that
        // its fields can be found.
        Activity report = Acts.layout(Screens.next(a));
        // Focus goes to the report field, as a user's tap would give it, before the text is typed.
        Shadows.shadowOf(report).setCurrentFocus(report.findViewById(R.id.edreport));
        ((EditText) report.findViewById(R.id.edreport)).setText("抄袭");
        Acts.tap(report, R.id.send);
        JSONObject complaint = (JSONObject) Seed.rows("Complaint").get(0);
        // The stored complaint has type 2, the same value the script was seeded with, and the
        // reporting user's id as uid.
        assertEquals(2, complaint.getIntValue("type"));
        assertEquals(me.getObjectId(), complaint.getString("uid"));
    }

    @Test
    public void aMusicWorkIsCollectedAsMusicAndACommentLikedOnce() {
        User author = Seed.user("13800000001", "pw123456", 0);
        Movie music = Seed.work(3, "《归途》", author, null);
        MovieComment c = Acts.comment(author, music, "新歌", 0, 0);
        Seed.logout();
        Seed.user("13800000002", "pw123456", 0);
        Activity a = Acts.open(ProxyActivity.class, 61, music.getObjectId(), 1);
        Acts.tap(a, R.id.ll_collect);
        // Opening the music detail already stores one UserData row, holding the work id in
        // "listen", so the favourite link is the second row, at index 1.
        JSONObject link = (JSONObject) Seed.rows("UserData").get(1);
        assertEquals(music.getObjectId(), link.getJSONObject("music").getString("objectId"));
        assertEquals(music.getObjectId(), ((JSONObject) Seed.rows("UserData").get(0)).getString("listen"));
        assertEquals(1, Seed.row("Movie", music.getObjectId()).getLongValue("favCount"));

        // Two taps on the same comment's like count must leave "like" at 1, so a second tap adds
        // no second like.
        for (int i = 0; i < 2; i++) {
            Acts.row(a, "新歌").findViewById(R.id.num).performClick();
            Screens.idle(400);
            Acts.layout(a);
        }
        assertEquals(1, Seed.row("MovieComment", c.getObjectId()).getLongValue("like"));
    }

    /** On a script (64): a row reused for a comment I liked likes no other comment, and drops the earlier avatar. */
    @Test
    public void aReusedScriptCommentRowLikesNothingElse() {
        User author = Seed.user("13800000001", "pw123456", 0);
        Movie script = Seed.work(2, "雪线", author, null);
        MovieComment first = Acts.comment(author, script, "作者说两句", 3, 0);
        // The author's comment and a stranger's comment fill the list; Acts.likeThroughAReusedRow
        // receives both and carries the checks the test's comment names.
        MovieComment liked = Acts.comment(Seed.plainUser("13800000003"), script, "路人说两句", 0, 0);
        Seed.user("13800000002", "pw123456", 0);
        ListView list = (ListView) Acts.open(ProxyActivity.class, 64, script.getObjectId(), 0).findViewById(R.id.script_list);
        Acts.likeThroughAReusedRow(list, first, liked);
    }

    @Test
    public void shareAReward() {
        Reward reward = Seed.reward(1, "春季微电影大赛", 5, 10);
        Seed.user("13800000002", "pw123456", 0);
        Activity a = Acts.open(ProxyActivity.class, 33, reward.getObjectId(), 0);
        // Sharing a reward starts from the menu item with id menu_like, which opens the same
        // share-target dialog that a film row opens.
        Shadows.shadowOf(a).clickMenuItem(R.id.menu_like);
        Screens.idle(200);
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.campus_needs);
        // Item 2 of the grid is picked, and the toast must confirm the share.
        targets.performItemClick(null, 2, 2);
        Screens.idle(200);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
