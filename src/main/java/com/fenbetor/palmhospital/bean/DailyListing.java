/*
 * One day of the daily list: the charge date and the visits of that day. Both the day and each
 * visit can be filled from outside, and each DailyListingHead can keep its own source JSON in
 * originJson through its setter.
 */
package com.fenbetor.palmhospital.bean;

import java.util.List;

/**
 * 一天的日清单
 */
public class DailyListing {

    private String chargeDate;
    /**
     * Null until set or filled; getDaylist returns it as it is, without replacing null by an empty
     * list.
     */
    private List<DailyListingHead> daylist;

    public String getChargeDate() {
        return chargeDate;
    }

    public void setChargeDate(String chargeDate) {
        this.chargeDate = chargeDate;
    }

    public List<DailyListingHead> getDaylist() {
        return daylist;
    }

    public void setDaylist(List<DailyListingHead> daylist) {
        this.daylist = daylist;
    }

    /**
     * 一天中的一次门诊或住院
     */
    public static class DailyListingHead {

        //"outpatient" 门诊，其余为住院
        private String type;
        //yyyy-MM-dd HH:mm:ss
        private String sortTime;
        private String doctorName;
        private String outpatientOfficeName;
        private String officeName;
        /**
         * The raw JSON of this visit, kept alongside the parsed fields and written through
         * setOriginJson.
         */
        private String originJson;

        public String getType() {
            return type;
        }

        public String getSortTime() {
            return sortTime;
        }

        public String getDoctorName() {
            return doctorName;
        }

        public String getOutpatientOfficeName() {
            return outpatientOfficeName;
        }

        public String getOfficeName() {
            return officeName;
        }

        public String getOriginJson() {
            return originJson;
        }

        public void setOriginJson(String originJson) {
            this.originJson = originJson;
        }
    }
}
