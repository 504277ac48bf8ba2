/*
 * One hospital with its identity, location, rating and contact data. Every field is read-only
 * except distance, which is filled in after the position is known. Numbers such as coordinates and
 * distance are kept as text, so they must be parsed before any arithmetic or ordering.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * 医院. Built by Gson from the server's hospital list and backed up to SharedPreferences.
 */
public class Hospital implements Serializable {

    private String hospitalId;
    private String hospitalName;
    private String hospitalCode;
    //行政区划代码
    private String areaCode;
    //地址，按省份筛选时用 contains 比较，不能为 null
    private String address;
    //医院等级，如 三级甲等
    private String levelName;
    //医院性质，如 公立
    private String quality;
    //经纬度，数字字符串
    private String longitude;
    private String latitude;
    //与当前位置的距离（米，整数字符串），由定位后计算填入
    private String distance;
    private String iconUrl;
    //医院简介
    private String intro;
    //交通路线
    private String trafficroutes;
    private String tel;
    private String email;
    private String fax;
    private String webUrl;

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAddress() {
        return address;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * Parse both coordinates to numbers before computing a distance from them.
     */
    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * The distance is stored as text, so any sort must compare parsed values; compared as strings,
     * "900" would come after "1200".
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getTrafficroutes() {
        return trafficroutes;
    }

    public String getTel() {
        return tel;
    }

    public String getEmail() {
        return email;
    }

    public String getFax() {
        return fax;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
