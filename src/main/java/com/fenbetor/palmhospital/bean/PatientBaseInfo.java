/*
 * Serializable patient profile for one branch: sex code, birth date, two phone fields, name and
 * prepaid amount as strings. getPrepay is the only getter with logic. It substitutes "0" for a
 * missing amount, so display or arithmetic on the returned text always gets a number-like value.
 * Every other getter returns its field exactly as set, null included.
 */
package com.fenbetor.palmhospital.bean;

import com.fenbetor.common.utils.CharacterUtil;

import java.io.Serializable;

public class PatientBaseInfo implements Serializable{

    // 性别（1 男 2,女）
    private String sexCode;
    //出生日期yyyy-MM-dd
    private String birthday;
    //联系电话
    private String phone;
    //院区编码
    private String branchCenterNo;
    //患者姓名
    private String patientName;
    //联系电话
    private String linkTel;
    //预交金额
    private String prepay;

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBranchCenterNo() {
        return branchCenterNo;
    }

    public void setBranchCenterNo(String branchCenterNo) {
        this.branchCenterNo = branchCenterNo;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    /**
     * Example: after setPrepay(null), CharacterUtil.isNullOrEmpty reports the field as missing and
     * the getter returns "0". After setPrepay("12.50") it returns "12.50". The stored field itself
     * is never rewritten.
     */
    public String getPrepay() {
        return CharacterUtil.isNullOrEmpty(prepay) ? "0" : prepay;
    }

    public void setPrepay(String prepay) {
        this.prepay = prepay;
    }

    /**
     * Prints the raw prepay field rather than getPrepay(). A missing amount therefore shows here
     * as null, even though the getter would report 0.
     */
    @Override
    public String toString() {
        return "PatientBaseInfo{" +
                "sexCode='" + sexCode + '\'' +
                ", birthday='" + birthday + '\'' +
                ", phone='" + phone + '\'' +
                ", branchCenterNo='" + branchCenterNo + '\'' +
                ", patientName='" + patientName + '\'' +
                ", linkTel='" + linkTel + '\'' +
                ", prepay='" + prepay + '\'' +
                '}';
    }
}
