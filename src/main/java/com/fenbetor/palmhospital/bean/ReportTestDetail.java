/*
 * One result line of a lab test report: item name, result, unit, flag and reference range, all
 * strings. Because the result and the range are text, comparing a value against its range needs
 * parsing first.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 检验报告的一项结果
 */
public class ReportTestDetail {

    private String projectName;
    private String inspectionResult;
    private String inspectionUnit;
    //异常标记 ↑ 或 ↓
    private String normalValue;
    private String referenceRange;

    public String getProjectName() {
        return projectName;
    }

    public String getInspectionResult() {
        return inspectionResult;
    }

    public String getInspectionUnit() {
        return inspectionUnit;
    }

    public String getNormalValue() {
        return normalValue;
    }

    public String getReferenceRange() {
        return referenceRange;
    }
}
