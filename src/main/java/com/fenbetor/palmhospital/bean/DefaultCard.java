/*
 * A Card that adds the site id, a social security number for type "1" cards and a validity flag;
 * only state can be changed, through setState.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 默认卡 and the frequently used cards.
 */
public class DefaultCard extends Card {

    //社保卡号，社保卡（cardtype "1"）才有
    private String sscardNo;
    private String hospitalId;
    //卡是否有效（已在本院建档）
    private boolean state;

    public String getSscardNo() {
        return sscardNo;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
