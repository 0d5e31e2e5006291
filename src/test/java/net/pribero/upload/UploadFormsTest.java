/*
 * Runs each upload form end to end for a logged-in user seeded through Seed. The form is either
 * reached the way the app reaches it or opened by screen code, then filled through the Upload
 * helpers, given a cover and a file, and submitted with the open button. After the expected toast,
 * the saved row is read back from the Movie table by title, and its kind, review flag, pointers
 * and file URLs are checked. One test edits existing works and checks that their counters survive.
 * Another walks the home screen's upload tab to the three forms and, once logged out, to login.
 */
package net.pribero.upload;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TabHost;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.MainActivity;
import net.pribero.bean.Movie;
import net.pribero.bean.MovieType;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.movie.login.MovieLoginFragment;
import net.pribero.movie.upload.MovieUploadFragment;
import net.pribero.movie.upload.MusicUploadFragment;
import net.pribero.movie.upload.StriptUploadFragment;
import net.pribero.movie.upload.UploaderMainFragment;
import net.pribero.movie.works.WarksUploadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A logged-in user fills an upload form, picks a cover and a file, and submits it for review. */
@RunWith(RobolectricTestRunner.class)
public class UploadFormsTest {

    /**
     * The toast every successful submit is expected to show; each create test checks it before
     * reading the saved row.
     */
    private static final String WAITING = "上传作品等待审核中，您可到我的创作中查看";

    /** A joined user taps "上传" on a film reward's detail: film form (59), .mp4 under 100 MB, cover, type; saved for review. */
    @Test
    public void uploadsAFilmForReview() throws Exception {
        User me = Seed.user("13800000036", "secret36", 0);
        MovieType type = Seed.save(new MovieType("剧情", 0));
        Reward reward = Seed.reward(1, "短片悬赏", 3, 10);
        // joinedDetail saves a UserData row linking this user to the reward, opens the reward
        // detail as code 33 and idles, so the detail sees a joined user.
        Activity detail = Upload.joinedDetail(me, reward);
        detail.findViewById(R.id.upload).performClick();
        Activity form = Screens.next(detail);
        // describe(form) is only the failure message; the check is that the first fragment is the
        // film form.
        assertTrue(Screens.describe(form), Screens.fragments(form).get(0) instanceof MovieUploadFragment);
        // The reward title is expected to be carried over from the detail screen into the form.
        assertEquals("短片悬赏", Upload.text(form, R.id.movie_name));

        Upload.type(form, R.id.name, "雨夜");
        Upload.type(form, R.id.desc, "一部短片");
        Upload.choose(form, R.id.movetype, "剧情");
        Upload.pickCover(form, Upload.picture());
        // 5 MB is well under the 100 MB limit; pickFile returns the button text once the upload
        // settles, and that text is expected to read as complete.
        assertEquals("上传完成", Upload.pickFile(form, Upload.file("rain.mp4", 5 * 1024 * 1024)));
        form.findViewById(R.id.open).performClick();
        Screens.idle(100);

        assertEquals(WAITING, ShadowToast.getTextOfLatestToast());
        // works filters the Movie store by title, so a size of exactly one shows the submit saved
        // a single row.
        List<JSONObject> saved = Upload.works("雨夜");
        assertEquals(1, saved.size());
        JSONObject film = saved.get(0);
        // bizType 1 marks a film here; the script and music tests expect 2 and 3.
        assertEquals(1, film.getIntValue("bizType"));
        // deleted -1 is the value every created or edited work in these tests is expected to
        // carry.
        assertEquals(-1, film.getIntValue("deleted"));
        assertEquals(me.getObjectId(), Upload.pointer(film, "user"));
        assertEquals(reward.getObjectId(), Upload.pointer(film, "reward"));
        assertEquals(type.getObjectId(), Upload.pointer(film, "type"));
        // videourl is parsed as a URI and its path taken, so the checks below look at the stored
        // file itself.
        File video = new File(Uri.parse(film.getString("videourl")).getPath());
        // The stored name is the user's objectId, an underscore, digits and .mp4; for an objectId
        // abc, a name like abc_42.mp4 matches.
        assertTrue(video.getName(), video.getName().matches(me.getObjectId() + "_\\d+\\.mp4"));
        // 5 * 1024 * 1024 = 5242880 bytes, so the stored copy must be as long as the picked file.
        assertEquals(5 * 1024 * 1024, video.length());
        assertTrue(new File(Uri.parse(film.getString("picurl")).getPath()).isFile());
        // 4500 ms covers the form's delayed close after saving.
        Screens.idle(4500);
        assertTrue(form.isFinishing());
    }

    /** The script form (58) opened on its own: .docx, cover, people and type text, reward picked from script rewards. */
    @Test
    public void uploadsAScriptForReview() throws Exception {
        User me = Seed.user("13800000037", "secret37", 0);
        // A film reward is seeded beside the script reward, so picking the row by its title must
        // pass over the other one.
        Seed.reward(1, "短片悬赏", 3, 10);
        Reward reward = Seed.reward(2, "剧本悬赏", 3, 10);
        Activity form = Upload.open(58, new Bundle());

        Upload.type(form, R.id.name, "山城");
        Upload.type(form, R.id.desc, "山城往事");
        // people_desc is expected back under extra, and the script type text under both from and
        // customType.
        Upload.type(form, R.id.people_desc, "老周，邮递员");
        Upload.type(form, R.id.sctript_type, "悬疑");
        Upload.choose(form, R.id.movie_name, "剧本悬赏");
        Upload.pickCover(form, Upload.picture());
        // A .docx is accepted by the script form, and its extension is kept on the stored file.
        assertEquals("上传完成", Upload.pickFile(form, Upload.file("mountain.docx", 2048)));
        form.findViewById(R.id.open).performClick();
        Screens.idle(100);

        assertEquals(WAITING, ShadowToast.getTextOfLatestToast());
        JSONObject script = Upload.works("山城").get(0);
        assertEquals(2, script.getIntValue("bizType"));
        assertEquals(-1, script.getIntValue("deleted"));
        assertEquals(me.getObjectId(), Upload.pointer(script, "user"));
        assertEquals(reward.getObjectId(), Upload.pointer(script, "reward"));
        assertEquals("老周，邮递员", script.getString("extra"));
        assertEquals("悬疑", script.getString("from"));
        assertEquals("悬疑", script.getString("customType"));
        assertTrue(script.getString("videourl").endsWith(".docx"));
    }

    /** The music form (60) from a reward: title in 《》, local category, .mp3; saved for review. */
    @Test
    public void uploadsMusicForReview() throws Exception {
        User me = Seed.user("13800000038", "secret38", 0);
        Reward reward = Seed.reward(3, "配乐悬赏", 3, 10);
        Bundle args = new Bundle();
        // The reward travels as a Serializable under Intent_Object, the way a reward sender passes
        // it.
        args.putSerializable("Intent_Object", reward);
        Activity form = Upload.open(60, args);

        // The title has to hold both 《 and 》 or the form refuses it before checking anything else.
        Upload.type(form, R.id.name, "《夜曲》");
        Upload.type(form, R.id.desc, "钢琴小品");
        Upload.choose(form, R.id.movetype, "配乐");
        // After the share toggle is tapped, the saved row is expected to have original 0.
        form.findViewById(R.id.share).performClick();
        Upload.pickCover(form, Upload.picture());
        assertEquals("上传完成", Upload.pickFile(form, Upload.file("night.mp3", 4096)));
        form.findViewById(R.id.open).performClick();
        Screens.idle(100);

        assertEquals(WAITING, ShadowToast.getTextOfLatestToast());
        JSONObject music = Upload.works("《夜曲》").get(0);
        assertEquals(3, music.getIntValue("bizType"));
        assertEquals(-1, music.getIntValue("deleted"));
        assertEquals(0, music.getIntValue("original"));
        assertEquals("配乐", music.getString("customType"));
        assertEquals(me.getObjectId(), Upload.pointer(music, "user"));
        assertEquals(reward.getObjectId(), Upload.pointer(music, "reward"));
        assertTrue(music.getString("videourl").endsWith(".mp3"));
        closesWithoutFreezing(form);
    }

    /** Editing a film, script or music work (mode 1, as their detail's "edit" opens it) keeps its counts. */
    @Test
    public void editingAWorkKeepsItsCounts() throws Exception {
        User me = Seed.user("13800000041", "secret41", 0);
        // Indexed by kind minus one: kind 1 opens 59, kind 2 opens 58, kind 3 opens 60.
        int[] forms = {59, 58, 60};
        for (int kind = 1; kind <= 3; kind++) {
            // No reward is passed, so the edited work belongs to none.
            Movie work = Seed.work(kind, "《作品" + kind + "》", me, null);
            work.setPlayCount(9L);
            work.setFavCount(4L);
            work.setCommentCount(3L);
            work.setShareCount(2L);
            work.setRecommend(1L);
            work.setWin(1L);
            // The counts are written to the store before editing, so the form has non-zero values
            // it could overwrite.
            Seed.update(work, null);
            Bundle args = new Bundle();
            // The work under pre_public together with Intent_movie_type 1 opens the form for
            // editing.
            args.putSerializable("pre_public", work);
            args.putInt("Intent_movie_type", 1);
            Activity form = Upload.open(forms[kind - 1], args);
            // Only the description changes and no cover or file is picked; saving is still
            // expected to succeed and close the form.
            Upload.type(form, R.id.desc, "改过的简介");
            form.findViewById(R.id.open).performClick();
            closesWithoutFreezing(form);

            // The row is read by the work's own objectId, so the new description shows that the
            // edit landed on the existing row.
            JSONObject row = Seed.row("Movie", work.getObjectId());
            assertEquals("改过的简介", row.getString("desc"));
            assertEquals(-1, row.getIntValue("deleted"));
            String[] keys = {"playCount", "favCount", "commentCount", "shareCount", "recommend", "win"};
            // Each expected value pairs with the key at the same index and matches the setters
            // above: play 9, fav 4, comment 3, share 2, recommend 1, win 1.
            long[] counts = {9, 4, 3, 2, 1, 1};
            for (int i = 0; i < keys.length; i++) {
                assertEquals(kind + " " + keys[i], counts[i], row.getLongValue(keys[i]));
            }
        }
    }

    /**
     * A joined user, in the reward's upload window, taps "上传作品" on the reward detail and lands in the
     * generic form (34) with the reward set; an .mp4 is taken and the work is saved as a film for review.
     */
    @Test
    public void uploadsThroughTheRewardsUploadWindow() throws Exception {
        User me = Seed.user("13800000039", "secret39", 0);
        MovieType type = Seed.save(new MovieType("纪录", 0));
        Reward reward = Seed.reward(1, "纪录片悬赏", -1, 5);
        Activity detail = Upload.joinedDetail(me, reward);
        // The other button on the detail, not the upload button, is expected to lead to the
        // generic form.
        detail.findViewById(R.id.other).performClick();
        Activity form = Screens.next(detail);
        assertTrue(Screens.describe(form), Screens.fragments(form).get(0) instanceof WarksUploadFragment);
        assertEquals("纪录片悬赏", Upload.text(form, R.id.movie_name));

        Upload.type(form, R.id.name, "江边");
        Upload.type(form, R.id.desc, "江边的一天");
        // The source text typed here is expected back under from.
        Upload.type(form, R.id.from, "某某影视");
        Upload.choose(form, R.id.movetype, "纪录");
        Upload.pickCover(form, Upload.picture());
        assertEquals("上传完成", Upload.pickFile(form, Upload.file("river.mp4", 8192)));
        form.findViewById(R.id.open).performClick();
        Screens.idle(100);

        assertEquals(WAITING, ShadowToast.getTextOfLatestToast());
        JSONObject film = Upload.works("江边").get(0);
        assertEquals(1, film.getIntValue("bizType"));
        assertEquals(-1, film.getIntValue("deleted"));
        assertEquals("某某影视", film.getString("from"));
        assertEquals(reward.getObjectId(), Upload.pointer(film, "reward"));
        assertEquals(type.getObjectId(), Upload.pointer(film, "type"));
        assertTrue(film.getString("videourl").endsWith(".mp4"));
    }

    /** The home screen's upload tab opens the film, script and music forms; logged out it opens login. */
    @Test
    public void uploadTabLeadsToTheThreeForms() {
        Seed.user("13800000040", "secret40", 0);
        Bundle args = new Bundle();
        // pre_public 0 is the value the launch path is expected to pass to the home screen.
        args.putInt("pre_public", 0);
        Activity home = Screens.start(new Intent(Seed.app(), MainActivity.class).putExtra("intentData", args));
        TabHost tabs = (TabHost) home.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2); // Robolectric's TabHost keeps no tab views to tap; a tap does just this
        Screens.idle(100);
        assertTrue(Screens.describe(home), Screens.fragments(home).stream().anyMatch(f -> f instanceof UploaderMainFragment));

        int[] entries = {R.id.ll_upload_movie, R.id.ll_upload_script, R.id.ll_upload_music};
        Class<?>[] forms = {MovieUploadFragment.class, StriptUploadFragment.class, MusicUploadFragment.class};
        // The home activity stays open, so each tap starts one new form, and next returns that
        // form.
        for (int i = 0; i < 3; i++) {
            home.findViewById(entries[i]).performClick();
            Activity form = Screens.next(home);
            assertTrue(Screens.describe(form), forms[i].isInstance(Screens.fragments(form).get(0)));
        }
        // After logging out, the same entry is expected to open login instead of a form.
        Seed.logout();
        home.findViewById(R.id.ll_upload_script).performClick();
        Activity login = Screens.next(home);
        assertTrue(Screens.describe(login), Screens.fragments(login).get(0) instanceof MovieLoginFragment);
    }

    /** A saved form closes itself after its two seconds, and the screen stays responsive meanwhile. */
    private static void closesWithoutFreezing(Activity form) {
        // Real time is measured because idle advances Robolectric's clock, not the wall clock.
        long start = System.nanoTime();
        // 2500 ms is past the form's two-second close delay.
        Screens.idle(2500);
        assertTrue(form.isFinishing());
        // The idle must take under 1.5 s of real time, so a form that blocks the thread through
        // its delay instead of scheduling the close fails here.
        assertTrue("the screen froze", System.nanoTime() - start < 1_500_000_000L);
    }
}
