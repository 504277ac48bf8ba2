/*
 * Stand-in for Umeng feedback's com.umeng.fb.util.Res: takes the package of the app's R class, where
 * the feedback screens would look up their resources.
 */
package com.umeng.fb.util;

public class Res {

    private static String packageName;

    public static void setPackageName(String packageName) {
        Res.packageName = packageName;
    }
}
