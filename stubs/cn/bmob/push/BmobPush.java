// Stand-in for the Bmob push SDK, written for this project.
// There is no push server here: startWork only records that the push service was started for
// this application id. Messages would arrive as PushConstants.ACTION_MESSAGE broadcasts, which the
// server sends (not rebuilt).
package cn.bmob.push;

import android.content.Context;
import android.util.Log;

public class BmobPush {

    private static String applicationId;

    public static void startWork(Context context, String appId) {
        applicationId = appId;
        Log.i("BmobPush", "push service started for " + appId);
    }
}
