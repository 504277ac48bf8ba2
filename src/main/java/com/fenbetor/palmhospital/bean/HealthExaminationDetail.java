/*
 * A checkup report's conclusion, advice and item results; each Item row holds its name, result,
 * unit and reference range as text.
 */
package com.fenbetor.palmhospital.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 体检报告详情
 */
public class HealthExaminationDetail {

    //总检结论
    private String summary;
    //建议
    private String advice;
    //各项结果
    private List<Item> items;

    public String getSummary() {
        return summary;
    }

    public String getAdvice() {
        return advice;
    }

    public List<Item> getItems() {
        // Returns a new empty list when items is null, so callers can iterate without a null
        // check; adding to that list stores nothing in this object.
        return items == null ? new ArrayList<Item>() : items;
    }

    /**
     * 一项体检结果
     */
    public static class Item {
        private String itemName;
        private String result;
        private String unit;
        private String referenceRange;

        public String getItemName() {
            return itemName;
        }

        public String getResult() {
            return result;
        }

        public String getUnit() {
            return unit;
        }

        public String getReferenceRange() {
            return referenceRange;
        }
    }
}
