/*
 * One inpatient charge category with its name, its total and its detail lines. Both the category
 * and each ZhuYuanDetail extend DailyListingBase, so categories and their lines can sit in one
 * list of that type.
 */
package com.fenbetor.palmhospital.bean;

import java.util.List;

/**
 * 住院费用的一个类别
 */
public class DailyListingZhuYuan extends DailyListingBase {

    //费用类别
    private String typeName;
    /**
     * The category total as text, returned as given; it is not summed from detailList here.
     */
    private String total;
    /**
     * Null when absent; getDetailList does not replace it with an empty list.
     */
    private List<ZhuYuanDetail> detailList;

    public String getTypeName() {
        return typeName;
    }

    public String getTotal() {
        return total;
    }

    public List<ZhuYuanDetail> getDetailList() {
        return detailList;
    }

    /**
     * 住院明细
     */
    public static class ZhuYuanDetail extends DailyListingBase {

        private String itemName;
        private String itemUnit;
        //药品代码
        private String ypdm;
        private String amount;
        //明细单位
        private String mxdw;
        /**
         * unitPrice, amount and sumMoney are text; parse them before multiplying or adding.
         */
        private String unitPrice;
        private String sumMoney;
        //自付比例
        private String selfProportion;

        public String getItemName() {
            return itemName;
        }

        public String getItemUnit() {
            return itemUnit;
        }

        public String getYpdm() {
            return ypdm;
        }

        public String getAmount() {
            return amount;
        }

        public String getMxdw() {
            return mxdw;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getSumMoney() {
            return sumMoney;
        }

        public String getSelfProportion() {
            return selfProportion;
        }
    }
}
