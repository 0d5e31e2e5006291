/*
 * Wraps one SharedPreferences file named "config" behind an eagerly created singleton, with typed
 * save and read helpers, key checks, clearing and change listeners. init must be called before
 * anything else, because sp and editor stay null until then and every accessor would throw a
 * NullPointerException.
 */
package net.pribero.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePreference帮助类
 */
public class SPHelper {

    // 获取单例
    private static SPHelper instance = new SPHelper();
    private Context context;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public static SPHelper getInstance() {
        return instance;
    }

    private SPHelper() {
    }

    public void init(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // This editor is the one handed out by getEditor; the save methods don't use it and each
        // starts a fresh edit instead.
        editor = sp.edit();
    }

    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    // 注册sp改变监听
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    // 清空数据
    public void clearData() {
        // commit writes synchronously on the calling thread, and its boolean success result is
        // discarded here.
        sp.edit().clear().commit();
    }

    // 保存数据文件
    public void saveData(String key, String value) {
        // Each save commits at once, so saving several keys means one disk write per call.
        sp.edit().putString(key, value).commit();
    }

    public void saveData(String key, float value) {
        sp.edit().putFloat(key, value).commit();
    }

    public void saveData(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    // 保存数据文件
    public void saveData(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    // 保存数据文件
    public void saveData(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    // 获取数据文件
    public String getStringData(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    // 获取数据文件
    public float getFloatData(String key, float defValue) {
        // Reading a key that was stored with a different type throws ClassCastException instead of
        // returning the default.
        return sp.getFloat(key, defValue);
    }

    // 获取数据文件
    public boolean getBoolData(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    // 获取数据文件
    public int getIntData(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    // 获取数据文件
    public long getLongData(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    // 判断是否包含某key
    public boolean containsValue(String key) {
        // Returns true even when the stored value equals a default, so it tells a saved value
        // apart from a missing one.
        return sp.contains(key);
    }


}
