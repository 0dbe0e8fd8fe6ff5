/*
 * Reads and writes typed values in the private preferences file named "setting" through one shared
 * instance. The instance keeps the application context and its SharedPreferences. Each put opens
 * an editor, writes one key and commits synchronously, so the value is stored by the time put
 * returns.
 */
package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地设置(SharedPreferences)读写
 */
public class SharedPreferenceService {

    private static final String NAME = "setting";
    private static SharedPreferenceService mInstance;
    private Context mContext;
    private SharedPreferences mPreferences;

    private SharedPreferenceService(Context context) {
        // The static instance keeps only the application context, so it never holds on to an
        // Activity.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    // 应用(Application)换了时重新创建
    public static synchronized SharedPreferenceService getInstance(Context context) {
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new SharedPreferenceService(context);
        }
        return mInstance;
    }

    public String get(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * If the key was stored with a different type, SharedPreferences throws a ClassCastException
     * instead of returning defValue.
     */
    public int get(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long get(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void put(String key, String value) {
        // commit writes on the calling thread and returns a success flag, which is not checked
        // here.
        mPreferences.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void put(String key, long value) {
        mPreferences.edit().putLong(key, value).commit();
    }

    public void put(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).commit();
    }
}
