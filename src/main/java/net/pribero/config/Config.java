/*
 * Process-wide singleton that picks the application id and the cloud storage path prefix from the
 * isTest flag.
 */
package net.pribero.config;

import android.content.Context;

public class Config {

    private static Config ourInstance;

    public static synchronized Config getInstance(Context mContext) {
        if (ourInstance == null) {
            ourInstance = new Config(mContext);
        }
        return ourInstance;
    }

    private Config(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;


    /**
     * Changing this public flag at runtime switches both returned values on their next call.
     */
    public boolean isTest = false;

    public String getApplicationId() {
        return isTest ? "YOUR_TEST_APPLICATION_ID" : "YOUR_APPLICATION_ID";
    }

    public String qcloudPath() {
        return isTest ? "/test/" : "/video/";
    }



}
