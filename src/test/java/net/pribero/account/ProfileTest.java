/*
 * Drives the profile screen that Account.open(46) starts under Robolectric and checks what it
 * shows and what it writes to the _User row through Seed. Each test seeds its cities or users
 * before opening the screen, because the screen reads that data when it opens. The avatar path
 * goes through a dialog and then two system requests for a result, and answer() replies to each in
 * turn. The save checks run in the screen's own order: the nick first, then the city.
 */
package net.pribero.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.pribero.R;
import net.pribero.MediaHost;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.bean.City;
import net.pribero.bean.HotCity;
import net.pribero.bean.User;
import net.pribero.widget.sortList.BaseSortMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewing and editing my profile (ProxyActivity 46). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {


    /** The system screen (camera, crop) the profile asked for writes its picture and answers. */
    private static void answer(Activity activity) throws IOException {
        // Takes the newest startActivityForResult request, so a second call to answer() reaches
        // the request that the first reply triggered.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The screen names the file it expects through EXTRA_OUTPUT, and the three bytes written
        // there give it a non-empty picture at that path before the result arrives.
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream picture = new FileOutputStream(new File(out.getPath()))) {
            picture.write(new byte[]{1, 2, 3});
        }
        // Replies to the same intent that was asked for, so the request code matches, and then
        // idles so the screen's next step (another request or the upload) runs.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("data", "ok"));
        Screens.idle(500);
    }

    /**
     * Writes the set fields straight into the stored row, so a screen opened afterwards reads the
     * new values.
     */
    private static void update(User fields, String id) {
        Seed.update(fields, id);
    }

    @Test
    public void aUserChangesAvatarNickCitySexAndIntro() throws IOException {
        City city = new City();
        city.setName("杭州");
        city.setInitial("hz");
        Seed.save(city);
        HotCity hot = new HotCity();
        hot.setName("北京");
        Seed.save(hot);
        User me = Seed.user("13800000051", "pw51", 4);
        // Registers MediaHost under MediaStore.AUTHORITY before the screen starts, so the camera
        // and crop flow can resolve that authority.
        Robolectric.buildContentProvider(MediaHost.class).create(MediaStore.AUTHORITY);
        Activity profile = Account.open(46);
        // Expects nick0051, which matches the last four digits of the seeded phone.
        assertEquals("nick0051", ((TextView) profile.findViewById(R.id.name)).getText().toString());

        Account.click(profile, R.id.iv_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        // Two answers are needed: one for the take-photo request and one for the request that
        // follows it; the saved avatar ends in crop.jpg.
        answer(profile);
        answer(profile);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        Account.click(profile, R.id.ll_city);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView cities = (ListView) picker.findViewById(R.id.country_lvcountry);
        // Position 0 holds the seeded City, so the picker lists saved cities first.
        assertEquals("杭州", ((BaseSortMode) cities.getAdapter().getItem(0)).getName());
        cities.performItemClick(null, 0, 0);
        // Picking an item closes the picker, and the chosen name is what is later saved as
        // resume_city.
        assertFalse(picker.isShowing());
        // Tapping freman is what makes sex true in the row checked below.
        Account.click(profile, R.id.freman);
        Account.type(profile, R.id.name, "新昵称");
        Account.type(profile, R.id.myself, "拍短片的");
        Account.click(profile, R.id.btn);

        assertEquals("修改个人信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue(profile.isFinishing());
        JSONObject row = Seed.row("_User", me.getObjectId());
        assertEquals("新昵称", row.getString("nick"));
        assertEquals("杭州", row.getString("resume_city"));
        assertTrue(row.getBoolean("sex"));
        assertEquals("拍短片的", row.getString("intro"));
        // The message argument prints the actual avatar value if the suffix check fails.
        assertTrue(row.getString("avatar"), row.getString("avatar").endsWith("crop.jpg"));
    }

    /** Cities whose initial is no letter share the "#" group and keep the order they come in. */
    @Test
    public void cityPickerKeepsTheOrderOfCitiesWithoutALetterInitial() {
        // Both initials are digits ("1", "2"), so both cities fall into the "#" group, and the
        // test pins that they stay in save order.
        for (String name : new String[]{"1号城", "2号城"}) {
            City city = new City();
            city.setName(name);
            city.setInitial(name.substring(0, 1));
            Seed.save(city);
        }
        Seed.user("13800000055", "pw55", 0);
        Account.click(Account.open(46), R.id.ll_city);
        ListView cities = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.country_lvcountry);
        assertEquals("1号城", ((BaseSortMode) cities.getAdapter().getItem(0)).getName());
        assertEquals("2号城", ((BaseSortMode) cities.getAdapter().getItem(1)).getName());
    }

    @Test
    public void nickAndCityAreRequiredAndSavingKeepsTheSexShown() {
        User me = Seed.user("13800000052", "pw52", 0);
        Activity profile = Account.open(46);
        // An empty nick is rejected before the city is checked, and the city is rejected once the
        // nick is filled.
        Account.type(profile, R.id.name, "");
        Account.click(profile, R.id.btn);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        Account.type(profile, R.id.name, "nick52");
        Account.click(profile, R.id.btn);
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());

        // Giving the row a city lets a freshly opened screen pass validation, and saving it
        // unchanged must keep sex true.
        User fields = new User();
        fields.setSex(true);
        fields.setResume_city("上海");
        update(fields, me.getObjectId());
        Account.click(Account.open(46), R.id.btn);
        assertEquals("修改个人信息成功", ShadowToast.getTextOfLatestToast());
        assertTrue("still a woman", Seed.row("_User", me.getObjectId()).getBoolean("sex"));
    }

    @Test
    public void anotherUsersProfileShowsTheirNickReadOnly() {
        User other = Seed.user("13800000053", "pw53", 0);
        Seed.user("13800000054", "pw54", 0);
        // pre_public=1 with Intent_object_id asks for another user's profile; user 0054 is seeded
        // later, so the screen has to show the requested id and not the latest user.
        Activity profile = Account.open(46, "pre_public", 1, "Intent_object_id", other.getObjectId());
        TextView name = (TextView) profile.findViewById(R.id.name);
        assertEquals("nick0053", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(View.GONE, profile.findViewById(R.id.btn).getVisibility());
    }
}
