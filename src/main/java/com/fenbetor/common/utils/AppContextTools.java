/*
 * Process queries built on the running-process list from ActivityManager. runningProcesses turns a
 * missing service or a missing list into an empty list, so callers can loop without null checks.
 */
package com.fenbetor.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Collections;
import java.util.List;

/**
 * 进程与前后台
 */
public class AppContextTools {

    /**
     * 当前进程名；进程列表中找不到本进程时为包名（从不返回 null）
     */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            // The first entry with this process id and a non-null name wins.
            if (info.pid == pid && info.processName != null) {
                return info.processName;
            }
        }
        return context.getPackageName();
    }

    /**
     * 应用的主进程正在前台
     */
    public static boolean isAppOnForeground(Context context) {
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : runningProcesses(context)) {
            // Only the process named exactly after the package counts, and the first such entry
            // decides; no match means false.
            if (packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        return list == null ? Collections.<ActivityManager.RunningAppProcessInfo>emptyList() : list;
    }
}
