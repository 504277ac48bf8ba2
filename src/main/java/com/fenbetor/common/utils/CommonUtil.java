/*
 * Reads the running app's own package information from PackageManager, falling back to empty text
 * or 0 when its package cannot be found. Also checks the format of mobile numbers.
 */
package com.fenbetor.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息与常用校验
 */
public class CommonUtil {

    /**
     * application 节点下 meta-data 的值（数字也以文字返回）；没有该键时为 ""
     */
    public static String getStringMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Non-string values come back through toString, so an integer 3 is returned as "3".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 大陆手机号：1 开头、第二位 3-9 的 11 位数字
     */
    public static boolean isMobile(String phone) {
        // matches needs the whole string to fit, so any extra character fails. "13812345678"
        // passes, while "12812345678" fails on its second digit.
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }
}
