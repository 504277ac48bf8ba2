/*
 * Read-only record of one doctor's clinic stop, giving doctor, office and date as strings that
 * nothing in this class sets.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 停诊公告
 */
public class HospitalNewStop {

    private String doctorName;
    private String officeName;
    //停诊日期
    private String stopDate;

    public String getDoctorName() {
        return doctorName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getStopDate() {
        return stopDate;
    }
}
