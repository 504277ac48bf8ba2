/*
 * Holds the latest version data for an update check. Every field is read-only here and filled from
 * outside, and forceUpdate is text, with "true" meaning forced.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 最新版本信息
 */
public class AppVersion {

    private int versionCode;
    private String versionName;
    //更新说明
    private String description;
    //"true" 强制更新
    private String forceUpdate;
    //安装包地址
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public String getUrl() {
        return url;
    }
}
