/*
 * One appointment of the user, read-only: the id used to cancel it, the date and suggested time,
 * and the doctor, department and queue number to display.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 预约记录
 */
public class AppointRecord {

    //取消预约时提交
    private String appointId;
    //yyyyMMdd
    private String appointmentDate;
    //建议就诊时间
    private String commendTime;
    private String photourl;
    private String doctorName;
    private String outpatientOfficeName;
    /**
     * The queue number is text; parse it before any arithmetic.
     */
    private String waitNumber;

    public String getAppointId() {
        return appointId;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getCommendTime() {
        return commendTime;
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

    public String getWaitNumber() {
        return waitNumber;
    }
}
