/*
 * Opens a seeded micro-film in WorksDetailActivity mode 35 and acts on it as a guest, a viewer and
 * the author: commenting, replying, liking, deleting, collecting, sharing, reporting, contacting
 * the operator and editing. Every action is checked against both the screen and the back end's
 * rows, usually the counters on the Movie row that count() reads. seed() leaves nobody logged in,
 * so a test that needs a viewer seeds and logs in a second user before opening the detail. Guest
 * taps are expected to start mode 44 instead of saving anything.
 */
package net.pribero.acting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieComment;
import net.pribero.bean.User;
import net.pribero.movie.works.WorksDetailActivity;
import net.pribero.widget.CustomerShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Acting on a work from the micro-film detail (WorksDetailActivity mode 35), as a viewer and as the author. */
@RunWith(RobolectricTestRunner.class)
public class FilmActsTest {

    /**
     * Set fresh before each test; editMyOwnWorkGoesBackToReview replaces film with a work owned by
     * the viewer.
     */
    private User author;
    private Movie film;

    @Before
    public void seed() {
        author = Seed.user("13800000001", "pw123456", 0);
        film = Seed.work(1, "长夜", author, null);
        // Logging out here makes every test start as a guest unless it seeds a user.
        Seed.logout();
    }

    private Activity detail() {
        // The zero passed as movieType is the Intent_movie_type that Acts.open puts in the bundle.
        return Acts.open(WorksDetailActivity.class, 35, film.getObjectId(), 0);
    }

    /**
     * Reads a counter such as commentCount or favCount from the film's stored Movie row, as a
     * long.
     */
    private long count(String key) {
        return Seed.row("Movie", film.getObjectId()).getLongValue(key);
    }

    @Test
    public void commentThenReplyToAComment() {
        // vvv 1 puts this comment under the header row checked below; the viewer's plain comment
        // goes under the other header, which is followed by nick0002.
        Acts.comment(author, film, "导演说两句", 0, 1);
        Seed.user("13800000002", "pw123456", 0);
        Activity a = detail();
        Acts.tap(a, R.id.discus);
        assertEquals(View.VISIBLE, a.findViewById(R.id.commentll).getVisibility());
        // Sending an empty box is rejected with a toast, and no comment is saved.
        Acts.tap(a, R.id.send);
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_msg_search)).setText("好片");
        Acts.tap(a, R.id.send);
        assertEquals(1, count("commentCount"));
        assertEquals("1", Acts.text(a, R.id.tv_discus));
        assertNotNull(Acts.row(a, "大咖点评"));
        assertTrue(Screens.texts(a).toString().contains("大众点评, nick0002"));

        // Tapping a comment fills the box with a reply prefix naming its author, and the text is
        // appended after that prefix.
        Acts.tapRow(a, "导演说两句");
        EditText box = (EditText) a.findViewById(R.id.et_msg_search);
        assertEquals("回复nick0001:", box.getText().toString());
        box.append("谢谢");
        Acts.tap(a, R.id.send);
        // The reply counts as a comment, so commentCount goes from 1 to 2.
        assertEquals(2, count("commentCount"));
        assertNotNull(Acts.row(a, "回复nick0001:谢谢"));
    }

    @Test
    public void likeACommentOnce() {
        // Starts at 3 likes, so the first tap must give 4.
        MovieComment c = Acts.comment(author, film, "导演说两句", 3, 0);
        Seed.user("13800000002", "pw123456", 0);
        Activity a = detail();
        Acts.row(a, "导演说两句").findViewById(R.id.num).performClick();
        Screens.idle(400);
        Acts.layout(a);
        assertEquals(4, Seed.row("MovieComment", c.getObjectId()).getLongValue("like"));
        // A second tap from the same user leaves the count at 4, and the row stays shown.
        Acts.row(a, "导演说两句").findViewById(R.id.num).performClick();
        Screens.idle(400);
        assertEquals(4, Seed.row("MovieComment", c.getObjectId()).getLongValue("like"));
        assertTrue(Acts.row(a, "导演说两句").isShown());
        assertTrue(Screens.texts(a).contains("4"));
    }

    /** A row reused for a comment I liked likes no other comment, and drops the earlier author's avatar. */
    @Test
    public void aReusedCommentRowLikesNothingElse() {
        // The first comment is the author's with 3 likes; the second is from a plain user with 0,
        // and Acts.likeThroughAReusedRow binds both to one row.
        MovieComment first = Acts.comment(author, film, "导演说两句", 3, 0);
        MovieComment liked = Acts.comment(Seed.plainUser("13800000003"), film, "路人说两句", 0, 0);
        Seed.user("13800000002", "pw123456", 0);
        ListView list = Acts.find(detail().getWindow().getDecorView(), ListView.class);
        Acts.likeThroughAReusedRow(list, first, liked);
    }

    @Test
    public void deleteOnlyMyOwnComment() {
        User me = Seed.user("13800000002", "pw123456", 0);
        Acts.comment(author, film, "导演说两句", 0, 0);
        MovieComment mine = Acts.comment(me, film, "我的旧评论", 0, 0);
        // Sets commentCount to 2 to match the two seeded comments, so deleting one must leave 1.
        film.setCommentCount(2L);
        Acts.update(film);
        Activity a = detail();
        // The author's comment hides its delete button; only the viewer's own comment shows it.
        assertEquals(View.GONE, Acts.row(a, "导演说两句").findViewById(R.id.delete).getVisibility());
        View delete = Acts.row(a, "我的旧评论").findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Screens.idle(400);
        Acts.layout(a);
        assertNull(Seed.row("MovieComment", mine.getObjectId()));
        assertEquals(1, count("commentCount"));
        assertEquals("1", Acts.text(a, R.id.tv_discus));
        assertNull(Acts.row(a, "我的旧评论"));
    }

    @Test
    public void collectThenUncollect() {
        User me = Seed.user("13800000002", "pw123456", 0);
        Activity a = detail();
        Acts.tap(a, R.id.ll_collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("favCount"));
        assertEquals("1", Acts.text(a, R.id.tv_collect));
        // Collecting saves a UserData row that links the viewer to the film.
        JSONObject link = (JSONObject) Seed.rows("UserData").get(0);
        assertEquals(me.getObjectId(), link.getJSONObject("user").getString("objectId"));
        assertEquals(film.getObjectId(), link.getJSONObject("movie").getString("objectId"));

        // A newly opened detail sees the saved link, so the same tap now uncollects and deletes
        // the row.
        Activity again = detail();
        Acts.tap(again, R.id.ll_collect);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("favCount"));
        assertEquals("0", Acts.text(again, R.id.tv_collect));
        assertTrue(Seed.rows("UserData").isEmpty());
    }

    @Test
    public void shareAWork() {
        Activity a = detail();
        Acts.tap(a, R.id.share);
        GridView targets = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.campus_needs);
        // Picking the first share target raises shareCount to 1 on the row and on the screen.
        targets.performItemClick(null, 0, 0);
        Screens.idle(400);
        assertEquals(1, count("shareCount"));
        assertEquals("1", Acts.text(a, R.id.tv_share));
    }

    @Test
    public void reportAWorkThenWithdrawTheReport() {
        Seed.user("13800000002", "pw123456", 0);
        Activity a = detail();
        Acts.tap(a, R.id.jb);
        // For someone other than the author, the popup hides the edit entry.
        assertEquals(View.GONE, Acts.popupView(R.id.edite).getVisibility());
        Acts.popup(R.id.tousu);
        Activity report = Acts.layout(Screens.next(a));
        EditText box = (EditText) report.findViewById(R.id.edreport);
        // Focuses the box before sending, as it would be after typing into it on a device.
        Shadows.shadowOf(report).setCurrentFocus(box);
        Acts.tap(report, R.id.send);
        assertEquals("请输入要内容", ShadowToast.getTextOfLatestToast());
        box.setText("盗用了我的片子");
        Acts.tap(report, R.id.send);
        assertEquals("该举报问题在核实处理中", ShadowToast.getTextOfLatestToast());
        JSONObject complaint = (JSONObject) Seed.rows("Complaint").get(0);
        // The complaint points at the film through bizId with type 1, and complaintCount becomes
        // 1.
        assertEquals(film.getObjectId(), complaint.getString("bizId"));
        assertEquals(1, complaint.getIntValue("type"));
        assertEquals(1, count("complaintCount"));
        View mine = Acts.row(report, "盗用了我的片子");
        assertNotNull(mine);

        // Withdrawing keeps the complaint row but sets its status to 1, brings complaintCount back
        // to 0 and removes it from the list.
        mine.findViewById(R.id.delete).performClick();
        Screens.idle(400);
        Acts.layout(report);
        assertEquals(1, Seed.row("Complaint", complaint.getString("objectId")).getIntValue("status"));
        assertEquals(0, count("complaintCount"));
        assertNull(Acts.row(report, "盗用了我的片子"));
    }

    @Test
    public void contactTheOperator() {
        Seed.user("13800000002", "pw123456", 0);
        Activity a = detail();
        Acts.tap(a, R.id.jb);
        Acts.popup(R.id.callme);
        // callme starts mode 50, whose screen shows the operator's contact texts.
        assertEquals(50, Acts.nextMode(a));
        Activity about = Screens.next(a);
        assertTrue(Screens.texts(about).containsAll(Arrays.asList("运营方", "010-00000000", "service@example.com")));
        about.findViewById(R.id.phone).performClick();
        // Tapping the phone starts ACTION_CALL with a tel: URI of the shown number.
        Intent call = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-00000000", call.getDataString());
    }

    @Test
    public void editMyOwnWorkGoesBackToReview() {
        User me = Seed.user("13800000003", "pw123456", 0);
        // Reseeds the film owned by the viewer, so the popup offers the edit entry.
        film = Seed.work(1, "长夜", me, null);
        Activity a = detail();
        Acts.tap(a, R.id.jb);
        assertEquals(View.VISIBLE, Acts.popupView(R.id.edite).getVisibility());
        Acts.popup(R.id.edite);
        // Editing starts mode 59 and finishes the detail screen.
        assertEquals(59, Acts.nextMode(a));
        assertTrue(a.isFinishing());
        Activity form = Acts.layout(Screens.next(a));
        assertEquals("长夜", Acts.text(form, R.id.name));
        assertEquals("长夜的简介", Acts.text(form, R.id.desc));
        ((EditText) form.findViewById(R.id.name)).setText("长夜（修订）");
        Acts.tap(form, R.id.open);
        JSONObject row = Seed.row("Movie", film.getObjectId());
        assertEquals("长夜（修订）", row.getString("title"));
        // Saving updates the same Movie row and sets deleted to -1.
        assertEquals(-1, row.getIntValue("deleted"));
        // Two rows means the one from seed() plus this one, so editing made no new row.
        assertEquals(2, Seed.rows("Movie").size());
    }

    @Test
    public void aGuestIsSentToLoginButMayShare() {
        MovieComment c = Acts.comment(author, film, "导演说两句", 0, 0);
        Activity a = detail();
        // Each guest tap must start mode 44; getNextStartedActivity then takes that start off the
        // queue, so the next peek sees the next tap's start.
        for (int id : new int[]{R.id.discus, R.id.ll_collect, R.id.jb}) {
            Acts.tap(a, id);
            assertEquals(44, Acts.nextMode(a));
            Shadows.shadowOf(a).getNextStartedActivity();
        }
        Acts.row(a, "导演说两句").findViewById(R.id.num).performClick();
        assertEquals(44, Acts.nextMode(a));
        Shadows.shadowOf(a).getNextStartedActivity();
        // After the guest taps, nothing is collected and the comment's likes stay at 0.
        assertTrue(Seed.rows("UserData").isEmpty());
        assertEquals(0, Seed.row("MovieComment", c.getObjectId()).getLongValue("like"));

        // Sharing needs no login: the share dialog is shown and no screen is started, so nextMode
        // gives -1.
        Acts.tap(a, R.id.share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomerShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(-1, Acts.nextMode(a));
    }

    /** The player's own collect toggle also sends a guest to login and saves nothing. */
    @Test
    public void aGuestTappingThePlayersCollectIsSentToLogin() {
        Activity a = detail();
        // The second child of the player view is its bar, whose first child is the collect toggle
        // asserted by its label.
        ViewGroup bar = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hunter_video)).getChildAt(1);
        assertEquals("收藏", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        Screens.idle(400);
        assertEquals(44, Acts.nextMode(a));
        assertTrue(Seed.rows("UserData").isEmpty());
        assertEquals(0, count("favCount"));
    }
}
