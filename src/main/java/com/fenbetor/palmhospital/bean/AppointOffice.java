package com.fenbetor.palmhospital.bean;

/**
 * 挂号科室
 */
public class AppointOffice {

    private String outpatientOfficeName;

    public String getOutpatientOfficeName() {
        return outpatientOfficeName;
    }
}
