/*
 * Read-only doctor profile: number, photo address, name, department, level, speciality and fee,
 * all as strings. It implements Serializable, and since every field is a String, Java
 * serialization needs nothing more.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

/**
 * 名医
 */
public class Professor implements Serializable {

    private String doctorNo;
    private String photoUrl;
    private String name;
    private String departmentName;
    private String levelName;
    private String speciality;
    //挂号费
    private String KFJE;

    public String getDoctorNo() {
        return doctorNo;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getName() {
        return name;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getKFJE() {
        return KFJE;
    }
}
