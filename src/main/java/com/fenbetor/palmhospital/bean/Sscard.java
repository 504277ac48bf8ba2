/*
 * Card subtype that adds a card number, siid and region code to the fields and behaviour it
 * inherits from Card.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 社保卡
 */
public class Sscard extends Card {

    //社保卡号，不能为 null
    private String sscardNo;
    private String siid;
    //参保地区编码
    private String branchCode;

    public String getSscardNo() {
        return sscardNo;
    }

    public String getSiid() {
        return siid;
    }

    public String getBranchCode() {
        return branchCode;
    }
}
