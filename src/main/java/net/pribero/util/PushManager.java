/*
 * Controls which push channels the current Bmob installation subscribes to. Each method fetches
 * the current installation, changes its subscriptions and saves it so the change is persisted. The
 * reward tags are prefixes, to which an identifier is appended to form a channel name.
 */
package net.pribero.util;

import cn.bmob.v3.BmobInstallation;

import net.pribero.android.AppContext;

import java.util.ArrayList;

/**
 * 推送频道控制
 */
public class PushManager {

    public static final String PUSH_USER = "user";
    public static final String PUSH_LOGIN = "login";
    public static final String PUSH_REWARD_TAG = "a_";
    public static final String PUSH_REWARD_JIEBANG_TAG = "j_";

    // 获取单例
    private static PushManager ourInstance = new PushManager();

    public static PushManager getInstance() {
        return ourInstance;
    }

    private PushManager() {

    }

    public void addChannel(String channelId) {
        BmobInstallation installation = BmobInstallation.getCurrentInstallation(AppContext.getAppContext());
        installation.subscribe(channelId);
        installation.save();
    }

    public void removieChannel(String channelId) {
        BmobInstallation installation = BmobInstallation.getCurrentInstallation(AppContext.getInstance());
        installation.unsubscribe(channelId);
        installation.save();
    }


    /**
     * 退出登录：退订账号的频道（"login"、"j_"+悬赏），只留下安装时订阅的 "user"
     */
    public void clearChannel() {
        BmobInstallation installation = BmobInstallation.getCurrentInstallation(AppContext.getAppContext());
        // Loops over a copy because unsubscribe may change the installation's channel list while
        // it is being walked.
        for (String channel : new ArrayList<>(installation.getChannels())) {
            // Putting the constant first means a null channel entry is simply unsubscribed instead
            // of throwing.
            if (!PUSH_USER.equals(channel)) {
                installation.unsubscribe(channel);
            }
        }
        // A single save persists all of the unsubscriptions made in the loop.
        installation.save();
    }
}
