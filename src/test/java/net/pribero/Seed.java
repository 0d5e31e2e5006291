package net.pribero;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.pribero.bean.Movie;
import net.pribero.bean.User;
import net.pribero.bean.UserDetail;
import net.pribero.bean.Reward;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import static org.junit.Assert.assertNull;

/** Test helper: puts rows into the back end (the Bmob stand-in) through its own API, as a server operator would. */
public final class Seed {

    private Seed() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Saves the object and waits for the answer; fails the test on an error. */
    public static <T extends BmobObject> T save(T object) {
        final String[] error = {null};
        object.save(app(), saving(error));
        Screens.idle(100);
        assertNull(error[0]);
        return object;
    }

    private static SaveListener saving(final String[] error) {
        return new SaveListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                error[0] = code + " " + msg;
            }
        };
    }

    /** Signs the user up (which logs it in) and answers the logged-in user. */
    public static User signUp(User user) {
        final String[] error = {null};
        user.signUp(app(), saving(error));
        Screens.idle(100);
        assertNull(error[0]);
        return BmobUser.getCurrentUser(app(), User.class);
    }

    /** Signs up a user with a detail of the given type (which logs the user in). */
    public static User user(String phone, String password, int usertype) {
        UserDetail detail = new UserDetail();
        detail.setUsertype(usertype);
        detail.setStatus(0);
        detail.setVvv(0);
        save(detail);
        User user = new User();
        user.setUsername(phone);
        user.setMobilePhoneNumber(phone);
        user.setPassword(password);
        user.setNick("nick" + phone.substring(phone.length() - 4));
        user.setAvatar("file:///sdcard/" + phone + ".jpg");
        user.setDetail(detail);
        return signUp(user);
    }

    /** Signs up a user who has set no avatar (which logs the user in). */
    public static User plainUser(String phone) {
        User user = new User();
        user.setUsername(phone);
        user.setMobilePhoneNumber(phone);
        user.setPassword("pw" + phone);
        user.setNick("nick" + phone.substring(phone.length() - 4));
        return signUp(user);
    }

    /** Writes the object's set fields to the row with the given id (its own when null), as an operator would. */
    public static void update(BmobObject object, String objectId) {
        final String[] error = {null};
        UpdateListener listener = new UpdateListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                error[0] = code + " " + msg;
            }
        };
        if (objectId == null) {
            object.update(app(), listener);
        } else {
            object.update(app(), objectId, listener);
        }
        Screens.idle(100);
        assertNull(error[0]);
    }

    /** The rows of a back-end table as stored. */
    public static JSONArray rows(String table) {
        try {
            File file = new File(app().getFilesDir(), "bmob-store.json");
            JSONObject root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray rows = root.getJSONObject("tables").getJSONArray(table);
            return rows == null ? new JSONArray() : rows;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored row of a table with the given id, or null. */
    public static JSONObject row(String table, String objectId) {
        for (Object o : rows(table)) {
            if (objectId.equals(((JSONObject) o).getString("objectId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public static void logout() {
        BmobUser.logOut(app());
    }

    /** "yyyy-MM-dd HH:mm", days from now (negative: in the past). */
    public static String day(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** An open reward of the given type (1 film, 2 script, 3 music). */
    public static Reward reward(int type, String title, int joinDays, int uploadDays) {
        Reward reward = new Reward();
        reward.setType(type);
        reward.setTitle(title);
        reward.setStatus(0);
        reward.setFee(1000);
        reward.setCreator("主办方");
        reward.setReq("原创@@三分钟以内");
        reward.setJoinEndTime(day(joinDays));
        reward.setUploadEndTime(day(uploadDays));
        reward.setTimemillis(System.currentTimeMillis());
        reward.setPicurl("file:///sdcard/reward.jpg");
        return save(reward);
    }

    /** A published work (deleted 0) of the given kind (1 film, 2 script, 3 music). */
    public static Movie work(int bizType, String title, User user, Reward reward) {
        Movie movie = new Movie();
        movie.setBizType(bizType);
        movie.setTitle(title);
        movie.setDesc(title + "的简介");
        movie.setUser(user);
        movie.setReward(reward);
        movie.setDeleted(0);
        movie.setRecommend(0L);
        movie.setWin(0L);
        movie.setOriginal(1);
        movie.setPlayCount(0L);
        movie.setFavCount(0L);
        movie.setShareCount(0L);
        movie.setCommentCount(0L);
        movie.setVideourl("file:///sdcard/" + title);
        movie.setPicurl("file:///sdcard/" + title + ".jpg");
        return save(movie);
    }
}
