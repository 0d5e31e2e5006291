// Stand-in written for this project for the Umeng update SDK's UmengUpdateAgent.
// There is no update server here: every check answers "no update" (status 1) to the listener
// that was set, on the main thread.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** Status for "no newer version". */
    private static final int STATUS_NO_UPDATE = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static UmengUpdateListener sListener;
    private static boolean sAutoPopup = true;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    /** Shows the dialog for a found update; with no update ever found there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    private static void check() {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
