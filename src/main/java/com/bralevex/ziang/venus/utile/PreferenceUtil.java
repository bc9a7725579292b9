/*
 * Keeps one SharedPreferences instance in a static field so any code can read and write string,
 * int and long values by key. sp() opens it lazily: if init has not set it, sp() opens the file
 * named by DEFAULT_NAME through MyApplication's context, and throws IllegalStateException when
 * that context is null. Writes use apply, so a value can be read back at once while the disk write
 * is queued.
 */
package com.bralevex.ziang.venus.utile;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralevex.ziang.venus.MyApplication;

/**
 * 本地存储（SharedPreferences）。
 * MyApplication calls init once with the file name; after that every getter and setter is static.
 */
public class PreferenceUtil {

    /** The file MyApplication uses; taken if a static method runs before init. */
    private static final String DEFAULT_NAME = "Z_classmateP";
    private static SharedPreferences sp;

    public void init(Context context, String name) {
        // Uses the application context, so the stored instance never holds on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        if (sp == null) {
            Context context = MyApplication.getContext();
            if (context == null) {
                throw new IllegalStateException("PreferenceUtil.init has not run yet");
            }
            sp = context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static String getString(String key, String defValue) {
        // Returns defValue when the key is absent.
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
