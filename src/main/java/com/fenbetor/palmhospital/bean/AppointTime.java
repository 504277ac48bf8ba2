/*
 * One bookable time slot. Most fields are read-only, but originJson, currentNumber, limitNumber
 * and flag have setters, so after a slot is built it can keep its source JSON, have its counts
 * updated and be tagged as afternoon.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 挂号时段
 */
public class AppointTime {

    //该时段的原始 JSON
    private String originJson;
    /**
     * The booked count and the limit are text, like every number here; compare them only after
     * parsing, since as strings "9" sorts after "10".
     */
    private String currentNumber;
    private String limitNumber;
    //候诊序号
    private String waitNumber;
    //就诊时间，如 上午、下午、HH:mm
    private String waitTime;
    private String nowNumber;
    private String timeFrameStart;
    private String timeFrameEnd;
    //"pm" 标记下午
    private String flag;
    //挂号费
    private String KFJE;

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getLimitNumber() {
        return limitNumber;
    }

    public void setLimitNumber(String limitNumber) {
        this.limitNumber = limitNumber;
    }

    public String getWaitNumber() {
        return waitNumber;
    }

    public String getWaitTime() {
        return waitTime;
    }

    public String getNowNumber() {
        return nowNumber;
    }

    public String getTimeFrameStart() {
        return timeFrameStart;
    }

    public String getTimeFrameEnd() {
        return timeFrameEnd;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getKFJE() {
        return KFJE;
    }
}
