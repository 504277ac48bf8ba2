/*
 * Process-wide settings held in mutable static fields. Every string starts as "" (the download
 * directory starts with a path), numbers start at 0 and flags at false, so a read before setup
 * returns an empty value, never null.
 */
package com.fenbetor.palmhospital.config;

/**
 * 全局配置：BaseApplication 从 manifest 的 meta-data 与包信息填入，UPDATE_APP 由 Urls.load 设置
 */
public class GloableConfig {
    public static String UMENG_APPKEY = "";
    public static String UMENG_MESSAGE_SECRET = "";
    public static String UMENG_CHANNEL = "";
    public static String RONG_YUN_KEY = "";

    public static int AppVersionCode = 0;
    public static String AppVersionName = "";
    public static String AppPackageName = "";

    /** 单医院版的医院 id，多医院版为 "" */
    public static String HOSPITALId = "";
    /**
     * Nothing here derives this from HOSPITALId; the two are assigned independently.
     */
    public static boolean isSingleHospital = false;
    public static String SUPPORT_AD = "";
    public static String EMAIL_TIP = "";
    public static String UPPay_MODE = "";
    public static String WEI_XIN_APP_ID = "";

    /** 检查新版本 */
    public static String UPDATE_APP = "";
    /** 安装包下载目录（外部存储下） */
    public static String DOWNLOAD_FILE_DIR = "palmhospital/download";
}
