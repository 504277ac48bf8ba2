/*
 * Holds the address of one picture that belongs to an imaging report.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 影像报告的图片
 */
public class ReportMedicalPhoto {

    private String url;

    public String getUrl() {
        return url;
    }
}
