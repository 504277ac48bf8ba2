/*
 * Copies entries between JSONObject, Map and plain objects. The two bean methods share beanFields,
 * which reads instance fields by reflection in superclass-to-subclass order. The JSON-to-JSON and
 * JSON-to-map copies iterate the keys and read each value with opt.
 */
package com.fenbetor.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 在 JSONObject、Map 和 bean 之间复制键值：把第一个参数的每一项放入第二个参数，同名的覆盖
 */
public class JsonObjectUtil {

    public static void putJson2Map(JSONObject src, Map<String, Object> dest) {
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns JSONObject.NULL for an explicit null, so such a value appears in the map
            // as that marker rather than as null.
            dest.put(key, src.opt(key));
        }
    }

    public static void putMap2Json(Map<String, Object> src, JSONObject dest) throws JSONException {
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            // In org.json a null value removes the key instead of storing it, and a NaN or
            // infinite number throws JSONException.
            dest.put(entry.getKey(), entry.getValue());
        }
    }

    public static void putJson2Json(JSONObject src, JSONObject dest) throws JSONException {
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            dest.put(key, src.opt(key));
        }
    }

    /**
     * bean 的每个实例字段（含父类的）以字段名为键放入 dest
     */
    public static void putObject2Json(Object bean, JSONObject dest) throws JSONException {
        for (Map.Entry<String, Object> entry : beanFields(bean).entrySet()) {
            dest.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * bean 的每个实例字段（含父类的）以字段名为键放入 dest
     */
    public static void putObj2Map(Object bean, Map<String, Object> dest) {
        dest.putAll(beanFields(bean));
    }

    /**
     * 父类的字段在前，子类的同名字段覆盖父类的
     */
    private static Map<String, Object> beanFields(Object bean) {
        List<Class<?>> classes = new ArrayList<Class<?>>();
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Inserting at index 0 puts the topmost superclass first, so Child extends Base gives
            // [Base, Child].
            classes.add(0, c);
        }
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                // Skips static fields and synthetic fields, such as the outer-instance reference
                // of an inner class.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A same-named subclass field overwrites the value, but the key keeps its
                    // first position in the LinkedHashMap.
                    fields.put(field.getName(), field.get(bean));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }
}
