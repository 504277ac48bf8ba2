/*
 * Looks up resource ids by name through reflection on the R class of the package given to init;
 * until init is called, every lookup returns 0.
 */
package com.fenbetor.common.inject;

import java.lang.reflect.Field;

/**
 * 按名称查找资源 id：反射 &lt;packageName&gt;.R 的内部类 type 中名为 name 的字段。找不到返回 0。
 */
public class ResourceHelper {
    public static String mLayout = "layout";
    public static String mDrawable = "drawable";

    private static String packageName;
    private static final ResourceHelper instance = new ResourceHelper();

    private ResourceHelper() {
    }

    public static void init(String packageName) {
        ResourceHelper.packageName = packageName;
    }

    public static ResourceHelper getInstance() {
        return instance;
    }

    public int getResourceId(String type, String name) {
        if (packageName == null || name == null) {
            return 0;
        }
        try {
            // For type "layout" and name "main", this loads the nested class R$layout and reads
            // its static int field main; a missing class or field yields 0.
            Class<?> c = Class.forName(packageName + ".R$" + type);
            Field field = c.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
