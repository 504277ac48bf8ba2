/*
 * One outpatient charge line. As a DailyListingBase it can share a list with inpatient rows;
 * quantity, unit price, total and self-paid proportion all stay as text.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 门诊明细
 */
public class DailyListingMenZhen extends DailyListingBase {

    private String itemName;
    private String itemAmount;
    private String itemUnit;
    private String itemUnitPrice;
    private String totalCharge;
    //自付比例
    private String selfProportion;

    public String getItemName() {
        return itemName;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public String getItemUnit() {
        return itemUnit;
    }

    public String getItemUnitPrice() {
        return itemUnitPrice;
    }

    public String getTotalCharge() {
        return totalCharge;
    }

    public String getSelfProportion() {
        return selfProportion;
    }
}
