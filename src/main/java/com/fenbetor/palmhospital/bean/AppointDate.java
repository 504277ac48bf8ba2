/*
 * Serializable holder for one bookable appointment slot: the date, the registration channel, the
 * schedule ID, the half-day code and name, the weekday, the remaining numbers and a night-clinic
 * flag, all kept as strings. A select flag carries the pick state of the interface. The getters
 * and setters store and return fields with no parsing or checks. Formats such as yyyyMMdd or the
 * 1-7 weekday range are kept only if whoever calls the setters keeps them.
 */
package com.fenbetor.palmhospital.bean;

import java.io.Serializable;

public class AppointDate implements Serializable{

    //挂号日期yyyyMMdd
    private String appointmentDate;
    //挂号途径（00窗口挂号，01自助机挂号，02微信挂号，03 支付宝挂号，04 银联挂号，05 翔闵通挂号）
    private String regType;
    //排班ID
    private String scheduleId;
    //时间段代码（00上午，01下午）
    private String timeFrameCode;
    //星期 1-7 ，周一至周日
    private String week;
    //时间段，名称如上午、下午
    private String timeFrame;
    //序号剩余
    private String numberSD;
    //是否是夜间就诊   "1",
    private String yyjzsj;

    /**
     * This is not slot data from the schedule. Every new instance starts unselected, and only
     * setSelect changes the flag. It is not transient, so Java serialization carries it along with
     * the other fields.
     */
    private boolean select = false;

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getTimeFrameCode() {
        return timeFrameCode;
    }

    public void setTimeFrameCode(String timeFrameCode) {
        this.timeFrameCode = timeFrameCode;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getNumberSD() {
        return numberSD;
    }

    public void setNumberSD(String numberSD) {
        this.numberSD = numberSD;
    }

    public String getYyjzsj() {
        return yyjzsj;
    }

    public void setYyjzsj(String yyjzsj) {
        this.yyjzsj = yyjzsj;
    }

    /**
     * Prints every field, including select, in declaration order, for logging. Any field that was
     * never set appears as the text null.
     */
    @Override
    public String toString() {
        return "AppointDate{" +
                "appointmentDate='" + appointmentDate + '\'' +
                ", regType='" + regType + '\'' +
                ", scheduleId='" + scheduleId + '\'' +
                ", timeFrameCode='" + timeFrameCode + '\'' +
                ", week='" + week + '\'' +
                ", timeFrame='" + timeFrame + '\'' +
                ", numberSD='" + numberSD + '\'' +
                ", yyjzsj='" + yyjzsj + '\'' +
                ", select=" + select +
                '}';
    }
}
