/*
 * Holds the string keys under which values are saved in shared preferences. The comments group
 * them into backed-up data, important data with and without backup, and ordinary settings. Stored
 * data is found by the string value, not the constant name, so changing a value leaves entries
 * saved under the old value unreachable.
 */
package com.fenbetor.palmhospital.config;

public class SPKey {
    /**
     * 备份数据key
     */
    public final static String BACK_UP_TOKEN = "BACK_UP_TOKEN";//用户数据访问token
    public final static String BACK_UP_USER = "BACK_UP_USER";//当前用户
    public final static String BACK_UP_DEVICE_TOKEN = "BACK_UP_DEVICE_TOKEN";//当前设备的Token
    public final static String BACK_UP_FREQUENT_CARD_LIST = "BACK_UP_FREQUENT_CARD_LIST";//常用就诊卡
    public final static String BACK_UP_FREQUENT_HOSPITAL_LIST = "BACK_UP_FREQUENT_HOSPITAL_LIST";//常去医院列表
    public final static String BACK_UP_HOSPITAL_CONFIG = "BACK_UP_HOSPITAL_CONFIG";//医院基本配置信息

    public final static String BACK_UP_SSCARD_CARD_LIST = "BACK_UP_SSCARD_CARD_LIST";//社保卡列表

    /**
     * 操作备份数据 （重要）key
     */
    public final static String BACK_UP_CURRENT_HOSPITAL = "BACK_UP_CURRENT_HOSPITAL";//当前就诊医院
    public final static String BACK_UP_DEFAULT_CARD = "BACK_UP_DEFAULT_CARD";//当前就诊人
    public final static String BACK_UP_AUTH = "BACK_UP_AUTH";//便民token
    public final static String BACK_UP_HEALTH_CARD_LIST = "BACK_UP_HEALTH_CARD_LIST";//健康卡列表

    /**
     * 使用备份数据
     */
    public final static String BACK_UP_HOSPITAL_LIST = "BACK_UP_HOSPITAL_LIST";//医院列表
    public final static String BACK_UP_HOSPITAL_AD_LIST = "BACK_UP_HOSPITAL_AD_LIST";//医院广告列表
    public final static String BACK_UP_HOSPITAL_FUNCTION_LIST = "BACK_UP_HOSPITAL_FUNCTION_LIST";//当前医院能力列表
    /**
     * 操作无备份数据 （重要）key
     */
    public final static String MEDICAL_ALARM_LIST = "MEDICAL_ALARM_LIST"; //服药提示
    public final static String LAST_ORDER = "LAST_ORDER"; //最近的缴费订单
    public final static String NEED_SHOW_PROTECTED = "NEED_SHOW_PROTECTED";

    public final static String BED_QUERY_LASTER_OFFICE = "BED_QUERY_LASTER_OFFICE"; //床位费返回的科室

     /**
     * 操作无备份数据 （非重要）key
     */
    public final static String REPORT_NAME = "REPORT_NAME";
    public static final String SELECT_HOSPITAL_ID = "SELECT_HOSPITAL_ID";//当前医院ID，切换医院时存储
    /**
     * Marks whether the frequent hospital list must be fetched again.
     */
    public static final String NEDD_RELOAD_HOSPITAL_LIST = "NEDD_RELOAD_HOSPITAL_LIST";//常去医院列表是否需要更新

    /**
     * 操作无备份数据
     */
    public final static String USER_NAME = "user_name";
    /**
     * The stored key text differs from the constant name: USER_PWD maps to pass_word.
     */
    public static final String USER_PWD = "pass_word";
    /**
     * ApkDownLoad writes this when a logged-in user ignores an update and deletes it when an
     * update is accepted.
     */
    public static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";//上次提示更新时间
    /**
     * Uses a camel-case key, ignoreUpdate, unlike most keys here, whose values match their
     * constant names.
     */
    public final static String IGNORE_UPDATE = "ignoreUpdate";///检测是否更新（判断是否需要去网络检测更新）

    public static final String FIRST_USE_APP = "FIRST_USE_APP";//首页进入广告

    /**
     * 用药提醒的缓存数据
     */
    public final static String TASK_LIST = "TASK_LIST";

    public final static String CATEGORY_TAG = "CATEGORY_TAG";//类目

}
