/*
 * Reports whether Build.DISPLAY, lower-cased, contains the marker string; a null display gives
 * false.
 */
package com.fenbetor.palmhospital.common;

import android.os.Build;

/**
 * 魅族 Flyme 系统判断
 */
public class FlymeUtils {

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
