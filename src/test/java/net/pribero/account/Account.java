package net.pribero.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.pribero.Screens;
import net.pribero.Seed;
import net.pribero.android.personcenter.ProxyActivity;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Helpers of the account tests: open a screen, type, read the SMS code and the back end's rows. */
final class Account {

    private Account() {
    }

    /** ProxyActivity with the given screen code and extra (key, value) pairs, as its senders start it. */
    static Activity open(int mode, Object... extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_mode", mode);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
            } else {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        return Screens.start(new Intent(Seed.app(), ProxyActivity.class).putExtra("intentData", bundle));
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.idle(500);
    }

    /** The code of the last SMS sent (the SMS stand-in logs it). */
    static String smsCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("BmobSMS");
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.length() - 6);
    }


    /** The push channels this device's installation subscribes to. */
    static List<String> channels() {
        List<String> out = new ArrayList<>();
        for (Object o : Seed.rows("_Installation")) {
            JSONArray channels = ((JSONObject) o).getJSONArray("channels");
            if (channels != null) {
                out.addAll(channels.toJavaList(String.class));
            }
        }
        return out;
    }

    /** Every activity started since the last call, in order (cleared). */
    static List<Intent> started() {
        List<Intent> out = new ArrayList<>();
        Intent intent;
        while ((intent = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            out.add(0, intent);
        }
        return out;
    }

    static int modeOf(Intent intent) {
        Bundle bundle = intent.getBundleExtra("intentData");
        return bundle == null ? -1 : bundle.getInt("intent_mode", -1);
    }
}
