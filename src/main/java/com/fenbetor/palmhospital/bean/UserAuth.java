/*
 * Real-name verification record holding ID number, name, region and card number. It is
 * Serializable, and because every field is a String, serialization needs nothing further.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * 实名认证信息
 */
public class UserAuth implements Serializable {

    //身份证号，不能为 null
    private String idCard;
    private String name;
    //地区，如 "省-市-区"，不能为 null
    private String area;
    //社保卡号
    private String cardNo;

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getCardNo() {
        return cardNo;
    }
}
