package com.fenbetor.palmhospital.bean;

/**
 * 体检报告详情
 */
public class HealthExaminationDetail {

    //总检结论
    private String summary;
    //建议
    private String advice;

    public String getSummary() {
        return summary;
    }

    public String getAdvice() {
        return advice;
    }
}
