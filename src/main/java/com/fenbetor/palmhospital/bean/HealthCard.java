/*
 * A Card that also records its site id, read-only.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 健康卡（院内就诊卡）
 */
public class HealthCard extends Card {

    //所属院区，不能为 null
    private String hospitalId;

    public String getHospitalId() {
        return hospitalId;
    }
}
