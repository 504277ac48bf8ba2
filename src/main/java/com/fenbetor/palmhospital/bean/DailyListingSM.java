/*
 * One day entry of the daily list for one site, with settlement totals. chargeDate has a setter
 * but no getter, while type, originJson, jssjh and chargeSerialNo can be both set and read, so an
 * entry can be adjusted after it is built; the money totals are read-only text.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 日清单（350402 院区）
 */
public class DailyListingSM {

    private String chargeDate;
    private String type;
    private String originJson;
    //结算收据号，多个时以逗号分隔
    private String jssjh;
    private String chargeSerialNo;
    /**
     * selfTotal, ybTotal, totalSelfMoney and totalMedMoney are text amounts; parse them before
     * adding or comparing.
     */
    private String selfTotal;
    private String ybTotal;
    private String totalSelfMoney;
    private String totalMedMoney;
    private String officeName;
    private String doctorName;

    public void setChargeDate(String chargeDate) {
        this.chargeDate = chargeDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    public String getJssjh() {
        return jssjh;
    }

    public void setJssjh(String jssjh) {
        this.jssjh = jssjh;
    }

    public String getChargeSerialNo() {
        return chargeSerialNo;
    }

    public void setChargeSerialNo(String chargeSerialNo) {
        this.chargeSerialNo = chargeSerialNo;
    }

    public String getSelfTotal() {
        return selfTotal;
    }

    public String getYbTotal() {
        return ybTotal;
    }

    public String getTotalSelfMoney() {
        return totalSelfMoney;
    }

    public String getTotalMedMoney() {
        return totalMedMoney;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getDoctorName() {
        return doctorName;
    }
}
