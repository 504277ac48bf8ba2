/*
 * Server configuration flags are strings here, so compare them with equals, not ==.
 */
package com.fenbetor.palmhospital.config;

/**
 * 医院业务配置的取值：1 支持，0 不支持
 */
public class YesOrNo {
    public static final String YES = "1";
    public static final String NO = "0";
}
