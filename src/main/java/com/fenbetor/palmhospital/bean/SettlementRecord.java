/*
 * One outpatient payment entry with charge date, doctor, outpatient office and total. Each is a
 * string, and totalCharge is kept unformatted for the caller to show or parse.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 门诊缴费记录
 */
public class SettlementRecord {

    private String chargeDate;
    private String doctorName;
    private String outpatientOfficeName;
    private String totalCharge;

    public String getChargeDate() {
        return chargeDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOutpatientOfficeName() {
        return outpatientOfficeName;
    }

    public String getTotalCharge() {
        return totalCharge;
    }
}
