/*
 * Runtime-retained field annotation carrying the view id that AFWInjector looks up and assigns.
 */
package com.fenbetor.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在控件字段上，AFWInjector.injectView 按 id 查找控件并赋给该字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AFWInjectView {
    /**
     * Passed to findViewById on the activity or on the root view.
     */
    int id();
}
