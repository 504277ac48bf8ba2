/*
 * One transfer entry: its date and amount, both kept as unparsed strings.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 医保划拨记录
 */
public class YbIncome {

    //划拨日期
    private String transferDate;
    //划拨金额
    private String amount;

    public String getTransferDate() {
        return transferDate;
    }

    public String getAmount() {
        return amount;
    }
}
