/*
 * One registration department. Its fields have no setters, so they are filled from outside, and
 * hasChild is a text flag rather than a boolean.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 挂号科室
 */
public class AppointOffice {

    //科室代码，预约的后续步骤按它筛选
    private String officeCode;
    private String outpatientOfficeName;
    //"1"：有子科室，选它时先列出子科室
    private String hasChild;

    public String getOfficeCode() {
        return officeCode;
    }

    public String getOutpatientOfficeName() {
        return outpatientOfficeName;
    }

    public String getHasChild() {
        return hasChild;
    }
}
