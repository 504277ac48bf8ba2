/*
 * Read-only row of prepaid-deposit history giving time, amount, hospital, payment platform and the
 * balance afterwards. Every value, the amounts included, is a string that callers show as is or
 * parse.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 预交金充值记录
 */
public class PrePayRecord {

    private String createTime;
    private String money;
    private String hospitalName;
    private String payPlatform;
    //充值后余额
    private String balance;

    public String getCreateTime() {
        return createTime;
    }

    public String getMoney() {
        return money;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getBalance() {
        return balance;
    }
}
