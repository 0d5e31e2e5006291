package net.pribero.upload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.bean.MovieType;
import net.pribero.bean.Reward;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks the upload forms rest on: file type and size, required fields in order, the music title rule. */
@RunWith(RobolectricTestRunner.class)
public class UploadChecksTest {

    private static final long LIMIT = 100L * 1024 * 1024;

    @Before
    public void login() {
        Seed.user("13800000050", "secret50", 0);
    }

    /** Each form refuses other kinds of file with its own message and starts no upload (34 takes films, not documents). */
    @Test
    public void eachFormTakesOnlyItsKindOfFile() throws Exception {
        refused(59, "clip.avi", 1024, "请上传MP4格式");
        refused(58, "notes.pdf", 1024, "请上传txt格式或者word的文档");
        refused(60, "song.wav", 1024, "请上传MP3格式");
        refused(34, "play.txt", 1024, "请上传MP4格式");
        refused(34, "play.docx", 1024, "请上传MP4格式");
    }

    /** A file of exactly 100 MB is refused by every form. */
    @Test
    public void aFileOf100MbIsRefused() throws Exception {
        refused(59, "big.mp4", LIMIT, "请上传100M以内的格式");
        refused(58, "big.txt", LIMIT, "请上传100M以内的格式");
        refused(60, "big.mp3", LIMIT, "请上传100M以内的格式");
        refused(34, "big.mp4", LIMIT, "请上传100M以内的格式");
    }

    /** Logged out, no form uploads a picked file: each asks to log in again. */
    @Test
    public void aFileNeedsALoggedInUser() throws Exception {
        Seed.logout();
        refused(59, "clip.mp4", 1024, "请重新登录");
        refused(58, "notes.txt", 1024, "请重新登录");
        refused(60, "song.mp3", 1024, "请重新登录");
        refused(34, "clip.mp4", 1024, "请重新登录");
    }

    /** When a file's upload fails (here the picked file is gone), the form says so and takes a file or a cover again. */
    @Test
    public void aFailedUploadCanBeTriedAgain() throws Exception {
        int[] codes = {34, 58, 59, 60};
        String[] names = {"gone.mp4", "gone.txt", "gone.mp4", "gone.mp3"};
        for (int i = 0; i < codes.length; i++) {
            Activity form = Upload.open(codes[i], new Bundle());
            Upload.pickFile(form, new File(Seed.app().getFilesDir(), "picked/" + names[i]));
            assertTrue(codes[i] + " button", form.findViewById(R.id.progress_btn).isClickable());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(names[i]));
            form.findViewById(R.id.ll_upload).performClick();
            assertEquals(Intent.ACTION_PICK, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
            form.finish();
        }
    }

    /** A large square photo is scaled down before upload; a detailed one still over 100 KB at the lowest quality is taken. */
    @Test
    public void largeCoversAreScaledDown() throws Exception {
        File square = picture("square.png", 2400, 2400, false);
        File store = new File(Seed.app().getFilesDir(), "bmob-files");
        for (int code : new int[]{59, 58, 60, 34}) {
            for (File old : files(store)) {
                old.delete();
            }
            Activity form = Upload.open(code, new Bundle());
            Upload.pickCover(form, square);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(files(store).get(0).getPath(), bounds);
            assertTrue(code + " " + bounds.outWidth, bounds.outWidth > 0 && bounds.outWidth <= 1200);
            form.finish();
        }
        Activity music = Upload.open(60, new Bundle());
        Upload.pickCover(music, picture("detail.png", 1598, 1599, true));
        assertEquals(View.VISIBLE, music.findViewById(R.id.mSimpleDrawwe).getVisibility());
    }

    /** The film form names each missing field in turn; an unticked agreement stops the save. */
    @Test
    public void filmFormAsksForEachFieldInTurn() throws Exception {
        Activity form = Upload.open(59, new Bundle());
        submit(form, "请输入剧本名称");
        Upload.type(form, R.id.name, "无名");
        submit(form, "请输入剧本描述");
        Upload.type(form, R.id.desc, "简介");
        submit(form, "请上传图片");
        Upload.pickCover(form, Upload.picture());
        submit(form, "请上传剧本");
        assertEquals("上传完成", Upload.pickFile(form, Upload.file("a.mp4", 1024)));
        ((CheckBox) form.findViewById(R.id.cb)).setChecked(false);
        submit(form, "请勾选协议");
        assertTrue(Upload.works("无名").isEmpty());
    }

    /** The script form also needs the people description. */
    @Test
    public void scriptFormNeedsThePeopleDescription() throws Exception {
        Activity form = Upload.open(58, new Bundle());
        Upload.type(form, R.id.name, "无名");
        Upload.type(form, R.id.desc, "简介");
        submit(form, "请输入人物描述");
    }

    /** A music title must hold both 《 and 》 before anything else is checked. */
    @Test
    public void musicTitleMustBeInBookQuotes() throws Exception {
        Activity form = Upload.open(60, new Bundle());
        submit(form, "请输入音乐名称");
        Upload.type(form, R.id.name, "夜曲");
        submit(form, "请把音乐作品名称用《》括起来");
        Upload.type(form, R.id.name, "《夜曲");
        submit(form, "请把音乐作品名称用《》括起来");
        Upload.type(form, R.id.name, "歌《夜曲》");
        submit(form, "请输入音乐描述");
    }

    /**
     * The generic form: a type is required; with the reward switch on the sender unit is required too; switched
     * off, the work is saved without the reward. A cover cannot be picked while the film uploads.
     */
    @Test
    public void genericFormReward() throws Exception {
        Seed.save(new MovieType("剧情", 0));
        Reward reward = Seed.reward(1, "短片悬赏", -1, 5);
        Bundle args = new Bundle();
        args.putSerializable("Intent_Object", reward);
        Activity form = Upload.open(34, args);
        Upload.type(form, R.id.name, "晚风");
        Upload.type(form, R.id.desc, "简介");
        Upload.pickCover(form, Upload.picture());
        submit(form, "请选择电影类型");
        Upload.choose(form, R.id.movetype, "剧情");
        submit(form, "请上传电影");

        TextView button = (TextView) form.findViewById(R.id.progress_btn);
        button.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Upload.file("wind.mp4", 4096))));
        form.findViewById(R.id.mSimpleDrawwe).performClick();
        assertEquals("请稍等，正在上传视频文件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        for (int i = 0; i < 100 && !button.isClickable(); i++) {
            Thread.sleep(20);
            Screens.idle(10);
        }
        assertEquals("上传完成", button.getText().toString());

        Upload.choose(form, R.id.movie_name, "短片悬赏");
        submit(form, "请输入推送单位");
        form.findViewById(R.id.xuan_open).performClick();
        submit(form, "上传作品等待审核中，您可到我的创作中查看");
        JSONObject work = Upload.works("晚风").get(0);
        assertFalse(work.containsKey("reward"));
        assertEquals(1, work.getIntValue("bizType"));
    }

    private static void submit(Activity form, String toast) {
        form.findViewById(R.id.open).performClick();
        Screens.idle(100);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the form, offers the file and checks the toast and that no upload started. */
    private static void refused(int code, String name, long size, String toast) throws Exception {
        Activity form = Upload.open(code, new Bundle());
        ShadowToast.reset();
        File file = Upload.file(name, size);
        String label = ((TextView) form.findViewById(R.id.progress_btn)).getText().toString();
        assertEquals(label, Upload.pickFile(form, file));
        assertEquals(code + " " + name, toast, ShadowToast.getTextOfLatestToast());
        List<File> stored = files(new File(Seed.app().getFilesDir(), "qcloudcos"));
        assertTrue(code + " " + name + " " + stored, stored.isEmpty());
        form.finish();
    }

    /** A picture on external storage: one colour, or fine random detail as in a busy photo. */
    private static File picture(String name, int width, int height, boolean detailed) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        if (detailed) {
            int[] pixels = new int[width * height];
            Random random = new Random(1);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        File f = new File(Seed.app().getExternalFilesDir(null), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static List<File> files(File dir) {
        List<File> out = new ArrayList<>();
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                out.addAll(files(children[i]));
            } else {
                out.add(children[i]);
            }
        }
        return out;
    }
}
