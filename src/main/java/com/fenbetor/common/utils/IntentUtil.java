/*
 * Static helpers that start activities, first copying a parameter map into the intent as string
 * extras.
 */
package com.fenbetor.common.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * 页面跳转。params 的每个值都以 String.valueOf 的文字放入 Intent（目标页用 getStringExtra 读取），
 * 值为 null 的键不放入。
 */
public class IntentUtil {

    public static void startActivity(Activity from, Class<?> target, Map<String, ?> params) {
        startActivity(from, new Intent(from, target), params);
    }

    public static void startActivity(Activity from, Intent intent, Map<String, ?> params) {
        putExtras(intent, params);
        from.startActivity(intent);
    }

    /**
     * 跳转并关闭当前页
     */
    public static void startActivityWithFinish(Activity from, Class<?> target, Map<String, ?> params) {
        startActivity(from, target, params);
        // finish is called after startActivity, so the current page closes once the new page has
        // been requested.
        from.finish();
    }

    /**
     * 跳转到 target（栈中已有时清掉它之上的页面）并关闭当前页
     */
    public static void startActivityWithFinishAndTop(Activity from, Class<?> target, Map<String, ?> params) {
        Intent intent = new Intent(from, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(from, intent, params);
        from.finish();
    }

    public static void finishActivity(Activity activity) {
        // Skips a page that is already finishing, so calling this more than once has no further
        // effect.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private static void putExtras(Intent intent, Map<String, ?> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // Every value becomes text, e.g. Integer 5 becomes "5", so getIntExtra on the
                // target page would not see it.
                intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
    }
}
