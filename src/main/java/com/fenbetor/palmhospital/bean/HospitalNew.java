/*
 * Read-only news item. With no setters or constructor here, its fields stay null unless something
 * outside the class fills them, for example by reflection.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 新闻公告
 */
public class HospitalNew {

    private String id;
    //类型，含“公告”的是公告，其余为动态；不能为 null
    private String newstype;
    private String title;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getNewstype() {
        return newstype;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
