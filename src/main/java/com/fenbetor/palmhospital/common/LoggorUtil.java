/*
 * Debug-gated wrappers over android.util.Log. isDebug is a plain mutable static, so logging stays
 * off until something sets it, and String.valueOf turns a null message into the text "null".
 */
package com.fenbetor.palmhospital.common;

import android.util.Log;

/**
 * 日志：isDebug 为 true（meta-data ISDEBUG 为 "YES"）时才输出
 */
public class LoggorUtil {
    public static boolean isDebug = false;

    public static void v(String tag, String msg) {
        if (isDebug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
