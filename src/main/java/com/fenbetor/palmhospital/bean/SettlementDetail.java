/*
 * Serializable settlement line: item name and price, payment total, overall total and charging
 * office, all as strings. getPayTotalMoney is the only getter with a default: it returns "0" when
 * CharacterUtil.isNullOrEmpty rejects the stored value. outpatientTotalMoney and prescriptionPrice
 * come back exactly as set, possibly null, so code that sums them must check for null.
 */
package com.fenbetor.palmhospital.bean;

import com.fenbetor.common.utils.CharacterUtil;

import java.io.Serializable;

public class SettlementDetail implements Serializable{

    //总收费金额
    private String payTotalMoney;
    //项目名称
    private String prescriptionName;
    //项目金额
    private String prescriptionPrice;
    //合计总金额
    private String outpatientTotalMoney;
    //收费科室
    private String outpatientOffice;

    /**
     * Example: setPayTotalMoney(null) followed by getPayTotalMoney() gives "0", while the field
     * itself stays null.
     */
    public String getPayTotalMoney() {
        return CharacterUtil.isNullOrEmpty(payTotalMoney) ? "0" : payTotalMoney;
    }

    public void setPayTotalMoney(String payTotalMoney) {
        this.payTotalMoney = payTotalMoney;
    }

    public String getPrescriptionName() {
        return prescriptionName;
    }

    public void setPrescriptionName(String prescriptionName) {
        this.prescriptionName = prescriptionName;
    }

    public String getPrescriptionPrice() {
        return prescriptionPrice;
    }

    public void setPrescriptionPrice(String prescriptionPrice) {
        this.prescriptionPrice = prescriptionPrice;
    }

    public String getOutpatientTotalMoney() {
        return outpatientTotalMoney;
    }

    public void setOutpatientTotalMoney(String outpatientTotalMoney) {
        this.outpatientTotalMoney = outpatientTotalMoney;
    }

    public String getOutpatientOffice() {
        return outpatientOffice;
    }

    public void setOutpatientOffice(String outpatientOffice) {
        this.outpatientOffice = outpatientOffice;
    }
}
