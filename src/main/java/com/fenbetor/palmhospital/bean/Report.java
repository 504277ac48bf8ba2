/*
 * Serializable summary of one report entry. When inspectionType equals "3", the date and project
 * getters switch to the image-specific fields; for any other value they return billingDate and
 * projectName. originJson is stored and returned untouched.
 */
package com.fenbetor.palmhospital.bean;

import com.fenbetor.common.utils.CharacterUtil;

import java.io.Serializable;

public class Report implements Serializable {

    private String billingDate;
    private String checkItemName;
    private String originJson;
    private String projectName;
    //影像报告单专用 Date 日期
    private String imageCheckDate;
    //明细单位使用项目名称;影像单位使用影像名。
    private String inspectionType;

    public String getInspectionType() {
        return inspectionType;
    }

    public void setInspectionType(String inspectionType) {
        this.inspectionType = inspectionType;
    }

    public String getImageCheckDate() {
        // Example: with type "3" and imageCheckDate unset, this returns billingDate. With type "3"
        // and imageCheckDate set, it returns imageCheckDate. With any other type, including null,
        // it returns billingDate.
        return "3".equals(getInspectionType()) ? (CharacterUtil.isNullOrEmpty(imageCheckDate) ? billingDate : imageCheckDate) : billingDate;
    }

    public void setImageCheckDate(String imageCheckDate) {
        this.imageCheckDate = imageCheckDate;
    }

    public String getProjectName() {
        // For type "3", projectName is ignored. The getter returns checkItemName, or the fixed
        // label 影像报告单 when CharacterUtil.isNullOrEmpty rejects checkItemName.
        return "3".equals(getInspectionType()) ? (CharacterUtil.isNullOrEmpty(checkItemName) ? "影像报告单" : checkItemName) : projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setOriginJson(String originJson) {
        this.originJson = originJson;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public String getBillingDate() {
        return billingDate;
    }

    public void setBillingDate(String billingDate) {
        this.billingDate = billingDate;
    }
}
