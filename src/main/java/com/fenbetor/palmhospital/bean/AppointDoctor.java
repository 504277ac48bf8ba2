/*
 * Serializable doctor record used during booking: name, number, level, photo address, speciality,
 * week index, introduction, fee and fee note, all as plain strings. Each accessor passes its value
 * through unchanged, with no defaulting or validation. The class defines no toString, equals or
 * hashCode, so two records holding the same doctor compare as different objects.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * 挂号时用到的医生类
 */
public class AppointDoctor implements Serializable {

    private String doctorName;
    private String doctorNo;
    private String levelname;
    private String photourl;
    private String speciality;
    private String weekindex;
    private String intro;
    //专家挂号费，&在下单页面用的到
    private String KFJE;
    //专家费用的备注
    private String moneyRemark;

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorNo() {
        return doctorNo;
    }

    public void setDoctorNo(String doctorNo) {
        this.doctorNo = doctorNo;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getWeekindex() {
        return weekindex;
    }

    public void setWeekindex(String weekindex) {
        this.weekindex = weekindex;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * Returns the fee string exactly as stored, so it may be null. Unlike getPrepay in
     * PatientBaseInfo, it has no fallback to "0", so code that formats or sums this fee must
     * handle a missing value itself.
     */
    public String getKFJE() {
        return KFJE;
    }

    public void setKFJE(String KFJE) {
        this.KFJE = KFJE;
    }

    public String getMoneyRemark() {
        return moneyRemark;
    }

    public void setMoneyRemark(String moneyRemark) {
        this.moneyRemark = moneyRemark;
    }
}
