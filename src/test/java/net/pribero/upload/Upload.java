package net.pribero.upload;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.pribero.R;
import net.pribero.MediaHost;
import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;
import net.pribero.bean.Reward;
import net.pribero.bean.User;
import net.pribero.bean.UserData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helper for the upload forms: opens a form, answers its pickers as the system would, reads the saved works. */
final class Upload {

    private Upload() {
    }

    /** Opens ProxyActivity with the given screen code and arguments, as the app's senders do. */
    static Activity open(int code, Bundle args) {
        args.putInt("intent_mode", code);
        return Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", args));
    }

    /** The reward's detail screen (33) for a user who joined it, as the reward lists open it. */
    static Activity joinedDetail(User me, Reward reward) {
        UserData joined = new UserData();
        joined.setUser(me);
        joined.setReward(reward);
        Seed.save(joined);
        Bundle args = new Bundle();
        args.putString("Intent_object_id", reward.getObjectId());
        args.putInt("pre_public", reward.getType());
        Activity detail = open(33, args);
        Screens.idle(500);
        return detail;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A file of the given size under the app's files dir (sparse, so 100 MB costs nothing). */
    static File file(String name, long size) throws IOException {
        File dir = new File(Seed.app().getFilesDir(), "picked");
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(size);
            raf.write("data".getBytes());
        }
        return f;
    }

    /** A 1200x1600 picture on external storage, as a camera would leave it. */
    static File picture() throws IOException {
        File f = new File(Seed.app().getExternalFilesDir(null), "cover.png");
        f.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Taps the cover area and answers the gallery with the picture, through the media store. */
    static void pickCover(Activity activity, File picture) {
        activity.findViewById(R.id.ll_upload).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        MediaHost.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(MediaHost.class, MediaStore.AUTHORITY);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Screens.idle(100);
    }

    /** Taps the upload button and answers the file chooser with the file; returns the button's text once the upload settles. */
    static String pickFile(Activity activity, File file) throws InterruptedException {
        TextView button = (TextView) activity.findViewById(R.id.progress_btn);
        button.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no file chooser opened", asked);
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        for (int i = 0; i < 100 && !button.isClickable(); i++) {
            Thread.sleep(20);
            Screens.idle(10);
        }
        Screens.idle(10);
        return button.getText().toString();
    }

    /** Opens a list dialog of the form (type or reward) and picks the row with the given text. */
    static void choose(Activity activity, int id, String row) {
        activity.findViewById(id).performClick();
        Screens.idle(100);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.reg_city);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (row.equals(((TextView) item.findViewById(R.id.cdetail_area_name)).getText().toString())) {
                list.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** The rows of the back end's Movie table with the given title, read from its store file. */
    static List<JSONObject> works(String title) throws IOException {
        JSONArray rows = Seed.rows("Movie");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (title.equals(rows.getJSONObject(i).getString("title"))) {
                out.add(rows.getJSONObject(i));
            }
        }
        return out;
    }

    /** The objectId a pointer field of a row names. */
    static String pointer(JSONObject row, String field) {
        return row.getJSONObject(field).getString("objectId");
    }
}
