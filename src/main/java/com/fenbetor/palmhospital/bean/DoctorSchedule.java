/*
 * One doctor's clinic session, all read-only text: the doctor, the department, the registration
 * type and fee, the speciality, the start and end times, and the photo and intro to show.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 医生排班
 */
public class DoctorSchedule {

    private String doctorName;
    //出诊科室
    private String outCallOfficeName;
    //号别
    private String registrationType;
    //挂号费
    private String KFJE;
    private String speciality;
    //HH:mm
    private String outCallStartTime;
    //HH:mm
    private String outCallEndTime;
    private String photourl;
    private String intro;

    public String getDoctorName() {
        return doctorName;
    }

    public String getOutCallOfficeName() {
        return outCallOfficeName;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public String getKFJE() {
        return KFJE;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getOutCallStartTime() {
        return outCallStartTime;
    }

    public String getOutCallEndTime() {
        return outCallEndTime;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getIntro() {
        return intro;
    }
}
