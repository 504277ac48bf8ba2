/*
 * A guide or notice item; being Serializable, an instance can be put whole into a Bundle or
 * Intent. All five fields are read-only text.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * 就医指南与院内公告
 */
public class AttendanceGuide implements Serializable {

    private String id;
    private String title;
    //图标的 drawable 名称
    private String icon;
    //正文
    private String remark;
    //图片地址
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getRemark() {
        return remark;
    }

    public String getImage() {
        return image;
    }
}
