/*
 * One checkup report in a list: report number, exam date and package name, all read-only text.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 体检报告
 */
public class HealthExaminationReport {

    private String reportNo;
    private String examDate;
    //体检套餐
    private String packageName;

    public String getReportNo() {
        return reportNo;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getPackageName() {
        return packageName;
    }
}
