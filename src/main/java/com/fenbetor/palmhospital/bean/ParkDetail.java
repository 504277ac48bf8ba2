/*
 * Read-only counts for one parking area. The total and remaining counts arrive as strings, so they
 * must be parsed before they can be compared or subtracted.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * 停车区域车位
 */
public class ParkDetail implements Serializable {

    //停车区域
    private String area;
    //车位总数
    private String all;
    //剩余车位
    private String surplus;

    public String getArea() {
        return area;
    }

    public String getAll() {
        return all;
    }

    public String getSurplus() {
        return surplus;
    }
}
