/*
 * A process-wide wrapper around the SharedPreferences file named audio, holding string and int
 * playback values by key. getInstance creates it on the first call, and every later call returns
 * the same object, ignoring its context. Each put or clear is written with commit.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 详情页里音频的播放记录（地址、名字、时长、状态、进度，和每篇稿件里音频的位置），
 * 离开页面再回来时按它恢复播放条
 */
public class AudioSharedPreference {
    /**
     * Created lazily in getInstance; getInstance is synchronized, so concurrent first calls build
     * only one instance.
     */
    private static AudioSharedPreference mInstance;
    private SharedPreferences mPreferences;

    private AudioSharedPreference(Context context) {
        // The application context is used so the singleton does not keep the calling activity
        // alive.
        mPreferences = context.getApplicationContext().getSharedPreferences("audio", Context.MODE_PRIVATE);
    }

    public static synchronized AudioSharedPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AudioSharedPreference(context);
        }
        return mInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is written.
        mPreferences.edit().putString(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).commit();
    }

    public void clear() {
        // Removes every key in the audio file, not just those of one article.
        mPreferences.edit().clear().commit();
    }
}
