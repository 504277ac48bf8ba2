/*
 * The common part of both evaluation lists: visit id, photo, doctor and department. Subclasses add
 * the pending or finished details.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 评价医生列表的一项：待评价或已评价的就诊
 */
public class Evaluation {

    //就诊记录号，评价时提交
    private String id;
    private String photourl;
    private String doctorName;
    private String outpatientOfficeName;

    public String getId() {
        return id;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getOutpatientOfficeName() {
        return outpatientOfficeName;
    }
}
