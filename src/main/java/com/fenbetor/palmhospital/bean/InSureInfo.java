/*
 * Read-only holder for one insured person's account balance string.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 社保参保信息
 */
public class InSureInfo {

    //个人账户余额，数字字符串
    private String personAccount;

    public String getPersonAccount() {
        return personAccount;
    }
}
