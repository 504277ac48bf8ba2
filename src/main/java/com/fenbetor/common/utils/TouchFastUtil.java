/*
 * Debounces taps with one static timestamp shared by every caller in the process, measured with
 * SystemClock.elapsedRealtime so clock changes do not matter.
 */
package com.fenbetor.common.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击：距上一次未被拦下的调用不足 1 秒时返回 true，否则记下这次并返回 false。
 * 首页的"再按一次退出"也用它判定第二次按下。第一次调用总是 false。
 */
public class TouchFastUtil {
    private static final long INTERVAL = 1000;
    private static long lastClickTime = -1;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A blocked call keeps the old time: with calls at 5000, 5600 and 6100 ms, the second
        // returns true and the third returns false.
        if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
