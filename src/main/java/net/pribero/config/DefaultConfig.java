/*
 * Key-value lookup for remote settings stored as Config records in Bmob. The singleton caches the
 * whole fetched list in mList, and getValueuStr searches that cache. doConfigWord answers at once
 * from the cache or, on a miss, calls initList to fetch the records and report through the
 * callback. The public string constants name the keys used in lookups.
 */
package net.pribero.config;

import android.content.Context;
import android.text.TextUtils;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import java.util.List;

public class DefaultConfig {
    public static final String applicationId = "YOUR_TEST_APPLICATION_ID";
    public static final String SPITHOT = "@@";
    public static final String HOST = "host";

    public static final String DEFAULTCITY = "defaultCity";

    public static final String SHAREURL = "shareurl";
    public static final String SHAREURL2 = "shareurl2";
    public static final String AGREEMENT = "agreement";//注册协议
    public static final String HELPH5 = "helph5";
    public static final String NOTIFYURL = "notifyurl";

    public static final String HOTNUM = "hotNum";
    public static final String HOTSEARCH = "hotsearch";//热词搜索

    //电影爆料
    public static final String MOVIEHOT = "moviehot";

    public static final String SPLASHIMG = "splashimg";

    //使用协议
    public static final String UPLOAD_AGREEMENT = "upload_agreement";
    public static final String JUBEN_UPLOAD_AGREEMENT = "juben_upload_agreement";
    public static final String MUSIC_UPLOAD_AGREEMENT = "music_upload_agreement";


    public static final String ABOUT_COMPANY = "about_company";
    public static final String ABOUT_PHONE = "about_phone";
    public static final String ABOUT_EMAIL = "about_email";
    public static final String ABOUT_WEIXIN = "about_weixin";
    public static final String ABOUT_WEIBO = "about_weibo";
    public static final String ABOUT_ADDRESS = "about_address";

    public static final String QCLOUD_KEY = "qcloud_key";

    private static DefaultConfig ourInstance;

    private Context mContext;
    private List<net.pribero.bean.Config> mList;
    private DefaultConfig.OnDefaConfigLis mOnDefaConfigLis;

    public static synchronized DefaultConfig getInstance(Context mContext) {
        if (ourInstance == null) {
            ourInstance = new DefaultConfig(mContext);
        }
        return ourInstance;
    }

    private DefaultConfig(Context mContext) {
        this.mContext = mContext;
    }

    private DefaultConfig() {
    }

    /**
     * Queries Config records asynchronously, caches them, then resolves key through the listener;
     * with a null listener only the cache is refreshed.
     */
    public void initList(final String key, final DefaultConfig.OnDefaConfigLis mOnDefaConfigLiss) {
        BmobQuery<net.pribero.bean.Config> query = new BmobQuery<>();
        // No filter is set, so up to 1000 records come back and any setting beyond that count is
        // never cached or found.
        query.setLimit(1000);

        query.findObjects(mContext, new FindListener<net.pribero.bean.Config>() {
            @Override
            public void onSuccess(List<net.pribero.bean.Config> object) {
                // The whole cache is replaced on each success, so a later fetch drops earlier
                // records.
                mList = object;
                if (mOnDefaConfigLiss != null) {
                    // An empty key still refreshes the cache but is reported as a failure with an
                    // empty message, while a key absent from the list reaches getConfigfinshed as
                    // an empty string.
                    if(!TextUtils.isEmpty(key)) {
                        mOnDefaConfigLiss.getConfigfinshed(getValueuStr(key));
                    }else{
                        mOnDefaConfigLiss.failure("");
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (mOnDefaConfigLiss != null) {
                    mOnDefaConfigLiss.failure(msg);
                }
            }
        });
    }

    /**
     * Linear search by exact key, where the first match wins if keys repeat. An empty string means
     * nothing is cached or the key is absent, and callers cannot tell this from a stored empty
     * value.
     */
    public String getValueuStr(String key) {
        if (mList != null) {
            for (net.pribero.bean.Config mConfig : mList) {
                if (mConfig.getKey().equals(key)) {
                    return mConfig.getValue();
                }
            }
        }
        return "";
    }

    /**
     * Example: for shareurl with an empty cache, the lookup yields an empty string, so initList
     * fetches and calls back later; once cached, the listener is called at once and must not be
     * null. A stored empty value looks like a miss and triggers a fetch on every call.
     */
    public void doConfigWord(OnDefaConfigLis mOnDefaConfigLis, String key) {
        String value = getValueuStr(key);
        if (TextUtils.isEmpty(value)) {
            initList(key,mOnDefaConfigLis);
        } else {
            mOnDefaConfigLis.getConfigfinshed(value);
        }
    }

    public void setmOnDefaConfigLis(OnDefaConfigLis mOnDefaConfigLis) {
        this.mOnDefaConfigLis = mOnDefaConfigLis;
    }

    /**
     * getConfigfinshed receives the found value, possibly empty after a fetch, and failure
     * receives an error message, empty when no key was given.
     */
    public interface OnDefaConfigLis {
        void getConfigfinshed(String value);

        void failure(String msg);
    }
}
