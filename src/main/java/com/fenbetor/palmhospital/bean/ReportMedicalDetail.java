/*
 * Read-only text of one imaging report, its findings and its conclusion; both stay null unless
 * filled from outside.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 影像报告详情
 */
public class ReportMedicalDetail {

    //检查所见
    private String checkResult;
    //诊断意见
    private String checkConclusion;

    public String getCheckResult() {
        return checkResult;
    }

    public String getCheckConclusion() {
        return checkConclusion;
    }
}
