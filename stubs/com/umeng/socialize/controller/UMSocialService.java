// Stand-in written for this project for the Umeng social SDK's UMSocialService (share and
// third-party sign-in). There are no platforms to reach here:
// - the share settings are kept as given, and postShare reports success (200) to its listener;
// - doOauthVerify signs in at once with an account id that stays the same for that platform on
//   this device (derived from the platform name and a UUID kept in preferences), getPlatformInfo
//   answers that account's info, and deleteOauth signs the platform out again.
// Listener results arrive on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    private static final int STATUS_SUCCESS = 200;
    private static final int STATUS_NO_OAUTH = -101;

    private static final String PREFS = "umeng_socialize_standin";
    private static final String KEY_DEVICE = "device_key";
    private static final String KEY_OAUTH = "oauth_";

    private final SocializeEntity entity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String shareContent;
    private UMediaObject shareMedia;
    private final Map<SHARE_MEDIA, UMediaObject> platformMedia = new EnumMap<>(SHARE_MEDIA.class);
    private final Map<SHARE_MEDIA, String> appWebSites = new EnumMap<>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        this.entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** An image serves every platform; a platform's share content serves that platform. */
    public void setShareMedia(UMediaObject media) {
        if (media.getTargetPlatform() == null) {
            shareMedia = media;
        } else {
            platformMedia.put(media.getTargetPlatform(), media);
        }
    }

    public void setAppWebSite(SHARE_MEDIA platform, String url) {
        appWebSites.put(platform, url);
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, STATUS_SUCCESS, entity);
            }
        });
    }

    /** Signs in on the platform; the Bundle holds "uid", the account id. */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        SharedPreferences prefs = prefs(context);
        prefs.edit().putBoolean(KEY_OAUTH + platform.name(), true).apply();
        final Bundle value = new Bundle();
        value.putString("uid", accountId(prefs, platform));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(value, platform);
            }
        });
    }

    /**
     * The signed-in account's info: "uid", "screen_name", "profile_image_url" (empty: the
     * stand-in has no picture), and for WeChat also "openid", "nickname", "headimgurl".
     * Without a sign-in on the platform the status is -101 and the map null.
     */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        SharedPreferences prefs = prefs(context);
        final int status;
        final Map<String, Object> info;
        if (prefs.getBoolean(KEY_OAUTH + platform.name(), false)) {
            String uid = accountId(prefs, platform);
            String name = platform.name().toLowerCase() + "_" + uid.substring(0, 8);
            info = new HashMap<>();
            info.put("uid", uid);
            info.put("screen_name", name);
            info.put("profile_image_url", "");
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                info.put("openid", uid);
                info.put("nickname", name);
                info.put("headimgurl", "");
            }
            status = STATUS_SUCCESS;
        } else {
            info = null;
            status = STATUS_NO_OAUTH;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(status, info);
            }
        });
    }

    /** Signs the platform out; the account id stays the same for a later sign-in. */
    public void deleteOauth(Context context, SHARE_MEDIA platform,
                            final SocializeListeners.SocializeClientListener listener) {
        listener.onStart();
        if (platform != null) {
            prefs(context).edit().remove(KEY_OAUTH + platform.name()).apply();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(STATUS_SUCCESS, entity);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized String accountId(SharedPreferences prefs, SHARE_MEDIA platform) {
        String deviceKey = prefs.getString(KEY_DEVICE, null);
        if (deviceKey == null) {
            deviceKey = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE, deviceKey).apply();
        }
        byte[] seed = (platform.name() + ":" + deviceKey).getBytes(Charset.forName("UTF-8"));
        return UUID.nameUUIDFromBytes(seed).toString().replace("-", "");
    }
}
