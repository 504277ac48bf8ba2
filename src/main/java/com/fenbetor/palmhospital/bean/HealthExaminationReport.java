package com.fenbetor.palmhospital.bean;

/**
 * 体检报告
 */
public class HealthExaminationReport {

    private String reportNo;
    private String examDate;

    public String getReportNo() {
        return reportNo;
    }

    public String getExamDate() {
        return examDate;
    }
}
