// Stand-in for the Bmob SDK, written for this project.
// initialize opens the app's local Bmob store (see BmobStore); the application id is kept.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
        BmobStore.of(context);
    }
}
