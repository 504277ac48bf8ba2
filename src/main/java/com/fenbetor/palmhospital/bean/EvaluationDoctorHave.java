/*
 * A finished evaluation: the visit date, the comment text and three scores, each kept as text.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 已评价
 */
public class EvaluationDoctorHave extends Evaluation {

    //yyyyMMdd
    private String clinicDate;
    private String comments;
    //服务态度 "1"-"5"
    private String attitude;
    //效率 "1"-"5"
    private String efficiency;
    //效果 "1"-"5"
    private String effect;
    //评价内容是否展开，只是界面状态
    private boolean open;

    public String getClinicDate() {
        return clinicDate;
    }

    public String getComments() {
        return comments;
    }

    public String getAttitude() {
        return attitude;
    }

    public String getEfficiency() {
        return efficiency;
    }

    public String getEffect() {
        return effect;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * The only setter here, so only the expanded state changes after the object is filled.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }
}
