/*
 * Lazily creates one shared helper that keeps the first Context passed in. It announces message
 * updates by posting a MessageEvent with an integer type on the default EventBus, so its
 * subscribers can refresh their message lists.
 */
package net.pribero.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import net.pribero.event.MessageEvent;

/**
 * 消息通知工具类
 */
public class MessageHelper {

    // 获取单例
    private static MessageHelper instance = null;

    public static MessageHelper getInstance(Context context) {
        synchronized (MessageHelper.class) {
            // Later calls ignore their Context argument, and the instance keeps the one from the
            // first call.
            if (instance == null)
                instance = new MessageHelper(context);
        }
        return instance;
    }

    private MessageHelper() {
    }

    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private MessageHelper(Context context) {
        this.context = context;
    }

    /**
     * 通知消息更新
     * @param type
     */
    public void refreshMessageList(int type){
        MessageEvent event = new MessageEvent();
        event.type = type;
        EventBus.getDefault().post(event);
    }
}
