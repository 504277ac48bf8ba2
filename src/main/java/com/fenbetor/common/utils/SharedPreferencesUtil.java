/*
 * Keeps one SharedPreferences file per application and offers static string add, get and delete on
 * it. getInstance must run before any other call, because the static methods read the static
 * instance and throw NullPointerException while it is null. Writes use commit, so each change is
 * on disk before the call returns.
 */
package com.fenbetor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的一个 SharedPreferences 文件，存取字符串。getInstance 先初始化一次，之后用静态方法读写；
 * get 在键不存在时返回 null。
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "palmhospital";
    private static SharedPreferencesUtil instance;
    /**
     * The application context, kept for the identity check in getInstance; storing it rather than
     * the caller's context keeps the singleton from holding an activity.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // 同一个 Application 只建一次（Robolectric 每个测试换一个 Application）
        if (instance == null || context.getApplicationContext() != instance.context) {
            instance = new SharedPreferencesUtil(context.getApplicationContext());
        }
        return instance;
    }

    public static void add(String key, String value) {
        instance.preferences.edit().putString(key, value).commit();
    }

    public static String get(String key) {
        return instance.preferences.getString(key, null);
    }

    public static void delete(String key) {
        instance.preferences.edit().remove(key).commit();
    }
}
