/*
 * Fills fields marked with AFWInjectView by reflection. Each public injectView supplies a Finder
 * that looks ids up either in an activity or under a root view. The shared inject method walks the
 * target's class and its superclasses and assigns each annotated field the view found for its id.
 */
package com.fenbetor.common.inject;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 依赖注解：把 @AFWInjectView 字段填为按 id 找到的控件（包括父类中声明的字段）
 */
public class AFWInjector {
    private static final AFWInjector instance = new AFWInjector();

    private AFWInjector() {
    }

    public static AFWInjector getInstance() {
        return instance;
    }

    /**
     * 在 activity 的布局中查找（经由 activity 自己的 findViewById）
     */
    public void injectView(final Activity activity) {
        inject(activity, new Finder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /**
     * 在 root 之下查找，target 多为 ViewHolder 或自定义控件
     */
    public void injectView(Object target, final View root) {
        inject(target, new Finder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
    }

    private interface Finder {
        View find(int id);
    }

    private void inject(Object target, Finder finder) {
        // Stops before Object; private fields of each superclass are reached because each class's
        // declared fields are read separately.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                AFWInjectView annotation = field.getAnnotation(AFWInjectView.class);
                if (annotation == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A null result from the finder is stored as is, overwriting any earlier
                    // value. A field whose type cannot hold the found view makes Field.set throw
                    // IllegalArgumentException, which is not caught here.
                    field.set(target, finder.find(annotation.id()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
